package cn.rongcloud.rtc.engine.signal;

import cn.rongcloud.rtc.core.IceCandidate;
import cn.rongcloud.rtc.core.SessionDescription;
import cn.rongcloud.rtc.media.MediaTrackKind;

/**
 * Callbacks for signaling events. onUnsubscribe and the send methods declare Exception, so callers
 * must handle failures thrown by the implementation. onCancel and onErrorReport take the session
 * id as a String, while the other methods take a long.
 */
public interface SignalListener {

	void onMessageReceived(String msg);

	public void onSubscribe(String userId, long sessionId) ;

	public void onPublish(String userId, long sessionId, long uid) ;

	public void onJoin(String token, String userId, long sessionId);

	void onLeave(String oldToken, String token, long sessionId, long reason) ;

    void onRoomUpdate(String online, String offline, long leaveType, long sessionId, long duration) ;

    void onMediaStateChanged(String userId, String streamId, MediaTrackKind kind, long sessionId, int state);

	void onCallEnded(long sessionId, int reason);

	public void onStatusChanged(final int status);

	public void onRelease(String userId, long sessionId) ;

    public void onUnpublish(String userId, long sessionId) ;

	public void onUnsubscribe(String userId, long sessionId) throws Exception;

	public void sendSdp(String userId, SessionDescription sessionDescription) throws Exception;

	public void sendAnswer(String userId, SessionDescription sessionDescription) throws Exception ;

	public void sendCandidate(String userId, IceCandidate iceCandidate) throws Exception ;

	public void sendMediaTrack(String token, String trackId, long sessionId, long uid, int status) throws Exception ;

	void onCancel(String sessionId);

	void onTimeout(int localSdpPack);

	void onErrorReport(int error, String sessionId);

	public void onTrackAdded(long sessionId, final String userId, final long uid, final int type);

	public void onTrackStatus(final long sessionId, final int state);

	public void onRetry(int interval);
}
