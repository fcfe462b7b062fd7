/*
 * Narrows the session-time handler to JimRequest messages. The four-argument receive hook drops
 * the session time and calls receiveMessage, which subclasses implement. newInstance supplies its
 * request object from JimRequest.emptyRequest().
 */
package com.ixlaren.addressBook.handler;

import com.google.inject.Inject;
import com.ixlaren.api.JimRequest;
import com.ixlaren.common.util.Context;
import com.ixlaren.event.EventManager;
import com.ixlaren.transport.TransportChannel;

/**
 * socket消息处理
 * 
 */
public abstract class JimSessionTimeUpdateHandler extends SessionTimeUpdateHandler<JimRequest> {

    /**
     * Injected and left package-visible so that subclasses can fire events with it.
     */
    @Inject
    EventManager eventManager;

    /* (non-Javadoc)
     * @see com.ixlaren.addressBook.handler.SessionTimeUpdateHandler#doMessageReceived(com.ixlaren.common.util.Context,com.ixlaren.transport.TransportRequest, com.ixlaren.transport.TransportChannel, long)
     */
    @Override
    public void doMessageReceived(Context context, JimRequest request, TransportChannel channel, long sessionTime) throws Exception {
        // The session time has already been recorded by the parent handler before this call, so
        // subclasses only get the context, the request and the channel.
        receiveMessage(context, request, channel);
    }

    @Override
    public JimRequest newInstance() {
        return JimRequest.emptyRequest();
    }

    public abstract void receiveMessage(Context context, JimRequest request, TransportChannel channel) throws Exception;

}
