/*
 * Holds one MESSAGE row. Each field of the chat message that has its own column is kept as a
 * nullable value, and the whole message is kept again as JSON in detail. The id is a
 * caller-supplied String that serves as the table's primary key.
 */
package com.ixlaren.mmbusinesslogiclayer.db.table;

/**
 * A chat message as stored. Table MESSAGE.
 */
public class MessageOrm {

    /**
     * Primary key, stored as TEXT NOT NULL. It must be set before insert, because nothing
     * generates it and a null id makes the insert fail.
     */
    private String id;
    private String type;
    /**
     * Nullable Integer stored in an INTEGER column and read back with getInt.
     */
    private Integer msgType;
    /**
     * The source, target and group fields each map to their own nullable TEXT column, so queries
     * can filter on them without parsing detail.
     */
    private String sourceId;
    private String sourceName;
    private String targetId;
    private String targetName;
    private String groupId;
    private String groupName;
    /**
     * Nullable Long stored as INTEGER; a null value is written as SQL NULL and read back as null.
     */
    private Long time;
    /**
     * Has a column of its own, separate from the JSON in detail.
     */
    private String message;
    /**
     * The whole message as JSON.
     */
    private String detail;

    public MessageOrm() {
    }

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

    public Integer getMsgType() {
        return msgType;
    }

    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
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

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
