/*
 * A chat message entity that extends the base content and chat object type with everything one
 * message carries: server id, type, send status and file status, direction, sender and target,
 * file location and size, media sizes, voice time, location, extra JSON data, draft and progress.
 * The upload, check and download addresses are static, so one setting serves every message in the
 * process. Apart from plain accessors, it adds overloads that take the length as a float and the
 * content as a JSONObject, and an equality test by server message id.
 */
package com.android.miracle.chat.entity;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.chat.MessageBaseEntity;

/**
 * 聊天消息实体
 */
public class ChatMessageEntity extends MessageBaseEntity {

    /** 消息发送状态，值即数据库里的 status */
    public enum MESSAGE_STATUS {
        /**
         * Values 0 to 5 follow declaration order, so each value equals its ordinal; a new state
         * needs the next number to keep stored values unique.
         */
        MESSAGE_FAILED(0), MESSAGE_SENDING(1), MESSAGE_SENDED(2), MESSAGE_READED(3), MESSAGE_UNREAD(4),
        MESSAGE_Dealed(5);

        private final int value;

        MESSAGE_STATUS(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** 文件（及语音）状态，值即数据库里的 fileStatus */
    public enum File_Status {
        /**
         * Values 0 to 10 follow declaration order, with upload, download and voice states sharing
         * one number scale.
         */
        TEXT(0), FILE_UNDOWNLOAD(1), FILE_DOWNLOADING(2), FILE_DOWNLOAD_FAILED(3), FILE_DOWNLOAD_PASSED(4),
        FILE_DOWNLOAD_SUCCESS(5), FILE_UPLOADING(6), FILE_UPLOAD_FAILED(7), FILE_UPLOAD_SUCCESS(8),
        VOICE_UNREAD(9), VOICE_READED(10);

        private final int value;

        File_Status(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** 文件上传地址 */
    private static String upload_address;
    /** 上传前校验文件是否存在的地址 */
    private static String upload_check_address;
    /** 文件下载地址 */
    private static String download_address;

    public static String getUpload_address() {
        return upload_address;
    }

    /**
     * Static, so setting an address changes it for every instance at once; all three addresses
     * stay null until set.
     */
    public static void setUpload_address(String upload_address) {
        ChatMessageEntity.upload_address = upload_address;
    }

    public static String getUpload_check_address() {
        return upload_check_address;
    }

    public static void setUpload_check_address(String upload_check_address) {
        ChatMessageEntity.upload_check_address = upload_check_address;
    }

    public static String getDownload_address() {
        return download_address;
    }

    public static void setDownload_address(String download_address) {
        ChatMessageEntity.download_address = download_address;
    }
    /**
     * The server message id, which is the only field equals compares.
     */
    private String mesSvrID;
    /**
     * A constant from the base class's MESSAGE_TYPE; its getValue gives the number the enum
     * describes as the stored type.
     */
    private MessageBaseEntity.MESSAGE_TYPE messageType;
    /**
     * Kept separately from status, so one message carries both a MESSAGE_STATUS and a File_Status.
     */
    private File_Status fileStatus;
    private MESSAGE_STATUS status;
    /**
     * SEND or RECEIVER from the base class; null until set, like every object field here.
     */
    private MessageBaseEntity.MESSAGE_SOURCE_TYPE mSourceType;
    private String filePath;
    private String fileId;
    private String mediaId;
    private String url;
    private String md5;
    /**
     * Also settable from a float through the overload below, which drops the fraction.
     */
    private long length;
    private String userId;
    private String userName;
    private String targetId;
    private String userAvatar;
    private String targetName;
    private long time;
    private int width;
    private int height;
    private int thumbwidth;
    private int thumbheight;
    private float voiceTime;
    private int movielength;
    private double latitude;
    private double longitude;
    private String address;
    /**
     * The getter returns this same reference, so changes made through it alter this entity's data.
     */
    private JSONObject data;
    private int isContinuity;
    private String sourceName;
    private String draft;
    private int progress;
    private boolean myPCMessage;
    private boolean top;

    /**
     * Leaves numeric fields at 0, booleans false and every object field null.
     */
    public ChatMessageEntity() {
    }

    public String getMesSvrID() {
        return mesSvrID;
    }

    public void setMesSvrID(String mesSvrID) {
        this.mesSvrID = mesSvrID;
    }

    public MessageBaseEntity.MESSAGE_TYPE getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageBaseEntity.MESSAGE_TYPE messageType) {
        this.messageType = messageType;
    }

    public File_Status getFileStatus() {
        return fileStatus;
    }

    public void setFileStatus(File_Status fileStatus) {
        this.fileStatus = fileStatus;
    }

    public MESSAGE_STATUS getStatus() {
        return status;
    }

    public void setStatus(MESSAGE_STATUS status) {
        this.status = status;
    }

    public MessageBaseEntity.MESSAGE_SOURCE_TYPE getmSourceType() {
        return mSourceType;
    }

    public void setmSourceType(MessageBaseEntity.MESSAGE_SOURCE_TYPE mSourceType) {
        this.mSourceType = mSourceType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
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

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getThumbwidth() {
        return thumbwidth;
    }

    public void setThumbwidth(int thumbwidth) {
        this.thumbwidth = thumbwidth;
    }

    public int getThumbheight() {
        return thumbheight;
    }

    public void setThumbheight(int thumbheight) {
        this.thumbheight = thumbheight;
    }

    public float getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(float voiceTime) {
        this.voiceTime = voiceTime;
    }

    public int getMovielength() {
        return movielength;
    }

    public void setMovielength(int movielength) {
        this.movielength = movielength;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public int getIsContinuity() {
        return isContinuity;
    }

    public void setIsContinuity(int isContinuity) {
        this.isContinuity = isContinuity;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /** 是否本人在PC端发出的消息 */
    public boolean isMyPCMessage() {
        return myPCMessage;
    }

    public void setMyPCMessage(boolean myPCMessage) {
        this.myPCMessage = myPCMessage;
    }

    /** 文件长度以小数给出时取整数部分 */
    public void setLength(float length) {
        // The cast truncates: 1023.9f becomes 1023, NaN becomes 0, and values beyond the long
        // range clamp to its limits. An int argument selects the long version, because int to long
        // is the more specific widening. A double argument matches neither version and needs a
        // cast.
        setLength((long) length);
    }

    /** 会话是否置顶 */
    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    /** 内容为JSON对象时保存其文本 */
    public void setMessageContent(JSONObject content) {
        // A null object stores null content. A bare null literal is ambiguous between the String
        // and JSONObject versions and needs a cast.
        setMessageContent(content == null ? null : content.toJSONString());
    }

    /** 同一条消息：服务器消息id相同 */
    public boolean equals(ChatMessageEntity other) {
        // This overloads, rather than overrides, Object.equals, so calls through an Object
        // reference, as in collections, still compare identity.
        if (other == null) {
            return false;
        }
        if (other == this) {
            return true;
        }
        // Two distinct messages without a server id are never equal, even if every other field
        // matches.
        return mesSvrID != null && mesSvrID.equals(other.mesSvrID);
    }
}
