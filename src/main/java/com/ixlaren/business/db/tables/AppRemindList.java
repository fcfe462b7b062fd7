package com.ixlaren.business.db.tables;

/**
 * Holds one chat's last message, unread count and draft. chatId and txtDraft default to an empty
 * string, while title, detail, lastMsgSvrId and msgDate default to null, so those need null
 * checks.
 */
public class AppRemindList {
    String chatId = "";// 会话ID
    String title;
    String detail;// 最后一条消息
    /**
     * unreadCount and msgStatus default to 0; this class gives msgStatus no defined codes.
     */
    int unreadCount;
    String lastMsgSvrId;// 最后一条消息服务器ID
    /**
     * The date is kept as a string, so any ordering by it depends on its text format.
     */
    String msgDate;// 消息日期
    String txtDraft = "";// 编辑草稿
    int msgStatus = 0;
    /**
     * Gets chat id.
     *
     * @return the chat id
     */
    public String getChatId() {
        return chatId;
    }

    /**
     * Sets chat id.
     *
     * @param chatId the chat id
     */
    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    /**
     * Gets title.
     *
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets title.
     *
     * @param title the title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Gets detail.
     *
     * @return the detail
     */
    public String getDetail() {
        return detail;
    }

    /**
     * Sets detail.
     *
     * @param detail the detail
     */
    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * Gets unread count.
     *
     * @return the unread count
     */
    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * Sets unread count.
     *
     * @param unreadCount the unread count
     */
    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * Gets last msg svr id.
     *
     * @return the last msg svr id
     */
    public String getLastMsgSvrId() {
        return lastMsgSvrId;
    }

    /**
     * Sets last msg svr id.
     *
     * @param lastMsgSvrId the last msg svr id
     */
    public void setLastMsgSvrId(String lastMsgSvrId) {
        this.lastMsgSvrId = lastMsgSvrId;
    }

    /**
     * Gets msg date.
     *
     * @return the msg date
     */
    public String getMsgDate() {
        return msgDate;
    }

    /**
     * Sets msg date.
     *
     * @param msgDate the msg date
     */
    public void setMsgDate(String msgDate) {
        this.msgDate = msgDate;
    }

    /**
     * Gets txt draft.
     *
     * @return the txt draft
     */
    public String getTxtDraft() {
        return txtDraft;
    }

    /**
     * Sets txt draft.
     *
     * @param txtDraft the txt draft
     */
    public void setTxtDraft(String txtDraft) {
        this.txtDraft = txtDraft;
    }

    /**
     * Gets msg status.
     *
     * @return the msg status
     */
    public int getMsgStatus() {
        return msgStatus;
    }

    /**
     * Sets msg status.
     *
     * @param msgStatus the msg status
     */
    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }
}
