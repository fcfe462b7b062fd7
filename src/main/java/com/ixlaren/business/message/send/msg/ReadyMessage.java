/*
 * Message that only sets its type to "ready"; it assigns no data.
 */
package com.ixlaren.business.message.send.msg;

import com.ixlaren.business.message.base.BaseMessage;

public class ReadyMessage extends BaseMessage {

    public ReadyMessage() {
        this.type = "ready";
    }
}
