/*
 * Turns a ChatMessageEntity into an outgoing wrapper that holds a target id, a "group" or "user"
 * route, an integer message type and a JSON payload. The constructor calls init, which picks the
 * route from the chat object type and the integer code from the message type. For picture, voice,
 * file and video it then calls a per-type helper that fills the payload. The payload-building init
 * then writes that payload back into the entity's message content and saves the entity to its chat
 * table. The code numbers 1 to 10, except 7, are the ones that ResponseEntity reads back into enum
 * values.
 */
package com.ixlaren.chat.entity;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.string.MD5StringUtil;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.android.miracle.coreutillib.db.DbTableUtil;
import com.ixlaren.business.db.tables.Chat;
import com.ixlaren.business.db.util.ChatUtil;

import java.io.File;
import java.io.FileNotFoundException;

public class MessageShell {

    //携带的数据
    private JSONObject message;

    //谁接收
    private String targetId;

    //如果以户的话发给user，群用发给group
    private String type;

    //消息类型，文本等等
    private int msgType;

    public JSONObject getMessage() {
        return message;
    }

    public void setMessage(JSONObject message) {
        this.message = message;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getType() {
        return type;
    }

    public MessageShell() {
    }

    public void setType(String type) {
        this.type = type;
    }

    public MessageShell(ChatMessageEntity entity) {
        init(entity);
    }

    /**
     * Starts a new empty payload on each call, so system, screenshot and delete-back messages go
     * out with an empty JSON object. A message type with no case keeps msgType at 0.
     */
    private void init(ChatMessageEntity entity) {
        message = new JSONObject();
        targetId = entity.getTargetId();
        // Only GROUP_NOTICE goes to "group"; personal, system and any other object type are routed
        // as "user".
        switch (entity.getChatObjectType()) {
            case GROUP_NOTICE:
                type = "group";
                break;
            default:
                type = "user";
                break;
        }
        switch (entity.getMessageType()) {
            case SYSTEM:
                //系统
                msgType = 1;
                break;
            case TEXT:
                msgType = 2;
                // Stored group text carries the sender head "userId@userName:", so everything up
                // to the first colon is cut before sending; for example "u7@Ann:see: here" sends
                // "see: here". Text with no colon is sent unchanged.
                if (entity.getChatObjectType() == MessageBaseEntity.CHAT_OBJECT_TYPE.GROUP_NOTICE) {
                    String content = entity.getMessageContent();
                    if (content.contains(":")) {
                        content = content.substring(content.indexOf(":") + 1);
                    }
                    message.put("txt", content);
                } else
                    message.put("txt", entity.getMessageContent());
                break;
            case PICTRUE:
                msgType = 3;
                initImgMsg(entity, message);
                break;
            case VOICE:
                msgType = 4;
                initVoiceMsg(entity, message);
                break;
            case LOCATIONMAP:
                msgType = 5;
                initLocationMap(entity, message);
                break;
            case FILE:
                msgType = 6;
                initFileMsg(entity, message);
                break;
            case VIDEO:
                msgType = 8;
                initVideoMsg(entity, message);
                break;
            case MsgMediaTypeScreenShock:
                msgType = 9;
                break;
            case DELETE_CHAT_MESSAGE_BACK:
                msgType = 10;
                break;
        }
    }

    private void initFileMsg(ChatMessageEntity entity, JSONObject obj) {
        try {
            String name = entity.getMediaId();
            obj.put("title", name);
            // A local file that is gone since its upload gives the md5 the entity was built with.
            File file = new File(entity.getFilePath());
            obj.put("md5", file.exists() ? MD5StringUtil.fileToMD5(file) : entity.getMd5());
            init(entity, obj, getExt(entity));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initVideoMsg(ChatMessageEntity entity, JSONObject obj) {
        try {
            obj.put("videolength", entity.getMovielength());
            File file = new File(entity.getFilePath());
            // Uses the same rule as the file branch: the hash of the file on disk when it exists,
            // or the md5 already on the entity.
            obj.put("md5", file.exists() ? MD5StringUtil.fileToMD5(file) : entity.getMd5());
            obj.put("width", entity.getWidth());
            obj.put("height", entity.getHeight());
            init(entity, obj, getExt(entity));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initVoiceMsg(ChatMessageEntity entity, JSONObject obj) {
        // The cast truncates the stored voice time, so 3.7 seconds is sent as 3.
        obj.put("voicelength", (int) entity.getVoiceTime());
        init(entity, obj, getExt(entity));
    }

    private void initImgMsg(ChatMessageEntity entity, JSONObject obj) {
        obj.put("thumbw", entity.getThumbwidth());
        obj.put("thumbh", entity.getThumbheight());
        init(entity, obj, getExt(entity));
    }

    private void initLocationMap(ChatMessageEntity entity, JSONObject obj) {
        obj.put("lo", entity.getLongitude());
        obj.put("la", entity.getLatitude());
        obj.put("address", entity.getAddress());
        // Location messages replace the entity content with the payload but skip init, so they get
        // no group head and no database update here.
        entity.setMessageContent(obj.toJSONString());
    }

    /**
     * Adds the attachment id, length and extension shared by media payloads, then stores the
     * payload JSON as the entity content.
     */
    private void init(ChatMessageEntity entity, JSONObject obj, String ext) {
        float length = entity.getLength();
        String fileId = entity.getFileId();
        obj.put("attachId", fileId);
        obj.put("length", length);
        obj.put("attachExt", ext);
        //手动存储数据库
        if (MessageBaseEntity.CHAT_OBJECT_TYPE.GROUP_NOTICE.equals(entity.getChatObjectType())) {
            // For groups the content takes the form "userId@userName:{json}", the same head that
            // ResponseEntity puts on received group messages and that the text branch cuts off.
            String content = entity.getUserId() + "@" + entity.getUserName() + ":" + obj.toJSONString();
            entity.setMessageContent(content);
        } else
            entity.setMessageContent(obj.toJSONString());
        // The chat table is chosen per target id, so the update lands in that conversation's
        // table, keyed by the server message id.
        String tableName = DbTableUtil.getTableName(Chat.class, entity.getTargetId());
        ChatUtil.updateChat_Status_fileStatus_message(tableName, entity, entity.getMesSvrID());
    }


    /**
     * Takes the text after the last dot of the media id, for example "report.v2.pdf" gives "pdf".
     * A name without a dot is returned whole. A blank name falls back to a default chosen by
     * message type.
     */
    private String getExt(ChatMessageEntity entity) {
        String name = entity.getMediaId();
        String ext = "";
        if (StringUtils.isBlank(name)) {
            switch (entity.getMessageType()) {
                case PICTRUE:
                    ext = "jpg";
                    break;
                case VOICE:
                    ext = "amr";
                    break;
                default:
                    ext = "temp";
                    break;
            }
        } else {
            String[] strs = name.split("\\.");
            ext = strs[strs.length - 1];
        }
        return ext;
    }
}
