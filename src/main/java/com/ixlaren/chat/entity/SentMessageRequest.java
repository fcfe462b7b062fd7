/*
 * Builds outgoing chat message entities, stores them locally and hands them to the socket layer
 * for sending. Each builder fills one shared ChatMessageEntity by calling initSendMessage for the
 * common fields and then setting the fields for its type. For file, video and voice builders,
 * perfertEntity then replaces the content with a JSON attachment description. Media entities are
 * saved through ChatUtil and queued as upload tasks in TaskManager. A matching send*Message call
 * later adopts a finished entity, attaches a download URL and sends it; text, shock and location
 * builders send right away.
 */
package com.ixlaren.chat.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.http.MyHttpUtils;
import com.android.miracle.app.util.imgload.ImageLoadUtils;
import com.android.miracle.app.util.string.MD5StringUtil;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.system.DeviceUtils;
import com.android.miracle.chat.MessageBaseEntity.CHAT_OBJECT_TYPE;
import com.android.miracle.chat.MessageBaseEntity.MESSAGE_SOURCE_TYPE;
import com.android.miracle.chat.MessageBaseEntity.MESSAGE_TYPE;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.android.miracle.chat.entity.ChatMessageEntity.File_Status;
import com.android.miracle.chat.entity.ChatMessageEntity.MESSAGE_STATUS;
import com.android.miracle.chat.manager.TaskManager;
import com.android.miracle.chat.manager.bean.TaskBean;
import com.android.miracle.chat.manager.utils.ChatMessageEntityToTask;
import com.ixlaren.business.db.util.ChatUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.util.ConfigUtil;
import com.ixlaren.util.SocketMessageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import static com.ixlaren.util.BusinessBroadcastUtils.USER_VALUE_TICKET;
import static com.ixlaren.util.ConfigUtil.DOWNLOAD_ADDRESS;

/**
 * One instance wraps one mutable entity, and every builder writes into it, so reusing an instance
 * for a second message overwrites the first message's fields unless a new entity is passed in.
 */
public class SentMessageRequest {
    // 当前消息包装的entity
    private ChatMessageEntity entity;
    private Context context;
    /**
     * Defaults to an empty string rather than null, so getTargetName never returns null unless
     * null is set explicitly.
     */
    private String targetName = "";

    public SentMessageRequest(Context context) {
        entity = new ChatMessageEntity();
        this.context = context;
    }

    public SentMessageRequest(Context context, ChatMessageEntity entity) {
        this.entity = entity;
        this.context = context;
    }

    public String getTargetName() {
        return targetName;
    }

    /**
     * Copies the name onto the current entity only; an entity later adopted by sendChatMessage or
     * a send*Message method does not receive it.
     */
    public void setTargetName(String targetName) {
        this.targetName = targetName;
        if (null != entity) {
            entity.setTargetName(targetName);
        }
    }

    /**
     * With isGetForwardEntity set, the entity skips the local save but is still queued for upload.
     * Either way it returns null if an equal task is already waiting, with a short toast, or if
     * the file cannot be read.
     */
    public ChatMessageEntity getFileMessageEntity(UserInfo userInfo, CHAT_OBJECT_TYPE objectType, String filePath, String fileID, String targetId, boolean isGetForwardEntity) {
        try {
            initSendMessage(targetId, objectType, userInfo.getUserId(), userInfo.getName(), filePath, "[\u6587\u4ef6]");
            entity.setMediaId(fileID);
            entity.setMessageType(MESSAGE_TYPE.FILE);
            // The hash is computed again here; a FileNotFoundException thrown at this point
            // reaches the catch below and turns the whole call into null.
            entity.setMd5(MD5StringUtil.fileToMD5(new File(filePath)));
            perfertEntity(entity);
            TaskBean task = ChatMessageEntityToTask.chatMessageTurnTask(entity);
            // The duplicate check comes before the save, so a file already waiting in the queue is
            // neither stored again nor queued twice.
            if (!TaskManager.getInstance().containTaskInWaitTaskQueue(task)) {
                if (!isGetForwardEntity) {
                    if (ChatUtil.saveChatMessage(context, entity, false)) {
                        TaskManager.getInstance().addTaskToWaitTaskQueue(task);
                        return entity;
                    } else {
                        return null;
                    }
                } else {
                    TaskManager.getInstance().addTaskToWaitTaskQueue(task);
                    return entity;
                }
            } else {
                Toast.makeText(context, "\u5f53\u524d\u6587\u4ef6\u5df2\u7ecf\u5728\u53d1\u9001\u961f\u5217\u4e2d", Toast.LENGTH_SHORT)
                        .show();
                return null;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Unlike the file builder, a forward request returns before the duplicate check, without
     * saving or queueing the upload task.
     */
    public ChatMessageEntity getVideoMessageEntity(UserInfo userInfo, CHAT_OBJECT_TYPE objectType, String filePath, String fileID, String targetId, int movieLength,
                                                   int videoWidth, int videoHeight, boolean isGetForwardEntity) {
        try {
            initSendMessage(targetId, objectType, userInfo.getUserId(), userInfo.getName(), filePath, "[\u89c6\u9891]");
            entity.setMediaId(fileID);
            entity.setMessageType(MESSAGE_TYPE.VIDEO);
            entity.setMd5(MD5StringUtil.fileToMD5(new File(filePath)));
            entity.setMovielength(movieLength);
            entity.setWidth(videoWidth);
            entity.setHeight(videoHeight);
            perfertEntity(entity);
            TaskBean task = ChatMessageEntityToTask.chatMessageTurnTask(entity);
            if (isGetForwardEntity) {
                return entity;
            } else if (!TaskManager.getInstance().containTaskInWaitTaskQueue(task)) {
                if (ChatUtil.saveChatMessage(context, entity, false)) {
                    TaskManager.getInstance().addTaskToWaitTaskQueue(task);
                    return entity;
                } else {
                    return null;
                }
            } else {
                Toast.makeText(context, "\u5f53\u524d\u6587\u4ef6\u5df2\u7ecf\u5728\u53d1\u9001\u961f\u5217\u4e2d", Toast.LENGTH_SHORT)
                        .show();
                return null;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * No upload task is queued here, and the duplicate check is skipped. The caller's width and
     * height go only to the thumb fields. The JSON content takes its size from the decoded bitmap
     * instead.
     */
    public ChatMessageEntity getImageMessageEntity(UserInfo userInfo, CHAT_OBJECT_TYPE objectType, String imagePath, String imageId, String targetId,
                                                   int width, int height, boolean isGetForwardEntity) {
        initSendMessage(targetId, objectType, userInfo.getUserId(), userInfo.getName(), imagePath, "[\u56fe\u7247]");
        // initSendMessage swallows its own exceptions, so a missing media id is the only sign that
        // the path was empty or that setup failed before the id was set.
        if (null == entity.getMediaId()) {
            return null;
        }
        entity.setMessageType(MESSAGE_TYPE.PICTRUE);
        entity.setThumbheight(height);
        entity.setThumbwidth(width);
        perfertEntity(entity);
        if (isGetForwardEntity) {
            return entity;
        } else {
            if (ChatUtil.saveChatMessage(context, entity, false)) {
                return entity;
            } else {
                return null;
            }
        }
    }
    /**
     * Adopts an already built entity, saves it, and then sends it whether or not the save
     * succeeded.
     */
    public void sendChatMessage(ChatMessageEntity chatMessageEntity){
        this.entity = chatMessageEntity;
        ChatUtil.saveChatMessage(context, entity, false);
        sendChatMessage();
    }
    /**
     * Returns null without any toast when the task is already queued or the save fails; only a
     * successful save queues the upload.
     */
    public ChatMessageEntity getVoiceMessageEntity( float seconds,String voiceFile, UserInfo userInfo,String targetId ,CHAT_OBJECT_TYPE objectType  ) {
        initSendMessage(targetId, objectType, userInfo.getUserId(), userInfo.getName(), voiceFile, "[\u8bed\u97f3]");
        entity.setMessageType(MESSAGE_TYPE.VOICE);
        entity.setVoiceTime(seconds);
        perfertEntity(entity);
        TaskBean task = ChatMessageEntityToTask.chatMessageTurnTask(entity);
        if (!TaskManager.getInstance().containTaskInWaitTaskQueue(task)) {
            if (ChatUtil.saveChatMessage(context, entity, false)) {
                TaskManager.getInstance().addTaskToWaitTaskQueue(task);
                return entity;
            }
        }
        return null;
    }

    /**
     * Resets the source, status, time and identity fields and assigns a fresh UUID as the server
     * message id. Any exception is printed and dropped, so callers may receive a partly filled
     * entity.
     */
    private void initSendMessage(String targetId, CHAT_OBJECT_TYPE objectType, String userID, String userName, String filePath, String content) {
        try {
            entity.setmSourceType(MESSAGE_SOURCE_TYPE.SEND);
            entity.setFileStatus(File_Status.FILE_UPLOADING);
            entity.setStatus(MESSAGE_STATUS.MESSAGE_SENDING);
            entity.setTime(System.currentTimeMillis());
            entity.setTargetId(targetId);
            entity.setChatObjectType(objectType);
            entity.setUserId(userID);
            entity.setUserName(userName);
            entity.setMesSvrID(StringUtils.getUUID());
            // The avatar URL is derived from the sender's user id, so it follows whichever user id
            // is passed in.
            entity.setUserAvatar(ConfigUtil.getUserIdImgUrl(true, userID));
            switch (objectType) {
                case GROUP_NOTICE: {
                    if (StringUtils.isEmpty(filePath)) {
                        // Group notices carry the sender inline, so user "42" named "Ann" with
                        // content "hi" yields "42@Ann:hi".
                        String messageContent = userID + "@" + userName + ":" + content;
                        entity.setMessageContent(messageContent);
                    } else {
                        entity.setFilePath(filePath);
                        entity.setLength(new File(filePath).length());
                        entity.setMd5(MD5StringUtil.fileToMD5(new File(filePath)));
                        String[] strs = filePath.split("/");
                        // The media id is the last path segment, so a path ending in "/" leaves an
                        // empty media id.
                        String mediaId = strs[strs.length - 1];
                        entity.setMediaId(mediaId);
                        // A name with no dot uses the whole name as fileId. For
                        // example, "/sdcard/chat/photo.jpg" gives mediaId "photo.jpg" and fileId
                        // "photo".
                        int indexLastPoint = mediaId.lastIndexOf(".");
                        String fileId = indexLastPoint < 0 ? mediaId : (String) mediaId.subSequence(0, indexLastPoint);
                        entity.setFileId(fileId);
                    }
                    break;
                }
                default: {
                    // Without a file path, the content is stored as given; with one, any text
                    // content is not set here, and perfertEntity later replaces it for media
                    // types.
                    if (StringUtils.isEmpty(filePath)) {
                        entity.setMessageContent(content);
                    } else {
                        entity.setFilePath(filePath);
                        entity.setMd5(MD5StringUtil.fileToMD5(new File(filePath)));
                        entity.setLength(new File(filePath).length());
                        String[] strs = filePath.split("/");
                        String mediaId = strs[strs.length - 1];
                        entity.setMediaId(mediaId);
                        int indexLastPoint = mediaId.lastIndexOf(".");
                        String fileId = indexLastPoint < 0 ? mediaId : (String) mediaId.subSequence(0, indexLastPoint);
                        entity.setFileId(fileId);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送文本消息
     *
     * @return 返回当前发送的实体类
     */
    public ChatMessageEntity getTextMessage(UserInfo from, String text, String targetId, CHAT_OBJECT_TYPE objectType, boolean isGetForwardEntity) {
        // An empty path makes initSendMessage store the text as content. The file status is then
        // changed from uploading to TEXT because no upload follows.
        initSendMessage(targetId, objectType, from.getUserId(), from.getName(), "", text);
        entity.setMessageType(MESSAGE_TYPE.TEXT);
        entity.setFileStatus(File_Status.TEXT);
        if (isGetForwardEntity) {
            return entity;
        } else {
            if (ChatUtil.saveChatMessage(context, entity, false)) {
                sendChatMessage();
                return entity;
            } else {
                return null;
            }
        }
    }

    public ChatMessageEntity getShockMessage(UserInfo userInfo, UserInfo targetInfo, CHAT_OBJECT_TYPE objectType) {
        // Passing an empty path and empty content leaves the content to be set just below.
        initSendMessage(targetInfo.getUserId(), objectType, userInfo.getUserId(), userInfo.getName(), "", "");
        entity.setMessageType(MESSAGE_TYPE.MsgMediaTypeScreenShock);
        entity.setFileStatus(File_Status.TEXT);
        entity.setMessageContent("\u4f60\u6296\u4e86" + targetInfo.getName() + "\u4e00\u4e0b\uff01");
        if (ChatUtil.saveChatMessage(context, entity, false)) {
            // The generated notice text is present only while the entity is saved. The content is
            // cleared before the socket send, so the stored row and the sent payload differ.
            this.entity.setMessageContent("");
            sendChatMessage();
            return entity;
        } else {
            return null;
        }
    }

    /**
     * initSendMessage is not called, so the id, sender and target fields come from the entity
     * already held. The given id is placed into the server id field that the delete call reads
     * back.
     */
    public ChatMessageEntity sendDeleteBackMessage(String messageId) {
        entity.setmSourceType(MESSAGE_SOURCE_TYPE.SEND);
        entity.setFileStatus(File_Status.FILE_UPLOADING);
        entity.setStatus(MESSAGE_STATUS.MESSAGE_SENDING);
        entity.setMesSvrID(messageId);
        entity.setMessageType(MESSAGE_TYPE.DELETE_CHAT_MESSAGE_BACK);
        entity.setMessageContent("\u4f60\u6b63\u5728\u64a4\u56de\u4e86\u4e00\u6761\u6d88\u606f");
        if (null != entity) {
            SocketMessageUtil.sendDeleteChatMessage(entity.getMesSvrID(), true, entity);
        }
        return entity;
    }

    /**
     * Builds a text entity with an upload-success status but never saves or sends it; the caller
     * decides what to do with it.
     */
    public ChatMessageEntity initCaogaoChatMessageEntity(UserInfo from, String text, String targetId, CHAT_OBJECT_TYPE objectType) {
        initSendMessage(targetId, objectType, from.getUserId(), from.getName(), "", text);
        entity.setMessageType(MESSAGE_TYPE.TEXT);
        entity.setFileStatus(File_Status.FILE_UPLOAD_SUCCESS);
        return entity;
    }

    /**
     * These four senders are identical. Each expects an entity whose file id is set, because
     * addUrl puts that id in the download URL.
     */
    public ChatMessageEntity sendFileMessage(ChatMessageEntity entity) {
        this.entity = entity;
        addUrl();
        sendChatMessage();
        return entity;
    }

    public ChatMessageEntity sendVideoMessage(ChatMessageEntity entity) {
        this.entity = entity;
        addUrl();
        sendChatMessage();
        return entity;
    }

    public ChatMessageEntity sendImageMessage(ChatMessageEntity entity) {
        this.entity = entity;
        addUrl();
        sendChatMessage();
        return entity;
    }

    public ChatMessageEntity sendVoiceMessage(ChatMessageEntity entity) {
        this.entity = entity;
        addUrl();
        sendChatMessage();
        return entity;
    }

    /**
     * Type and coordinates are set before initSendMessage, which leaves them untouched. The
     * content becomes JSON such as {"lo":1.5,"la":2.5,"address":"..."}; group notices keep the
     * sender prefix. The file status stays at uploading because nothing resets it.
     */
    public ChatMessageEntity sendLocationMessage(UserInfo from, double lo, double la, String targetId, String locationInfo, CHAT_OBJECT_TYPE objectType) {
        entity.setMessageType(MESSAGE_TYPE.LOCATIONMAP);
        entity.setAddress(locationInfo);
        entity.setLatitude(la);
        entity.setLongitude(lo);
        JSONObject obj = new JSONObject();
        obj.put("lo", lo);
        obj.put("la", la);
        obj.put("address", locationInfo);
        String content = obj.toJSONString();
        initSendMessage(targetId, objectType, from.getUserId(), from.getName(), "", content);
        if (ChatUtil.saveChatMessage(context, entity, false)) {
            sendChatMessage();
            return entity;
        } else {
            return null;
        }
    }

    /**
     * 发送聊天消息
     */
    public void sendChatMessage() {
        SocketMessageUtil.sendChatMessage(context, entity);
    }

    /**
     * Builds DOWNLOAD_ADDRESS followed by UTF-8 encoded id, ticket and device id parameters. A
     * HashMap is used, so the parameter order in the query string is not fixed.
     */
    private void addUrl() {
        // 设置发送文件地址
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", entity.getFileId());
        params.put("ticket", USER_VALUE_TICKET);
        params.put("mac", DeviceUtils.getInstance(context).getDeviceId());
        String url = DOWNLOAD_ADDRESS + "?"
                + MyHttpUtils.encodeParameters(params, MyHttpUtils.ENCODE_UTF8);
        entity.setUrl(url);
    }

    // 修改消息体的属性
    private void perfertEntity(ChatMessageEntity entity) {

        // 拼接发送消息的字段
        String[] strs = entity.getMediaId().split("\\.");
        JSONObject obj = new JSONObject();
        obj.put("attachId", entity.getFileId());
        // The byte length is stored as a long.
        obj.put("length", entity.getLength());
        obj.put("attachExt", strs[strs.length - 1]);
        switch (entity.getMessageType()) {
            case VOICE:
                obj.put("voicelength", entity.getVoiceTime());
                break;
            case PICTRUE:
                // When the image cannot be decoded, the thumbw and thumbh keys are omitted rather
                // than set to zero.
                Bitmap bitmap = ImageLoadUtils.getLocalFileBitMap(entity
                        .getFilePath());
                if (null != bitmap) {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    obj.put("thumbw", width);
                    obj.put("thumbh", height);
                }
                break;
            case FILE:
                obj.put("title", entity.getMediaId());
                break;
            case VIDEO:
                obj.put("videolength", entity.getMovielength());
                obj.put("width", entity.getWidth());
                obj.put("height", entity.getHeight());
                break;
            default:
                break;
        }
        // Replaces whatever content initSendMessage stored, applying the same userId@userName:
        // prefix to group notices so their JSON keeps the sender.
        switch (entity.getChatObjectType()) {
            case GROUP_NOTICE:
                String content = entity.getUserId() + "@" + entity.getUserName()
                        + ":" + obj.toJSONString();
                entity.setMessageContent(content);
                break;
            default:
                entity.setMessageContent(obj.toJSONString());
                break;
        }
    }
}
