/*
 * Contract for a client connection worker: connecting to a host and port, sending messages
 * directly or queuing transactions for a send thread, closing, and reporting connection state.
 */
package cn.rongcloud.rtc.engine.binstack.socket.worker;

import cn.rongcloud.rtc.engine.binstack.protocol.BinTransaction;
import cn.rongcloud.rtc.engine.binstack.protocol.TransactionThread;
import cn.rongcloud.rtc.engine.binstack.protocol.message.BinMessage;

public interface BinSocket {

    TransactionThread getHandlerThread();

    void queueTransaction(BinTransaction transaction);

    void connect(String host, int port, int timeout);

    boolean send(BinMessage message);

    void close();

    void notifyDisconnected();

    void clearCallback();

    boolean isConnecting();

    boolean isConnected();
}
