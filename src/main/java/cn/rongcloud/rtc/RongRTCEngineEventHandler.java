package cn.rongcloud.rtc;

import java.util.HashMap;

/**
 * Events of the engine, delivered on the main thread. Override the ones of interest.
 */
public abstract class RongRTCEngineEventHandler {

    /** 5005 joined; other codes are connection or join failures (see ErrorCodes). */
    public void onConnectionStateChanged(int connectionState) {
    }

    public void onStartCaptureResult(int resultCode) {
    }

    public void onLeaveComplete(boolean success) {
    }

    public void onWhiteBoardURL(String url) {
    }

    public void onUserJoined(String userId, String userName, RongRTCEngine.MediaTrackKind type, long talkType, int screenSharingStatus) {
    }

    /** A remote user's media arrived. */
    public void onNotifyUserVideoCreated(String userId, String userName, RongRTCEngine.MediaTrackKind type, long talkType, int screenSharingStatus) {
    }

    public void onUserLeft(String userId) {
    }

    public void OnNotifyUserVideoDestroyed(String userId) {
    }

    public void onNotifyControlAudioVideoDevice(String userId, RongRTCEngine.DeviceType type, boolean isOpen) {
    }

    /** Result of our own talk-type change: 0 done, otherwise an error code. */
    public void onControlAudioVideoDevice(int code) {
    }

    public void onNotifySharingScreen(String userId, boolean isOpen) {
    }

    public void onNotifyCreateWhiteBoard(String userId) {
    }

    public void onAudioInputLevel(String audioLevel) {
    }

    /** userId to audio level of each remote user. */
    public void onAudioReceivedLevel(HashMap<String, String> audioLevels) {
    }

    public void onNetworkSentLost(int lossRate) {
    }

    public void onNetworkReceiveLost(int lossRate) {
    }
}
