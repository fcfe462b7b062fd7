package com.ixlaren.transport;

import com.ixlaren.common.util.Context;

/**
 * Handles the requests the server sends for one action (registered with TransportService).
 */
public abstract class BaseTransportReceiveHandler<T extends TransportRequest> {

    /**
     * An empty request that TransportService fills from the wire.
     */
    public abstract T newInstance();

    public abstract void doMessageReceived(Context context, T request, TransportChannel channel) throws Exception;
}
