// Stand-in for the RongRTC media core (a renamed WebRTC build): plain Java, no native library.
package cn.rongcloud.rtc.core;

public interface SdpObserver {
    void onCreateSuccess(SessionDescription sdp);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
