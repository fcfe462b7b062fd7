/*
 * Serializable record of an outgoing message and the millisecond time it was sent, held as a
 * pending entry by SocketMessageTimeRunnable.
 */
package com.ixlaren.business.message.receive.msg.chatmessage;

import com.ixlaren.business.message.base.BaseMessage;

import java.io.Serializable;

public class SocketTimeOutBeen implements Serializable{

    private static final long serialVersionUID = -1087783385983582644L;
    private BaseMessage mBaseMessage;

    /**
     * Stays 0 if never set, so the current time minus 0 exceeds the 5000 ms timeout and the entry
     * times out on the first scan.
     */
    private long sendTime = 0;

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public BaseMessage getmBaseMessage() {
        return mBaseMessage;
    }

    public void setmBaseMessage(BaseMessage mBaseMessage) {
        this.mBaseMessage = mBaseMessage;
    }
}
