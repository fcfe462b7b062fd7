/*
 * Holds one row of INVITATION_ORM: a numeric row id assigned by SQLite, plus the invitation's id,
 * name, message id, message text and time. Every field is boxed or a reference, so each one can
 * hold a NULL column as null.
 */
package com.ixlaren.mmbusinesslogiclayer.db.table;

/**
 * A friend request. Table INVITATION_ORM.
 */
public class InvitationOrm {

    /**
     * Null until the row is inserted. InvitationOrmDao then writes the SQLite row id back here.
     */
    private Long id;
    private String invitationId;
    private String invitationName;
    private String msgId;
    private String message;
    /**
     * Boxed Long so that a NULL TIME column stays null instead of 0.
     */
    private Long time;

    public InvitationOrm() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getInvitationId() {
        return invitationId;
    }

    public void setInvitationId(String invitationId) {
        this.invitationId = invitationId;
    }

    public String getInvitationName() {
        return invitationName;
    }

    public void setInvitationName(String invitationName) {
        this.invitationName = invitationName;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
