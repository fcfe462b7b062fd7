package com.ixlaren.memobile.event.sync;

import com.ixlaren.mmbusinesslogiclayer.MMClient;
import com.ixlaren.mmbusinesslogiclayer.statuscache.TempStatus;
import com.ixlaren.transport.TransportService;

/**
 * Whether the user is online: signed in (the session holds a ticket) and the IM connection is up.
 */
public class NodeConnectHelper {

    private static final NodeConnectHelper INSTANCE = new NodeConnectHelper();

    private NodeConnectHelper() {
    }

    public static NodeConnectHelper get() {
        return INSTANCE;
    }

    public boolean isUserOnline() {
        return TempStatus.get().getTicket() != null
                && MMClient.get().getJimInstance(TransportService.class).isConnected();
    }
}
