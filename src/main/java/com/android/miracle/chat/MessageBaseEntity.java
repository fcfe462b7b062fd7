/*
 * Base message entity holding text content and a chat object type. It also defines the enums used
 * with messages: message kinds, chat object types, send or receive direction, and keys for data
 * passed when a chat opens. Each enum carries a fixed int or String returned by getValue, kept
 * apart from its name and declaration position.
 */
package com.android.miracle.chat;

import java.io.Serializable;

/**
 * 消息实体基类：消息的类型、会话对象类型、收发方向和内容
 */
public class MessageBaseEntity implements Serializable {

    /** 消息类型，值即数据库里的 type */
    public enum MESSAGE_TYPE {
        /**
         * Values run from 0 to 11 in declaration order, so each value equals its ordinal; a new
         * constant needs the next unused number to stay unique.
         */
        UPDATE_NOTICE(0), SYSTEM(1), TEXT(2), PICTRUE(3), VOICE(4), LOCATIONMAP(5), FILE(6), CARD(7),
        VIDEO(8), MsgMediaTypeScreenShock(9), DELETE_CHAT_MESSAGE_BACK(10), RICH_TEXT_lINK(11);

        private final int value;

        MESSAGE_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** 会话对象类型 */
    public enum CHAT_OBJECT_TYPE {
        PERSONAL_NOTICE("personal_notice"), GROUP_NOTICE("group_notice"), SYSTEM_NOTICE("system_notice"),
        STRANGER_NOTICE("stranger_notice"), APPREMIND("appremind");

        private final String value;

        CHAT_OBJECT_TYPE(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** 消息方向：0 发送，1 接收 */
    public enum MESSAGE_SOURCE_TYPE {
        SEND(0), RECEIVER(1);

        private final int value;

        MESSAGE_SOURCE_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** 打开会话时传递数据的键 */
    public enum CHAT_DATA_TYPE {
        /**
         * Each value is the key text, for example TARGE_ID gives "targetId".
         */
        TARGE_ID("targetId"), TARGE_NAME("targetName"), TYPE("type"), UNREAD_UNMBER("unreadNumber"),
        NUMBER("number");

        private final String value;

        CHAT_DATA_TYPE(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Set as text directly, or from a JSONObject through the subclass overload that stores its
     * JSON text.
     */
    private String messageContent;
    private CHAT_OBJECT_TYPE chatObjectType;

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public CHAT_OBJECT_TYPE getChatObjectType() {
        return chatObjectType;
    }

    public void setChatObjectType(CHAT_OBJECT_TYPE chatObjectType) {
        this.chatObjectType = chatObjectType;
    }
}
