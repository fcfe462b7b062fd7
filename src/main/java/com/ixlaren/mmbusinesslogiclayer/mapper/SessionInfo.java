/*
 * Immutable value with a chat's id and name and its sender's id and name, all fixed in the
 * constructor. Any of them may be null, since none is checked.
 */
package com.ixlaren.mmbusinesslogiclayer.mapper;

/**
 * The chat a message belongs to and who sent it.
 */
public class SessionInfo {

    private final String chatId;
    private final String chatName;
    private final String sourceId;
    private final String sourceName;

    public SessionInfo(String chatId, String chatName, String sourceId, String sourceName) {
        this.chatId = chatId;
        this.chatName = chatName;
        this.sourceId = sourceId;
        this.sourceName = sourceName;
    }

    public String getChatId() {
        return chatId;
    }

    public String getChatName() {
        return chatName;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getSourceName() {
        return sourceName;
    }
}
