/*
 * One-to-one chat settings: four boolean flags (open, group, talk, right), all false until set, on
 * top of ChatSetting's top time and mute flag. SettingServiceImpl can store the whole object as
 * JSON under the chat's CHAT key.
 */
package com.ixlaren.settings.model;

/**
 * The settings of a one-to-one chat.
 */
public class UserChatSetting extends ChatSetting {

    private boolean open;
    private boolean group;
    private boolean talk;
    private boolean right;

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public boolean isTalk() {
        return talk;
    }

    public void setTalk(boolean talk) {
        this.talk = talk;
    }

    public boolean isRight() {
        return right;
    }

    public void setRight(boolean right) {
        this.right = right;
    }

}
