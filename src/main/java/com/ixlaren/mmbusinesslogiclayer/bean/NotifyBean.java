/*
 * Holds four notification switches, each read and written through its own getter and setter
 * without checks. A new bean has all four false until they are set, so any defaults must come from
 * whoever fills it.
 */
package com.ixlaren.mmbusinesslogiclayer.bean;

/**
 * The new-message notification settings: receive at all, show the message, sound, vibration.
 */
public class NotifyBean {

    private boolean displayNotifyDetails;
    private boolean receiveNotify;
    private boolean vibrateNotify;
    private boolean voiceNotify;

    public boolean isDisplayNotifyDetails() {
        return displayNotifyDetails;
    }

    public void setDisplayNotifyDetails(boolean displayNotifyDetails) {
        this.displayNotifyDetails = displayNotifyDetails;
    }

    public boolean isReceiveNotify() {
        return receiveNotify;
    }

    public void setReceiveNotify(boolean receiveNotify) {
        this.receiveNotify = receiveNotify;
    }

    public boolean isVibrateNotify() {
        return vibrateNotify;
    }

    public void setVibrateNotify(boolean vibrateNotify) {
        this.vibrateNotify = vibrateNotify;
    }

    public boolean isVoiceNotify() {
        return voiceNotify;
    }

    public void setVoiceNotify(boolean voiceNotify) {
        this.voiceNotify = voiceNotify;
    }
}
