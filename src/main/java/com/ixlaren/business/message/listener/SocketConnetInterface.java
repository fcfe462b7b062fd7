/*
 * Socket connection-state callback; NetworkReceiver invokes noConneted when no network is usable.
 */
package com.ixlaren.business.message.listener;

public interface SocketConnetInterface {
    void noConneted();//不能连接

    void conneed();//连接上
}
