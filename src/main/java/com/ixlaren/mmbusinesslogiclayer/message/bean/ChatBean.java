/*
 * Mutable holder for one chat message: server id, sender, chat window, send and read times,
 * direction, media type, delivery status, parsed body and raw text, the attached file with its
 * local paths, and display flags such as continuity, time tag and user name. Accessors read and
 * write the fields directly with no checks. The only logic is the empty-list fallback for forward
 * receivers and a toString that lists every field.
 */
package com.ixlaren.mmbusinesslogiclayer.message.bean;

import com.ixlaren.message.model.MsgCallback;
import com.ixlaren.mmbusinesslogiclayer.bean.BeanExtras;
import com.ixlaren.mmbusinesslogiclayer.mapper.SimpleMap;
import com.ixlaren.mmbusinesslogiclayer.message.ChatType;
import com.ixlaren.mmbusinesslogiclayer.message.MsgSourceType;
import com.ixlaren.mmbusinesslogiclayer.message.MsgType;
import com.ixlaren.mmbusinesslogiclayer.message.TransportStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 聊天数据bean
 */

public class ChatBean extends BeanExtras {
    // base
    private String msgSvrId; // 消息在服务器分配的唯一ID
    private String userId; // 用户ID
    private String userName; // 用户昵称
    private String chatId;  // 聊天窗口ID
    private String chatName; // 聊天窗口名称
    private long msgTime;    // 消息发送时间
    private long msgReadTime; // 消息被读时间
    private MsgSourceType msgDirection; // 消息来源是"本人"还是"他人"
    private MsgType msgMediaType; // 消息媒体类型，文本、图片、语音等
    private MsgCallback msgCallback;// 消息回调
    private TransportStatus msgStatus; // 消息发送状态
    private boolean isShowUserName; // 是否显示名称
    /**
     * Parsed body map; RichTextParser reads its items list from here when building a session
     * preview.
     */
    private SimpleMap messageBody; // 消息内容
    private String rawMsgText; //消息原文

    // 媒体文件信息
    private FileBean fileBean = null;
    /**
     * Paths start as empty strings rather than null, so callers can test them without a null check
     * until a setter stores null.
     */
    private String thumbnailPath = "";
    private String filePath = ""; //原始文件路径

    private boolean isContinuity; // 是否是连续消息

    private boolean isAtToMeAnimateDone; //@了用户, 标题动画是否已经播放

    private boolean showTimeTag; // 是否显示时间标签

    private String msgTimeStr; // 消息时间标签

    /**
     * Chat type of the message; unlike the paths it has no default and is null until set.
     */
    private ChatType chatType;

    // 转发消息->目标接收者
    private List<String> dstReceivers;

    /**
     * Stores the value as given, so passing null replaces the empty default.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public boolean isAtToMeAnimateDone() {
        return isAtToMeAnimateDone;
    }

    public void setAtToMeAnimateDone(boolean atToMeAnimateDone) {
        isAtToMeAnimateDone = atToMeAnimateDone;
    }

    public boolean isContinuity() {
        return isContinuity;
    }

    public void setContinuity(boolean continuity) {
        isContinuity = continuity;
    }

    public boolean isShowUserName() {
        return isShowUserName;
    }

    public void setShowUserName(boolean showUserName) {
        isShowUserName = showUserName;
    }

    /**
     * Returns the stored map itself, so changes made through it alter this bean's body.
     */
    public SimpleMap getMessageBody() {
        return messageBody;
    }

    /**
     * Keeps the given map by reference, not a copy.
     */
    public void setMessageBody(SimpleMap messageBody) {
        this.messageBody = messageBody;
    }

    public MsgType getMsgMediaType() {
        return msgMediaType;
    }

    public void setMsgMediaType(MsgType msgMediaType) {
        this.msgMediaType = msgMediaType;
    }

    /**
     * Zero until set, as is msgTime.
     */
    public long getMsgReadTime() {
        return msgReadTime;
    }

    public void setMsgReadTime(long msgReadTime) {
        this.msgReadTime = msgReadTime;
    }

    public TransportStatus getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(TransportStatus msgStatus) {
        this.msgStatus = msgStatus;
    }

    public String getMsgSvrId() {
        return msgSvrId;
    }

    public void setMsgSvrId(String msgSvrId) {
        this.msgSvrId = msgSvrId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public String getRawMsgText() {
        return rawMsgText;
    }

    public void setRawMsgText(String rawMsgText) {
        this.rawMsgText = rawMsgText;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public MsgSourceType getMsgDirection() {
        return msgDirection;
    }

    public void setMsgDirection(MsgSourceType msgDirection) {
        this.msgDirection = msgDirection;
    }

    public FileBean getFileBean() {
        return fileBean;
    }

    /**
     * Stored as given; passing null clears the attachment.
     */
    public void setFileBean(FileBean fileBean) {
        this.fileBean = fileBean;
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

    public boolean isShowTimeTag() {
        return showTimeTag;
    }

    /**
     * Only stores the flag; msgTimeStr holds the label text that goes with it.
     */
    public void setShowTimeTag(boolean showTimeTag) {
        this.showTimeTag = showTimeTag;
    }

    public String getMsgTimeStr() {
        return msgTimeStr;
    }

    public void setMsgTimeStr(String msgTimeStr) {
        this.msgTimeStr = msgTimeStr;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public MsgCallback getMsgCallback() {
        return msgCallback;
    }

    public void setMsgCallback(MsgCallback msgCallback) {
        this.msgCallback = msgCallback;
    }

    public List<String> getDstReceivers() {
        // A null field yields a new empty list on each call, so items added to that list are not
        // kept; call setDstReceivers to store a list.
        return dstReceivers == null ? new ArrayList<String>() : dstReceivers;
    }

    public void setDstReceivers(List<String> dstReceivers) {
        // Stores the caller's list by reference, so later changes to it are seen by
        // getDstReceivers.
        this.dstReceivers = dstReceivers;
    }

    @Override
    public String toString() {
        // Prints the fields themselves, so dstReceivers shows as null here where the getter would
        // return an empty list; nested values such as messageBody and fileBean use their own
        // toString.
        return "ChatBean{" +
                "msgSvrId='" + msgSvrId + '\'' +
                ", userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", chatId='" + chatId + '\'' +
                ", chatName='" + chatName + '\'' +
                ", msgTime=" + msgTime +
                ", msgReadTime=" + msgReadTime +
                ", msgDirection=" + msgDirection +
                ", msgMediaType=" + msgMediaType +
                ", msgCallback=" + msgCallback +
                ", msgStatus=" + msgStatus +
                ", isShowUserName=" + isShowUserName +
                ", messageBody=" + messageBody +
                ", rawMsgText='" + rawMsgText + '\'' +
                ", fileBean=" + fileBean +
                ", thumbnailPath='" + thumbnailPath + '\'' +
                ", filePath='" + filePath + '\'' +
                ", isContinuity=" + isContinuity +
                ", isAtToMeAnimateDone=" + isAtToMeAnimateDone +
                ", showTimeTag=" + showTimeTag +
                ", msgTimeStr='" + msgTimeStr + '\'' +
                ", chatType=" + chatType +
                ", dstReceivers=" + dstReceivers +
                '}';
    }
}
