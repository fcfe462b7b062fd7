package com.ixlaren.settings.model;

/**
 * The settings of one chat kept on this device: when it was put on top (0: not on top) and whether it is muted.
 */
public class ChatSetting {

    private long topTime;
    private boolean disturb;

    public long getTopTime() {
        return topTime;
    }

    public void setTopTime(long topTime) {
        this.topTime = topTime;
    }

    public boolean isDisturb() {
        return disturb;
    }

    public void setDisturb(boolean disturb) {
        this.disturb = disturb;
    }

}
