package com.ixlaren.message.model;

import java.util.Map;

/**
 * A chat message: who sent it to whom (a user, or a group), and when.
 */
public class Message {

    private String id;
    /**
     * "user" for a one-to-one chat, "group" for a group chat.
     */
    private String type;
    private String sourceId;
    private String sourceName;
    private String targetId;
    private String targetName;
    private String groupId;
    private String groupName;
    private long time;
    /**
     * The body, as the message's type lays it out.
     */
    private Map<String, Object> message;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Map<String, Object> getMessage() {
        return message;
    }

    public void setMessage(Map<String, Object> message) {
        this.message = message;
    }

    /**
     * The media type code (see mmbusinesslogiclayer.message.MsgType).
     */
    private int msgType;
    /**
     * The callback code the message asks of its receiver (see MsgCallback).
     */
    private String callback;
    /**
     * The state of the file sent along (see AttachmentStatus).
     */
    private String attachmentStatus;
    /**
     * Sending, sent or failed (see TransportStatus).
     */
    private String transportStatus;
    /**
     * Whether the message does not continue the one before it.
     */
    private Boolean notContinuity;
    /**
     * Whether the receiver has read it.
     */
    private Boolean read;
    /**
     * Values kept with the message on this device only.
     */
    private Map<String, Object> extras;

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getAttachmentStatus() {
        return attachmentStatus;
    }

    public void setAttachmentStatus(String attachmentStatus) {
        this.attachmentStatus = attachmentStatus;
    }

    public String getTransportStatus() {
        return transportStatus;
    }

    public void setTransportStatus(String transportStatus) {
        this.transportStatus = transportStatus;
    }

    public Boolean isNotContinuity() {
        return notContinuity;
    }

    public void setNotContinuity(Boolean notContinuity) {
        this.notContinuity = notContinuity;
    }

    public Boolean isRead() {
        return read;
    }

    public void setRead(Boolean read) {
        this.read = read;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }
}
