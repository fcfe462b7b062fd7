/*
 * Base receive handler. For JimRequest messages it reads the time parameter and passes it to
 * MessageService.updateLastSessionTime, then hands the request on to the four-argument
 * doMessageReceived that subclasses implement. Other request types skip the update and get -1 as
 * the session time.
 */
package com.ixlaren.addressBook.handler;

import com.google.inject.Inject;
import com.ixlaren.api.JimRequest;
import com.ixlaren.common.util.Context;
import com.ixlaren.message.service.MessageService;
import com.ixlaren.transport.BaseTransportReceiveHandler;
import com.ixlaren.transport.TransportChannel;
import com.ixlaren.transport.TransportRequest;

/**
 * 会话消息时间更新类
 * 
 */
public abstract class SessionTimeUpdateHandler<T extends TransportRequest> extends BaseTransportReceiveHandler<T> {

    @Inject
    MessageService messageService;

    /** (non-Javadoc)
     * @see com.ixlaren.transport.BaseTransportReceiveHandler#doMessageReceived(com.ixlaren.common.util.Context,com.ixlaren.transport.TransportRequest, com.ixlaren.transport.TransportChannel)
     */
    @Override
    public void doMessageReceived(Context context, T request, TransportChannel channel) throws Exception {
        // -1 marks a missing time. Subclasses receive it for non-JimRequest messages, and it is
        // also what gets stored when a JimRequest carries no time.
        long sessionTime = -1L;
        // 取消息中的时间，更新会话的时间
        if (request instanceof JimRequest) {
            // The time value must be a Double or the cast throws ClassCastException; longValue
            // drops any fraction, so 12.9 becomes 12.
            Double sessionDouble = (Double) ((JimRequest) request).jsonParameter().asMapObject().get("time");
            if (sessionDouble != null) {
                sessionTime = sessionDouble.longValue();
            }
            // This runs even when no time was present, in which case -1 is passed on.
            messageService.updateLastSessionTime(sessionTime);
        }
        doMessageReceived(context, request, channel, sessionTime);
    }

    public abstract void doMessageReceived(Context context, T request, TransportChannel channel, long sessionTime) throws Exception;

}
