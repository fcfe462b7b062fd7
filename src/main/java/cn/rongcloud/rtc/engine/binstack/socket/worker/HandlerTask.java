/*
 * Pairs a response with the transaction to receive it; TaskHandlerThread calls the transaction's
 * onResponse with this response.
 */
package cn.rongcloud.rtc.engine.binstack.socket.worker;

import cn.rongcloud.rtc.engine.binstack.protocol.BinTransaction;
import cn.rongcloud.rtc.engine.binstack.protocol.message.BinResponse;

public class HandlerTask {

    BinResponse response;
    BinTransaction transaction;

    public HandlerTask(BinResponse resp, BinTransaction binTransaction) {
        this.response = resp;
        this.transaction = binTransaction;
    }
}
