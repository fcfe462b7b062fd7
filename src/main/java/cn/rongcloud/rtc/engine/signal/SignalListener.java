/*
 * Declares callbacks that deliver signaling events to an implementer. The interface holds no state
 * and sets no order of calls. Session descriptions and ICE candidates arrive as SessionDescription
 * and IceCandidate objects, and the candidate form is the one SessionJsonDecoder.parseIceCandidate
 * builds.
 */
package cn.rongcloud.rtc.engine.signal;

import cn.rongcloud.rtc.RongRTCEngine;
import cn.rongcloud.rtc.core.IceCandidate;
import cn.rongcloud.rtc.core.SessionDescription;

/**
 * Callbacks for signaling events. onUserJoined, onUserLeft and the SDP/ICE methods declare
 * Exception, so callers must handle failures thrown by the implementation.
 */
public interface SignalListener {

	/**
	 * Receives the description as a raw string, whereas onOfferReceived and onRemoteDescription
	 * receive a parsed SessionDescription. If the string is JSON with an sdp field,
	 * SessionJsonDecoder.parseSdp extracts it.
	 */
	void onDescriptionReceived(String description);

	public void onUpdateStream(String userId, long streamMode) ;

	public void onNotifyControlAudioVideoDevice(String userId, long eventType, long talkType) ;

	public void onNotifyAction(String fromUserId, String targetUserId, long type);

	void onNotifyControlDevice(String controlUserId, String targetUserId, long type, long device) ;

    void onNotifyAnswer(String fromUserId, String notifyUserId, long actionType, long deviceType, long actionCode) ;

    void sendMediaTrack(String userId, String userName, RongRTCEngine.MediaTrackKind kind, long talkType, int screenSharingStatus);

	void onActionResult(long type, int restCode);

	/**
	 * The final modifier on an interface parameter does not bind implementations, which may
	 * declare the parameter without it.
	 */
	public void onConnectionStateChanged(final int status);

	public void onNotifySharingScreen(String userId, long index) ;

    public void onNotifyRequest(String userId, long type) ;

	public void onUserLeft(String userId, long type) throws Exception;

	public void onOfferReceived(String userId, SessionDescription sessionDescription) throws Exception;

	public void onRemoteDescription(String userId, SessionDescription sessionDescription) throws Exception ;

	public void onRemoteIceCandidate(String userId, IceCandidate iceCandidate) throws Exception ;

	public void onUserJoined(String userId, String userName, long type, long talkType, int screenSharingStatus) throws Exception ;

	void onNotifyCreateWhiteBoard(String userId);

	void onControlAudioVideoDevice(int code);

	void onNotifyUrl(int userType, String url);

	public void onControlDeviceResult(long type, final String userId, final long device, final int restCode);

	public void onRequestResult(final long type, final int restCode);

	public void onStartCaptureResult(int resultCode);
}
