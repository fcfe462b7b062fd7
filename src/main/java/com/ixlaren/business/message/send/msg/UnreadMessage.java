/*
 * Message that only sets its type to "unread"; it assigns no data.
 */
package com.ixlaren.business.message.send.msg;

import com.ixlaren.business.message.base.BaseMessage;

public class UnreadMessage extends BaseMessage
{
    public UnreadMessage()
    {
        this.type= "unread";
    }
}
