/*
 * Builds a "removeMessage" message whose data is a small holder for the target message id and a
 * withdraw flag, both taken from the constructor. RemoveMessageData is a non-static inner class,
 * so each holder is tied to its enclosing RemoveMessage.
 */
package com.ixlaren.business.message.send.msg;

import com.ixlaren.business.message.base.BaseMessage;

public class RemoveMessage extends BaseMessage
{


    private static final long serialVersionUID = -2013179002511118745L;

    public RemoveMessage(String id, boolean withdraw)
    {
        this.type = "removeMessage";
        this.data = new RemoveMessageData(id, withdraw);
    }

    class RemoveMessageData
    {
        String id = "";
        /**
         * The default of true never survives: the constructor always overwrites it.
         */
        boolean withdraw = true;

        public RemoveMessageData(String id, boolean withdraw)
        {
            this.id = id;
            this.withdraw = withdraw;
        }

        public String getId()
        {
            return this.id;
        }

        public void setId(String id)
        {
            this.id = id;
        }

        public boolean isWithdraw()
        {
            return this.withdraw;
        }

        public void setWithdraw(boolean withdraw)
        {
            this.withdraw = withdraw;
        }

    }
}
