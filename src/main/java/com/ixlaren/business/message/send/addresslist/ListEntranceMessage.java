/*
 * An outgoing message whose constructor sets its type to listEntrance.
 */
package com.ixlaren.business.message.send.addresslist;

import com.ixlaren.business.message.base.BaseMessage;

/**
 * 获取入口列表(通讯录)
 */
public class ListEntranceMessage extends BaseMessage {

    public ListEntranceMessage() {
        this.type = "listEntrance";
    }
}
