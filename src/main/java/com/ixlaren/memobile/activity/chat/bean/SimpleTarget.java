package com.ixlaren.memobile.activity.chat.bean;

import com.ixlaren.mmbusinesslogiclayer.message.ChatType;

/**
 * A chat a message goes to: the user or group id, its name and the kind of chat.
 */
public class SimpleTarget {

    private final String targetId;
    private final String targetName;
    private final ChatType chatType;

    public SimpleTarget(String targetId, String targetName, ChatType chatType) {
        this.targetId = targetId;
        this.targetName = targetName;
        this.chatType = chatType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetName() {
        return targetName;
    }

    public ChatType getChatType() {
        return chatType;
    }
}
