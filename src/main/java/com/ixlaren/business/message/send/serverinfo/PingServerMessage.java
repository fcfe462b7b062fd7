/*
 * Message that only sets its type to "ping"; it assigns no data.
 */
package com.ixlaren.business.message.send.serverinfo;

import com.ixlaren.business.message.base.BaseMessage;

public class PingServerMessage extends BaseMessage
{
    public PingServerMessage()
    {
        this.type = "ping";
    }

}
