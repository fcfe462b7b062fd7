package com.ixlaren.message.model;

/**
 * A chat in the recent list: with whom (a user, a group, an app), its last message and the
 * user's settings of it (disturb, top, fixed).
 */
public class Session {

    private String sessionId;
    /**
     * The chat type's code, as ChatType.create reads it.
     */
    private String type;
    private String sessionName;
    private long sessionTime;
    private Message lastMessage;
    private int unread;
    private int promptPosition;
    private String promptUserId;
    private String promptUserName;
    /**
     * 1 when the chat's notices are muted.
     */
    private int disturb;
    private boolean top;
    private long topTime;
    private boolean fixed;
    /**
     * What kind of chat the server lists it as; says how its last message is read
     * (MsgUtils.parseMultipleSessionBiz).
     */
    private String biz;
    /**
     * Text typed in the chat and not sent yet, and when it was typed.
     */
    private String draft;
    private long draftTime;

    /**
     * A copy of this session with the same values.
     */
    public Session recreate() {
        Session copy = new Session();
        copy.sessionId = sessionId;
        copy.type = type;
        copy.sessionName = sessionName;
        copy.sessionTime = sessionTime;
        copy.lastMessage = lastMessage;
        copy.unread = unread;
        copy.promptPosition = promptPosition;
        copy.promptUserId = promptUserId;
        copy.promptUserName = promptUserName;
        copy.disturb = disturb;
        copy.top = top;
        copy.topTime = topTime;
        copy.fixed = fixed;
        copy.biz = biz;
        copy.draft = draft;
        copy.draftTime = draftTime;
        return copy;
    }

    public String getSessionName() {
        return sessionName;
    }

    public long getSessionTime() {
        return sessionTime;
    }

    public boolean isTop() {
        return top;
    }

    public String getBiz() {
        return biz;
    }

    public String getDraft() {
        return draft;
    }

    public long getDraftTime() {
        return draftTime;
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

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

    public void setSessionTime(long sessionTime) {
        this.sessionTime = sessionTime;
    }

    public Message getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }

    public int getUnread() {
        return unread;
    }

    public int getPromptPosition() {
        return promptPosition;
    }

    public void setPromptPosition(int promptPosition) {
        this.promptPosition = promptPosition;
    }

    public String getPromptUserId() {
        return promptUserId;
    }

    public void setPromptUserId(String promptUserId) {
        this.promptUserId = promptUserId;
    }

    public String getPromptUserName() {
        return promptUserName;
    }

    public void setPromptUserName(String promptUserName) {
        this.promptUserName = promptUserName;
    }

    public int getDisturb() {
        return disturb;
    }

    public void setDisturb(int disturb) {
        this.disturb = disturb;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public long getTopTime() {
        return topTime;
    }

    public void setTopTime(long topTime) {
        this.topTime = topTime;
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }
}
