/*
 * Holds one last-contacts entry as mapped from JSON by the receive action. The field initializers
 * give the values kept when the payload leaves a key out: disturb 1, not fixed, not pinned,
 * topTime -1 and no unread messages.
 */
package com.ixlaren.business.message.receive.addressList.listLastContact;

import java.io.Serializable;

public class ListLastContactsReceiveData implements Serializable {

    private static final long serialVersionUID = 2021172340320438072L;

    /**
     * Starts as the parsed JSON of the last message and is later replaced by a ChatMessageEntity
     * through setLastMessage, so readers must check its runtime type.
     */
    Object lastMessage = null;
    int disturb = 1;//1:不免打扰；2：消息免打扰

    boolean fixed  = false;
    boolean top  = false;
    int topTime =-1 ;

    int unread = 0 ;

    public Object getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(Object lastMessage) {
        this.lastMessage = lastMessage;
    }

    public int getDisturb() {
        return disturb;
    }

    public void setDisturb(int disturb) {
        this.disturb = disturb;
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public int getTopTime() {
        return topTime;
    }

    public void setTopTime(int topTime) {
        this.topTime = topTime;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }


}
