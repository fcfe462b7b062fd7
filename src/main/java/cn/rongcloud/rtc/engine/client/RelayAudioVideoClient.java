/*
 * Relay variant in which all users share one RtcConnectionClient to the server. It is built lazily
 * by the first getConnectionClient call and named after that caller's id. It is closed when the
 * last user state is removed or when the base class tears down.
 */
package cn.rongcloud.rtc.engine.client;

import android.content.Context;

import cn.rongcloud.rtc.engine.binstack.util.LooperExecutor;
import cn.rongcloud.rtc.engine.binstack.util.RtcLog;

/**
 * 创建服务端连接服务相关类
 */
public class RelayAudioVideoClient extends BaseAudioVideoClient {
    private String logTag = "AudioVideoClientRelay";
    RtcConnectionClient relayClient;

    public RelayAudioVideoClient(Context context, LooperExecutor executor,
                                 ConnectionEvents eventListener) {
        super(context, executor, eventListener);
    }




    @Override
    protected void closeConnections() {
        if (relayClient != null) {
            RtcLog.debug(logTag, "close RongRTCConnection!");
            relayClient.close();
            relayClient = null;
        }
    }

    @Override
    public RtcConnectionClient getConnectionClient(String userID) {
        if (!factoryInitialized) {
            RtcLog.warn("AudioVideoClient", "初始化RongRTCConnectionFactory 失败！");
        }
        // Later calls return the same client, whatever id they pass.
        if (relayClient == null) {
            createRelayClient(userID);
        }

        return relayClient;
    }

    private synchronized void createRelayClient(String userId) {
        try {
            relayClient = new RtcConnectionClient(userId, eventListener, executor,
                    connectionFactory, localStream, localTinyStream);
            RtcLog.debug(logTag, "create RongRTCConnection!");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removing the last known user closes the relay client. The check after the block also closes
     * it whenever userStates is empty, even for an id that was never present.
     */
    @Override
    public void removeUserState(String userID) {
        if (userStates.containsKey(userID)) {
            userStates.remove(userID);
            RtcLog.debug(logTag, "remove peerconnetion for:" + userID);
            if (userStates.size() == 0) {
                if (relayClient != null) {
                    relayClient.close();
                }
                relayClient = null;
                RtcLog.debug(logTag, "all user left, turn into waiting page!");
            }
        }

        if (userStates.size() == 0 && relayClient != null) {
            relayClient.close();
            relayClient = null;
        }
    }

    @Override
    public boolean hasConnections() {
        // True while the shared relay client exists, regardless of how many users are present.
        return relayClient != null ? true : false;
    }





}
