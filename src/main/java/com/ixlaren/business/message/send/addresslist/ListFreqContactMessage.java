/*
 * An outgoing message whose constructor sets its type to listFreqContact.
 */
package com.ixlaren.business.message.send.addresslist;

import com.ixlaren.business.message.base.BaseMessage;

/**
 * 获取常用联系人
 */
public class ListFreqContactMessage extends BaseMessage {


    public ListFreqContactMessage() {
        this.type = "listFreqContact";
    }
}
