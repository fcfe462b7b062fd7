/*
 * Acknowledgment message that echoes a received type and id, with the action fixed to "response".
 */
package com.ixlaren.business.message.receive.msg;

import com.ixlaren.business.message.base.BaseMessage;

public class ResponMsg extends BaseMessage
{

    public ResponMsg(String type,String id)
    {
        this.type = type;
        this.action = "response";
        this.id = id;
    }

}
