/*
 * Holds the data of one row in the recent chats list: chat identity and type, unread count, sticky
 * state, draft, mention info, last-message details and status flags, plus a free-form extras map.
 * compareTo defines the sort order. Sticky rows come before non-sticky ones, and among sticky rows
 * the later stickyTime comes first. Otherwise the later lastMessageTime comes first. Several
 * fields, such as draft, disturb and callback, have setters only.
 */
package com.ixlaren.memobile.fragment.recentcontacts.bean;

import com.ixlaren.message.model.MsgCallback;
import com.ixlaren.mmbusinesslogiclayer.message.ChatType;
import com.ixlaren.mmbusinesslogiclayer.message.TransportStatus;
import com.ixlaren.mmbusinesslogiclayer.message.bean.AtBean;

import java.util.HashMap;
import java.util.Map;

/**
 * A row of the recent chats list. Rows sort newest first: sticky rows before the others (by
 * sticky time), then by the last message's time.
 */
public class RecentContactsBean implements Comparable<RecentContactsBean> {

    private String chatId;
    private String chatName;
    private ChatType chatType;
    private int newMessageNum;
    private boolean sticky;
    private long stickyTime;
    private String draft;
    private long draftCreateTime;
    private AtBean atBean;
    private boolean disturb;
    private String lastMessageId;
    private String lastMessage;
    private long lastMessageTime;
    private String lastMessageFormatTime;
    private TransportStatus msgTpStatus;
    private boolean msgReadStatus;
    private MsgCallback callback;
    private boolean friend;
    private boolean systemGroup;
    /**
     * Created once and returned by getExtras, so callers add their keys to this same map; it is
     * never null.
     */
    private final Map<String, Object> extras = new HashMap<>();

    @Override
    public int compareTo(RecentContactsBean other) {
        // A sticky row sorts before a non-sticky one whatever their times.
        if (sticky != other.sticky) {
            return sticky ? -1 : 1;
        }
        // stickyTime only orders two sticky rows; two non-sticky rows go straight to the message
        // time. Example: sticky rows with stickyTime 200 and 100 give -1 for the first, so the 200
        // row comes first.
        if (sticky && stickyTime != other.stickyTime) {
            return stickyTime > other.stickyTime ? -1 : 1;
        }
        // The arguments are swapped so that a later message sorts first. Example: lastMessageTime
        // 50 against 30 gives Long.compare(30, 50) = -1. Two sticky rows with equal stickyTime
        // also end up here.
        return Long.compare(other.lastMessageTime, lastMessageTime);
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public int getNewMessageNum() {
        return newMessageNum;
    }

    public void setNewMessageNum(int newMessageNum) {
        this.newMessageNum = newMessageNum;
    }

    public boolean isSticky() {
        return sticky;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public void setStickyTime(long stickyTime) {
        this.stickyTime = stickyTime;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public void setDraftCreateTime(long draftCreateTime) {
        this.draftCreateTime = draftCreateTime;
    }

    public AtBean getAtBean() {
        return atBean;
    }

    public void setAtBean(AtBean atBean) {
        this.atBean = atBean;
    }

    public void setDisturb(boolean disturb) {
        this.disturb = disturb;
    }

    public void setLastMessageId(String lastMessageId) {
        this.lastMessageId = lastMessageId;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public void setLastMessageFormatTime(String lastMessageFormatTime) {
        this.lastMessageFormatTime = lastMessageFormatTime;
    }

    public void setMsgTpStatus(TransportStatus msgTpStatus) {
        this.msgTpStatus = msgTpStatus;
    }

    public void setMsgReadStatus(boolean msgReadStatus) {
        this.msgReadStatus = msgReadStatus;
    }

    public void setCallback(MsgCallback callback) {
        this.callback = callback;
    }

    public boolean isFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }

    public void setSystemGroup(boolean systemGroup) {
        this.systemGroup = systemGroup;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }
}
