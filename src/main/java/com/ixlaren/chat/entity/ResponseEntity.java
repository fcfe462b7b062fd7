/*
 * Builds a received ChatMessageEntity from a server JSON object. The constructor first loads the
 * current user's info, then runs initResponseMsg. That method maps the "type" string to a chat
 * object type and maps the integer "msgType" back to a message type enum. Media types pass their
 * nested payload to small helpers that share a common init for the attachment fields. Afterwards
 * it adds the group sender head, the local file path, the conversation id and the read status.
 * Only a JSONObject argument is parsed. Any other object leaves the entity with nothing set but
 * its RECEIVER source type.
 */
package com.ixlaren.chat.entity;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.file.FilePathConfigUtil;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.ixlaren.business.db.util.ChatUtil;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.business.message.receive.msg.listworkreminder.WorkReminderListItemData;
import com.ixlaren.message.LastMessageUtils;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.ConfigUtil;

import java.io.File;

public class ResponseEntity {

    /**
     * Created here and filled in place by every helper. getChatEntity hands out this same
     * instance.
     */
    private ChatMessageEntity chatEntity = new ChatMessageEntity();
    private UserInfo userInfo;

    public ResponseEntity(Object object, Context context) {
        userInfo = ColleagueUtil.getUserInfo(context);
        initResponseMsg(object, context);
    }

    private void initResponseMsg(Object object,
                                 Context context) {
        // RECEIVER is the default. It is switched to SEND only when the source id matches the
        // value checked near the end.
        chatEntity.setmSourceType(MessageBaseEntity.MESSAGE_SOURCE_TYPE.RECEIVER);

        if (object instanceof JSONObject) {
            JSONObject json = (JSONObject) object;
            // The "message" field holds the per-type payload as a JSON string, so it is parsed a
            // second time into its own object.
            JSONObject jscontent = JSONObject
                    .parseObject(json.getString("message"));

            String sourceId = json.getString("sourceId");
            String sourceName = json.getString("sourceName");
            String targetId = json.getString("targetId");
            long time = json.getLongValue("time");
            String id = json.getString("id");
            chatEntity.setTime(time);
            chatEntity.setMesSvrID(id);

            // Group messages store the group id and name as the entity's user id and name, and
            // keep the sender's name apart in sourceName. The other known types store the sender
            // in those fields. A type string that matches no branch leaves the chat object type
            // unset.
            if (json.getString("type").equals("group")) {
                chatEntity
                        .setChatObjectType(MessageBaseEntity.CHAT_OBJECT_TYPE.GROUP_NOTICE);
                String groupId = json.getString("groupId");
                String groupName = json.getString("groupName");
                chatEntity.setUserId(groupId);
                chatEntity.setUserName(groupName);
                chatEntity.setSourceName(sourceName);
            } else if (json.getString("type").equals("user")) {
                chatEntity
                        .setChatObjectType(MessageBaseEntity.CHAT_OBJECT_TYPE.PERSONAL_NOTICE);
                chatEntity.setUserId(sourceId);
                chatEntity.setUserName(sourceName);
            } else if (json.getString("type").equals("system")) {
                chatEntity
                        .setChatObjectType(MessageBaseEntity.CHAT_OBJECT_TYPE.SYSTEM_NOTICE);
                chatEntity.setUserId(sourceId);
                chatEntity.setUserName(sourceName);
            } else if (json.getString("type").equals("appremind")) {
                chatEntity
                        .setChatObjectType(MessageBaseEntity.CHAT_OBJECT_TYPE.APPREMIND);
                chatEntity.setUserId(sourceId);
                chatEntity.setUserName(sourceName);
            }
            // The avatar always comes from sourceId, so group messages show the sending member's
            // avatar, not a group image.
            String avatar = ConfigUtil.getUserIdImgUrl(true, sourceId);
            chatEntity.setUserAvatar(avatar);
            switch (json.getIntValue("msgType")) {
                case 1://系统
                    chatEntity
                            .setMessageType(MessageBaseEntity.MESSAGE_TYPE.SYSTEM);
                    break;
                case 2:
                    chatEntity
                            .setMessageType(MessageBaseEntity.MESSAGE_TYPE.TEXT);
                    /***********json中解析*******************/
                    chatEntity.setMessageContent(jscontent.getString("txt"));
                    // This status is overwritten by the read-status step after the switch.
                    chatEntity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_READED);
                    chatEntity.setFileStatus(ChatMessageEntity.File_Status.TEXT);
                    break;
                case 3:
                    chatEntity.setMessageType(MessageBaseEntity.MESSAGE_TYPE.PICTRUE);
                    initImgMessage(jscontent, chatEntity, context);
                    break;
                case 4:
                    chatEntity.setMessageType(MessageBaseEntity.MESSAGE_TYPE.VOICE);
                    initVoiceMessage(jscontent, chatEntity, context);
                    break;
                case 5:
                    chatEntity.setMessageType(MessageBaseEntity.MESSAGE_TYPE.LOCATIONMAP);
                    initLocationMessage(jscontent, chatEntity);
                    break;
                case 6:
                    chatEntity.setMessageType(MessageBaseEntity.MESSAGE_TYPE.FILE);
                    initFileMessage(jscontent, chatEntity, context);
                    break;
                // Rich link messages keep the whole payload as data. The visible content becomes
                // "sourceName : title" of the first item only, and an empty or missing items array
                // leaves the content unset.
                case 7:
                    chatEntity.setMessageType(MessageBaseEntity.MESSAGE_TYPE.RICH_TEXT_lINK);
                    chatEntity.setFileStatus(ChatMessageEntity.File_Status.TEXT);
                    chatEntity.setData(jscontent);
                    JSONArray items = jscontent.getJSONArray("items");
                    if (items != null && !items.isEmpty()) {
                        JSONObject obj = (JSONObject) items.get(0);
                        WorkReminderListItemData item = JSON.toJavaObject(obj, WorkReminderListItemData.class);
                        chatEntity.setMessageContent(sourceName + " : " + item.getTitle());
                    }
                    break;
                case 8:
                    chatEntity.setMessageType(MessageBaseEntity.MESSAGE_TYPE.VIDEO);
                    initVideoMessage(jscontent, chatEntity, context);
                    break;
                // Screenshot notices are parsed with the video helper, so they also get video size
                // fields and attachment fields.
                case 9:
                    chatEntity.setMessageType(MessageBaseEntity.MESSAGE_TYPE.MsgMediaTypeScreenShock);
                    initVideoMessage(jscontent, chatEntity, context);
                    break;
                case 10:
                    chatEntity.setMessageType(MessageBaseEntity.MESSAGE_TYPE.DELETE_CHAT_MESSAGE_BACK);
                    break;
            }
            //群消息的内容放在content中
            if (chatEntity.getChatObjectType() == MessageBaseEntity.CHAT_OBJECT_TYPE.GROUP_NOTICE) {
                String head = sourceId + "@" + sourceName + ":";
                String message = head + chatEntity.getMessageContent();
                chatEntity.setMessageContent(message);
            }

            // The path joins the per-user directory with the last path segment of the media id.
            // Types that set no media id get a null name, which string concatenation turns into
            // the text "null".
            chatEntity.setFilePath(FilePathConfigUtil.getInstance(context)
                    .getFilePath(userInfo.getUserId(), chatEntity, false)
                    + "/" + localFileName(chatEntity.getMediaId()));
            chatEntity.setData(jscontent);
            //确定一下app中的conversation ID
            chatEntity.setTargetId(targetId);
            // Runs after every type branch and replaces any status set there. A message counts as
            // read only when LastMessageUtils.targetId equals this entity's user id, which is the
            // group id for groups. A blank value makes it unread.
            if (StringUtils.isBlank(LastMessageUtils.targetId)) {
                chatEntity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_UNREAD);
            } else if (LastMessageUtils.targetId.equals(chatEntity.getUserId()))
                chatEntity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_READED);
            else
                chatEntity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_UNREAD);
            // A message whose source id equals the stored user id is marked as sent and read,
            // overriding both the RECEIVER source type and the status chosen above.
            if (sourceId.equals(BusinessBroadcastUtils.USER_VALUE_USER_ID)) {
                chatEntity.setmSourceType(MessageBaseEntity.MESSAGE_SOURCE_TYPE.SEND);
                chatEntity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_READED);
            }
        }
    }

    private void initLocationMessage(JSONObject json, ChatMessageEntity entity) {
        String address = json.getString("address");
        double longitude = json.getDouble("lo");
        double latitude = json.getDouble("la");
        entity.setAddress(address);
        entity.setLongitude(longitude);
        entity.setLatitude(latitude);
        entity.setMessageContent(json.toJSONString());
        entity.setFileStatus(ChatMessageEntity.File_Status.FILE_UPLOAD_SUCCESS);
    }

    private void initFileMessage(JSONObject json,
                                 ChatMessageEntity entity, Context context) {
        // init first sets the media id to "attachId.attachExt", and the title then replaces it.
        // That order is why a received file's local name comes from its title.
        entity.setFileStatus(ChatMessageEntity.File_Status.FILE_UNDOWNLOAD);
        init(json, entity, context);
        entity.setMediaId(json.getString("title"));
    }

    private void initVideoMessage(JSONObject json,
                                  ChatMessageEntity entity, Context context) {
        entity.setFileStatus(ChatMessageEntity.File_Status.FILE_UNDOWNLOAD);
        int movielength = json.getIntValue("videolength");

        entity.setMovielength(movielength);
        int width = json.getIntValue("width");
        entity.setWidth(width);
        int height = json.getIntValue("height");
        entity.setHeight(height);

        init(json, entity, context);

    }

    private void initImgMessage(JSONObject json, ChatMessageEntity entity,
                                Context context) {
        int width = json.getIntValue("thumbw");
        int height = json.getIntValue("thumbh");
        entity.setThumbheight(height);
        entity.setThumbwidth(width);
        entity.setFileStatus(ChatMessageEntity.File_Status.FILE_UNDOWNLOAD);
        init(json, entity, context);
    }

    private void initVoiceMessage(JSONObject json,
                                  ChatMessageEntity entity, Context context) {
        // The length is read as a float, although MessageShell sends it as a truncated int.
        float voiceLength = json.getFloatValue("voicelength");
        entity.setVoiceTime(voiceLength);
        entity.setFileStatus(ChatMessageEntity.File_Status.VOICE_UNREAD);
        init(json, entity, context);
    }

    /**
     * Shared by the picture, voice, file and video helpers. For attachId "a1b2" and attachExt
     * "jpg" it sets file id "a1b2" and media id "a1b2.jpg", and stores the whole payload as the
     * message content before the URL is added.
     */
    private void init(JSONObject json,
                      ChatMessageEntity entity, Context context) {
        String attachId = json.getString("attachId");
        String attachExt = json.getString("attachExt");
        entity.setFileId(attachId);
        entity.setMediaId(attachId + "." + attachExt);
        float length = json.getFloatValue("length");
        entity.setLength(length);
        entity.setMessageContent(json.toJSONString());

        ChatUtil.addUrlToEntity(entity, context);
    }

    public ChatMessageEntity getChatEntity() {
        return chatEntity;
    }

    /**
     * Keeps only the last name segment, so "dir/a.pdf" gives "a.pdf". A null media id gives null.
     */
    private static String localFileName(String mediaId) {
        if (mediaId == null) {
            return null;
        }
        return new File(mediaId).getName();
    }
}
