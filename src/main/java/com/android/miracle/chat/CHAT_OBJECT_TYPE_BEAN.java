/*
 * Wraps a MessageBaseEntity.CHAT_OBJECT_TYPE in a Serializable holder so it can travel as a
 * Serializable extra; the held value may be null.
 */
package com.android.miracle.chat;

import java.io.Serializable;

/**
 * 可放入Bundle的会话对象类型
 */
public class CHAT_OBJECT_TYPE_BEAN implements Serializable {

    private final MessageBaseEntity.CHAT_OBJECT_TYPE value;

    public CHAT_OBJECT_TYPE_BEAN(MessageBaseEntity.CHAT_OBJECT_TYPE value) {
        this.value = value;
    }

    public MessageBaseEntity.CHAT_OBJECT_TYPE getValue() {
        return value;
    }
}
