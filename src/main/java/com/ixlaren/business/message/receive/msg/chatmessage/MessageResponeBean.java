/*
 * Serializable result of handling a received message, pairing the chat entity parsed from it with
 * the source message and the server id of the newest added message, all exposed through plain
 * getters and setters.
 */
package com.ixlaren.business.message.receive.msg.chatmessage;

import com.android.miracle.chat.entity.ChatMessageEntity;
import com.ixlaren.business.message.receive.BaseReceiveMode;

import java.io.Serializable;

/**
 * 功能描述： 消息处理返回的bean
 */
public class MessageResponeBean implements Serializable {
    /**
     * Declared explicitly so deserialization does not rely on a UID computed from the class shape.
     */
    private static final long serialVersionUID = 1L;

    /* 解析消息后生成的消息实体 */
    ChatMessageEntity entity;

    /* 消息 */
    BaseReceiveMode mReceiveMode;

    /* 存储新增的最新的消息标识 */
    String newMesSvrID;

    public ChatMessageEntity getEntity() {
        return entity;
    }

    public void setEntity(ChatMessageEntity entity) {
        this.entity = entity;
    }

    public BaseReceiveMode getmReceiveMode() {
        return mReceiveMode;
    }

    public void setmReceiveMode(BaseReceiveMode mReceiveMode) {
        this.mReceiveMode = mReceiveMode;
    }

    public String getNewMesSvrID() {
        return newMesSvrID;
    }

    public void setNewMesSvrID(String newMesSvrID) {
        this.newMesSvrID = newMesSvrID;
    }
}
