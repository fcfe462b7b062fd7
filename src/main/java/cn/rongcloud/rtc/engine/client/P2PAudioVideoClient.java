/*
 * Peer-to-peer variant that keeps one RtcConnectionClient per remote user id, created on first
 * lookup from the shared factory, executor, listener and local streams. Removing a user state
 * closes and drops that user's client, and closeConnections closes every client when the base
 * class tears down.
 */
package cn.rongcloud.rtc.engine.client;

import android.content.Context;

import cn.rongcloud.rtc.engine.binstack.util.LooperExecutor;
import cn.rongcloud.rtc.engine.binstack.util.RtcLog;

import java.util.HashMap;
import java.util.Iterator;

public class P2PAudioVideoClient extends BaseAudioVideoClient {
    /**
     * Keyed by remote user id and filled only by createConnectionClient.
     */
    private HashMap<String, RtcConnectionClient> connectionClients;

    public P2PAudioVideoClient(Context context, LooperExecutor executor, ConnectionEvents
            eventListener) {
        super(context, executor, eventListener);
        connectionClients = new HashMap<>();
    }

    @Override
    protected void closeConnections() {
        RtcLog.debug("AudioVideoClientP2P", "closing all peerconnecions !");
        if (connectionClients.size() == 0) {
            RtcLog.debug("AudioVideoClientP2P", "no peerconnecion to close!");
        } else {
            try {
                // An exception while closing skips the clear, so the map keeps its entries.
                Iterator<RtcConnectionClient> iterator = connectionClients
                        .values().iterator();
                while (iterator.hasNext()) {
                    RtcConnectionClient client = iterator
                            .next();
                    if (client != null) {
                        RtcLog.debug("AudioVideoClientP2P", "close peerconnecion: "
                                + client.userId);
                        client.close();
                    }
                }
                connectionClients.clear();
                RtcLog.debug("AudioVideoClientP2P", "all peerconnecions have been closed!");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public RtcConnectionClient getConnectionClient(String userID) {
        // An uninitialized factory only triggers a warning; construction still goes ahead and may
        // fail.
        if (!factoryInitialized) {
            RtcLog.warn("AudioVideoClient", "初始化RongRTCConnectionFactory 失败！");
        }
        // Lazy creation: an unknown id builds a client. If building throws, nothing is stored and
        // null is returned.
        if (!connectionClients.containsKey(userID)) {
            createConnectionClient(userID);
        }
        return connectionClients.get(userID);
    }

    /**
     * Each client receives localStream and localTinyStream as they are at this moment, so streams
     * created later don't reach it.
     */
    private synchronized void createConnectionClient(String userId) {
        try {
            RtcConnectionClient connectionClient = new RtcConnectionClient(userId,
                    eventListener, executor, connectionFactory, localStream,localTinyStream);

            connectionClients.put(userId, connectionClient);
            RtcLog.debug("AudioVideoClientP2P", "create peerconnecion for:" + userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes and drops the connection for the id but, unlike the base version, leaves userStates
     * unchanged. Unknown ids are ignored.
     */
    @Override
    public void removeUserState(String userID) {
        if (connectionClients.containsKey(userID)) {
            RtcLog.debug("AudioVideoClientP2P", "removing peerconnecion for:" + userID);
            getConnectionClient(userID).close();
            connectionClients.remove(userID);
        }
    }

    @Override
    public boolean hasConnections() {
        return connectionClients.size() != 0 ? true : false;
    }
}
