/*
 * Helps forward chat messages and fills in local fields of received messages. The static
 * setTextMessage and setFileMessage delegate to a lazily created singleton. Both check
 * connectivity, build an outgoing entity and broadcast it under "forward_chat_message"; file
 * messages are also sent through SentMessageRequest first. getJsonFromEntity extracts the JSON
 * part of non-text content. completionMessageEntity parses that JSON to fill empty fields and
 * reports through CompletionMessageEntityCallBack.
 */
package com.ixlaren.chat.message.util;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.file.FilePathConfigUtil;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.system.NetWorkUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.MessageBaseEntity.MESSAGE_TYPE;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.ixlaren.business.db.util.ChatUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.chat.entity.SentMessageRequest;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.ConfigUtil;

public class ChatMessageUtils {

    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads see only
     * a fully constructed instance.
     */
    private static volatile ChatMessageUtils instance = null;

    private ChatMessageUtils() {
    }

    protected static ChatMessageUtils getInstance() {
        // The first check skips locking once the instance exists; the second check, inside the
        // lock, stops two threads from both creating one.
        if (instance == null) {
            synchronized (ChatMessageUtils.class) {
                if (instance == null) {
                    instance = new ChatMessageUtils();
                }
            }
        }
        return instance;
    }

    public static void setTextMessage(Context context, UserInfo userInfo, String content, String targetName
            , String targetId, MessageBaseEntity.CHAT_OBJECT_TYPE chatType) {
        getInstance().sentTextMsg(context, userInfo, content, targetName, targetId, chatType);
    }

    public static void setFileMessage(Context context, UserInfo userInfo, ChatMessageEntity oldChatMsgEntity, String targetId, MessageBaseEntity.CHAT_OBJECT_TYPE chatType, boolean isfailed) {
        getInstance().setFileTypeMsg(context, userInfo, oldChatMsgEntity, targetId, chatType, isfailed);
    }

    /**
     * When offline, only a toast is shown and nothing is broadcast. Otherwise the text entity gets
     * the target name before it is broadcast.
     */
    public void sentTextMsg(Context context, UserInfo userInfo, String content, String targetName, String targetId, MessageBaseEntity.CHAT_OBJECT_TYPE chatType) {
        if (!NetWorkUtils.getInstance(context).isConnected()) {
            ToastUtils.showShort(context, "当前无网络，无法转发！");
        } else {
            ChatMessageEntity entity = new SentMessageRequest(context).getTextMessage(userInfo, content, targetId, chatType, false);
            entity.setTargetName(targetName);
            BusinessBroadcastUtils.sendBroadcast(context, "forward_chat_message", entity);
        }
    }

    /**
     * Copies the old message's payload fields into a new outgoing entity. It gets a fresh UUID as
     * mesSvrID, the current time and the current user as sender. With isfailed set, the file
     * status becomes upload-failed and the copied message status is overridden with
     * MESSAGE_FAILED.
     */
    public void setFileTypeMsg(Context context, UserInfo userInfo, ChatMessageEntity oldChatMsgEntity, String targetId, MessageBaseEntity.CHAT_OBJECT_TYPE chatType, boolean isfailed) {
        ChatMessageEntity entity = new ChatMessageEntity();
        entity.setChatObjectType(chatType);
        entity.setmSourceType(MessageBaseEntity.MESSAGE_SOURCE_TYPE.SEND);
        entity.setTargetId(targetId);
        entity.setMessageType(oldChatMsgEntity.getMessageType());
        entity.setData(oldChatMsgEntity.getData());
        entity.setFileId(oldChatMsgEntity.getFileId());
        if (isfailed) {
            entity.setFileStatus(ChatMessageEntity.File_Status.FILE_UPLOAD_FAILED);
        } else {
            entity.setFileStatus(ChatMessageEntity.File_Status.FILE_UPLOAD_SUCCESS);
        }
        entity.setLatitude(oldChatMsgEntity.getLatitude());
        entity.setLength(oldChatMsgEntity.getLength());
        entity.setLongitude(oldChatMsgEntity.getLongitude());
        entity.setMd5(oldChatMsgEntity.getMd5());
        entity.setMediaId(oldChatMsgEntity.getMediaId());
        entity.setFilePath(oldChatMsgEntity.getFilePath());
        entity.setMessageContent(oldChatMsgEntity.getMessageContent());
        entity.setMesSvrID(StringUtils.getUUID());
        entity.setStatus(oldChatMsgEntity.getStatus());
        if (isfailed) {
            entity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_FAILED);
        }
        entity.setAddress(oldChatMsgEntity.getAddress());
        entity.setThumbheight(oldChatMsgEntity.getThumbheight());
        entity.setThumbwidth(oldChatMsgEntity.getThumbwidth());
        entity.setMovielength(oldChatMsgEntity.getMovielength());
        entity.setWidth(oldChatMsgEntity.getWidth());
        entity.setHeight(oldChatMsgEntity.getHeight());
        entity.setTime(System.currentTimeMillis());
        entity.setUserName(userInfo.getName());
        entity.setTargetName(oldChatMsgEntity.getTargetName());
        entity.setUserAvatar(ConfigUtil.getUserIdImgUrl(true, userInfo.getUserId()));
        entity.setUserId(userInfo.getUserId());
        entity.setUrl(oldChatMsgEntity.getUrl());
        // The entity is built before this check, but when offline it is neither sent nor
        // broadcast.
        if (!NetWorkUtils.getInstance(context).isConnected()) {
            ToastUtils.showShort(context, "当前无网络，无法转发！");
        } else {

            // The message is handed to SentMessageRequest before the broadcast carries the same
            // entity object.
            new SentMessageRequest(context).sendChatMessage(entity);
            BusinessBroadcastUtils.sendBroadcast(context, "forward_chat_message", entity);
        }
    }

    /**
     * Null-safe; drops any directory part, so "a/b.mp4" gives "b.mp4".
     */
    private static String fileName(String name) {
        return name == null ? null : new java.io.File(name).getName();
    }

    /**
     * Returns the text from the first "{" to the last "}" inclusive, so "vid{\"a\":1}" gives
     * "{\"a\":1}". It returns null for TEXT messages, empty content, or content that lacks either
     * brace.
     */
    public static String getJsonFromEntity(ChatMessageEntity entity) {
        String json = null;
        String messageContent = entity.getMessageContent();
        if (!MESSAGE_TYPE.TEXT.equals(entity.getMessageType()) && !"".equals(messageContent)
                && messageContent.contains("{") && messageContent.contains("}")) {
            int start = messageContent.indexOf("{");
            int end = messageContent.lastIndexOf("}") + 1;
            json = messageContent.substring(start, end);
        }
        return json;
    }

    /**
     * 完善消息实体本地属性。
     *
     * @param context  应用上下文
     * @param userId   当前用户ID
     * @param entity   需要完善的消息实体
     * @param callBack 完成回调函数
     */
    public static void completionMessageEntity(Context context, String userId, final ChatMessageEntity entity, CompletionMessageEntityCallBack callBack) {
        // Text messages and content without JSON end here with fail and are left unchanged.
        String json = getJsonFromEntity(entity);
        if (json == null) {
            callBack.fail("消息实体为TEXT或没有JSON字符串或字符串为空");
        } else {
            // A malformed JSON body makes fastjson throw here rather than reaching fail.
            JSONObject obj = JSONObject.parseObject(json);
            if (MESSAGE_TYPE.LOCATIONMAP.equals(entity.getMessageType())) {
                // Each field is filled only when it is "" or 0; fields already set are never
                // overwritten. A missing key calls fail and returns, and fields filled before that
                // stay changed. For example, with address already set, latitude 0 and no "la" key,
                // the method fails without touching anything.
                if ("".equals(entity.getAddress())) {
                    if (!obj.containsKey("address")) {
                        callBack.fail("没有address");
                        return;
                    }
                    entity.setAddress(obj.getString("address"));
                }
                if (entity.getLatitude() == 0) {
                    if (!obj.containsKey("la")) {
                        callBack.fail("没有la");
                        return;
                    }
                    entity.setLatitude(obj.getDoubleValue("la"));
                }
                if (entity.getLongitude() == 0) {
                    if (!obj.containsKey("lo")) {
                        callBack.fail("没有lo");
                        return;
                    }
                    entity.setLongitude(obj.getDoubleValue("lo"));
                }
                callBack.success(entity);
            } else {
                // An empty URL first needs a file id, taken from attachId when the entity has
                // none, before ChatUtil.addUrlToEntity is called.
                if ("".equals(entity.getUrl())) {
                    if ("".equals(entity.getFileId())) {
                        if (!obj.containsKey("attachId")) {
                            callBack.fail("没有attachId");
                            return;
                        }
                        entity.setFileId(obj.getString("attachId"));
                    }
                    ChatUtil.addUrlToEntity(entity, context);
                }
                if (entity.getLength() == 0) {
                    if (!obj.containsKey("length")) {
                        callBack.fail("没有length");
                        return;
                    }
                    entity.setLength(obj.getFloatValue("length"));
                }
                if ("".equals(entity.getFilePath())) {
                    if (!obj.containsKey("attachExt")) {
                        callBack.fail("没有attachExt");
                        return;
                    }
                    // The local path is the directory from FilePathConfigUtil plus "/" plus a bare
                    // file name. The name uses attachId when present and the file id otherwise;
                    // for example, attachId "abc" with attachExt "mp4" gives ".../abc.mp4".
                    entity.setFilePath(FilePathConfigUtil.getInstance(context).getFilePath(userId, entity, false) + "/"
                            + fileName((obj.containsKey("attachId") ? obj.getString("attachId") : entity.getFileId())
                            + "." + obj.getString("attachExt")));
                }
                // A failed download is reset to the not-downloaded status.
                if (entity.getFileStatus() == ChatMessageEntity.File_Status.FILE_DOWNLOAD_FAILED) {
                    entity.setFileStatus(ChatMessageEntity.File_Status.FILE_UNDOWNLOAD);
                }
                if (MESSAGE_TYPE.PICTRUE.equals(entity.getMessageType())) {
                    // If either thumbnail size is 0, both thumbh and thumbw must be present, and
                    // both are overwritten.
                    if (entity.getThumbheight() == 0 || entity.getThumbwidth() == 0) {
                        if (!obj.containsKey("thumbh") || !obj.containsKey("thumbw")) {
                            callBack.fail("thumbh和thumbw数值不全");
                            return;
                        }
                        entity.setThumbheight(obj.getIntValue("thumbh"));
                        entity.setThumbwidth(obj.getIntValue("thumbw"));
                    }
                } else if (MESSAGE_TYPE.VOICE.equals(entity.getMessageType())) {
                    if (entity.getVoiceTime() == 0) {
                        if (!obj.containsKey("voicelength")) {
                            callBack.fail("没有voicelength");
                            return;
                        }
                        entity.setVoiceTime(obj.getFloatValue("voicelength"));
                    }
                } else if (MESSAGE_TYPE.FILE.equals(entity.getMessageType())) {
                    // An empty filePath was already filled above, so this branch mostly runs when
                    // mediaId is empty. In that case the title-based path replaces the
                    // attachId-based one; a non-empty mediaId keeps the attachId-based path.
                    if ("".equals(entity.getMediaId()) || "".equals(entity.getFilePath())) {
                        if (!obj.containsKey("title")) {
                            callBack.fail("没有title");
                            return;
                        }
                        String title = fileName(obj.getString("title"));
                        entity.setFilePath(FilePathConfigUtil.getInstance(context).getFilePath(userId, entity, false) + "/" + title);
                        entity.setMediaId(title);
                    }
                }
                // Reached only when no required key was missing; the same entity is passed back,
                // now filled in.
                callBack.success(entity);
            }
        }
    }
}
