/*
 * Listener for a MINA connection. The two getMessage overloads split text from other payloads and
 * are chosen by the argument's static type. The remaining methods report session open, send, error
 * and close.
 */
package com.android.miracle.app.interfaces;

import org.apache.mina.core.session.IoSession;

/**
 * MINA 长连接的消息回调
 */
public interface MessageListenerInterface {
    /** 收到文本消息 */
    <T> void getMessage(String msg);

    /** 收到其它消息 */
    void getMessage(Object object);

    void messageSent(IoSession session, Object message);

    void sessionOpened(IoSession session);

    void exceptionCaught(IoSession session, Throwable cause);

    void sessionClosed(IoSession session);
}
