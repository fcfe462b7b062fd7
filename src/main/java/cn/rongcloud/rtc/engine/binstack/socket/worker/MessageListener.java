package cn.rongcloud.rtc.engine.binstack.socket.worker;

import cn.rongcloud.rtc.engine.binstack.protocol.message.BinMessage;

/**Classes that implement this interface receive the BinMessage objects
 * that a BinSocketThread parses from its connection.*/
public interface MessageListener {

    //on message received
    public void onMessage(BinMessage msg);
}
