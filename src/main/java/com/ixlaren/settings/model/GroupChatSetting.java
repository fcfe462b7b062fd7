/*
 * Group chat settings: two flags, fixed and showName, both false until set, on top of
 * ChatSetting's top time and mute flag.
 */
package com.ixlaren.settings.model;

/**
 * The settings of a group chat.
 */
public class GroupChatSetting extends ChatSetting {

    private boolean fixed;
    private boolean showName;

    public boolean isFixed() {
        return fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public boolean isShowName() {
        return showName;
    }

    public void setShowName(boolean showName) {
        this.showName = showName;
    }

}
