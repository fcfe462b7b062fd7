/*
 * Callbacks, keyed by an id, through which connection clients report the local SDP, single or
 * batched ICE candidates, ICE connect and disconnect, and errors.
 */
package cn.rongcloud.rtc.engine.client;

import cn.rongcloud.rtc.core.IceCandidate;
import cn.rongcloud.rtc.core.SessionDescription;

/**  连接接口
 * className：ConnectionEvents
 */
public interface ConnectionEvents {
	public void onLocalDescription(String id, SessionDescription sdp);

	public void onIceCandidate(String id, IceCandidate candidate);

	public void onIceCandidates(String id, IceCandidate[] candidates);

	public void onIceConnected(String id);
	
	public void onPeerConnectionError(String id, String description);

	public void onIceDisconnected(String id);
}
