package com.ixlaren.mmbusinesslogiclayer.db.table;

/**
 * A stored chat of the recent list. Table SESSION.
 */
public class SessionOrm {

    private String sessionId;
    private String type;
    private Long sessionTime;
    /**
     * The id of its last message in MESSAGE, when the session is linked to it.
     */
    private String lastMessageId;
    private String detail;

    public SessionOrm() {
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getSessionTime() {
        return sessionTime;
    }

    public void setSessionTime(Long sessionTime) {
        this.sessionTime = sessionTime;
    }

    public String getLastMessageId() {
        return lastMessageId;
    }

    public void setLastMessageId(String lastMessageId) {
        this.lastMessageId = lastMessageId;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
