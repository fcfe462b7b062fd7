/*
 * Base for forwarding one chat message. The static handleForward picks a subclass by message type,
 * and that subclass's constructor stores the shared fields and parses the content. handleForward
 * then calls handle(), which reports through result.success or result.fail. Subclasses build the
 * outgoing entity in getResultEntity and find the local copy with getMessageFilePath, which joins
 * the user ID, file ID and the attachExt read from contentObj. getJSONObject and CopyCallBack
 * serve the static copy and rename helpers in the subclasses.
 */
package com.ixlaren.chat.message.ForwardUtil;

import android.content.Context;

import com.android.miracle.app.util.file.FilePathConfigUtil;
import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.lidroid.xutils.util.LogUtils;
import com.ixlaren.business.message.base.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 转发工具
 * </pre>
 */

public abstract class ForwardUtils {

    protected Context context;
    protected MessageBaseEntity.CHAT_OBJECT_TYPE chatType;
    protected ChatMessageEntity messageEntity;
    protected UserInfo userInfo;
    protected ForwardHandleResult result;
    /**
     * Set by initContent when the content holds braces; null otherwise or when parsing fails.
     */
    protected JSONObject contentObj;
    /**
     * Set by initContent only for content without braces, so it and contentObj are never both set.
     */
    protected String contentText;


    protected abstract void handle();

    protected abstract ChatMessageEntity getResultEntity();

    protected ForwardUtils(Context context, MessageBaseEntity.CHAT_OBJECT_TYPE chatType, ChatMessageEntity messageEntity, UserInfo userInfo, ForwardHandleResult result) {
        this.context = context;
        this.chatType = chatType;
        this.messageEntity = messageEntity;
        this.userInfo = userInfo;
        this.result = result;
        // Runs during construction, so a subclass can read contentObj and contentText as soon as
        // its handle() is called.
        initContent();
    }


    /**
     * 初始化content
     */
    private void initContent() {
        try {
            String messageContent = messageEntity.getMessageContent();
            if (messageContent.contains("{") && messageContent.contains("}")) {
                // Content like "x@y:{...}" is parsed from the first "{" to the last "}".
                contentObj = new JSONObject(messageContent.substring(messageContent.indexOf("{"), messageContent.lastIndexOf("}") + 1));
            } else {
                // Text holding "@" is cut after the first ":". With "@" but no
                // ":", indexOf gives -1 and the whole string is kept.
                if (messageContent.contains("@")) {
                    messageContent = messageContent.substring(messageContent.indexOf(":") + 1);
                }
                contentText = messageContent;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void handleForward(Context context, MessageBaseEntity.CHAT_OBJECT_TYPE chatType, ChatMessageEntity messageEntity, UserInfo userInfo, ForwardHandleResult result) {
        // Checked first because every branch, including the unsupported-type default, reports
        // through result.
        if (result == null) {
            throw new IllegalArgumentException("ForwardHandleResult不能为空！");
        }

        switch (messageEntity.getMessageType()) {
            case PICTRUE:
                // 图片
                new ImageForwardUtil(context, chatType, messageEntity, userInfo, result).handle();
                break;
            case FILE:
                // 附件
                new FileForwardUtil(context, chatType, messageEntity, userInfo, result).handle();
                break;
            case TEXT:
                // 文本
                new TextForwardUtil(context, chatType, messageEntity, userInfo, result).handle();
                break;
            case VIDEO:
                // 视频
                new VideoForwardUtil(context, chatType, messageEntity, userInfo, result).handle();
                break;
            // Types other than the four above fail at once without building a handler.
            default:
                result.fail("很抱歉！暂不支持该类型消息转发。");
                break;
        }
    }


    protected String getMessageFileType() {
        String type;
        try {
            type = contentObj.getString("attachExt");
        } catch (JSONException e) {
            e.printStackTrace();
            type = "";
        }
        return type;
    }

    protected String getMessageFileName() {
        String name;
        try {
            name = contentObj.getString("title");
        } catch (JSONException e) {
            e.printStackTrace();
            name = "";
        }
        return name;
    }

    protected String getMessageFilePath(FilePathConfigUtil.FileTypeName type) {
        String userID = userInfo.getUserId();
        String fileID = messageEntity.getFileId();
        String fileType = getMessageFileType();
        String path = "";
        // Any missing part yields "", which callers test before using the path.
        if (userID == null || "".equals(userID) || "".equals(fileType) || "".equals(fileID)) {
            LogUtils.e("缺少参数，生成文件路径失败");
        } else {
            // Example: user "u1", file ID "f9" and attachExt "jpg" give the type directory for u1
            // followed by "/f9.jpg".
            path = FilePathConfigUtil.getInstance(context).getFilePath(userID, type, true) + "/" + fileID + "." + fileType;
        }
        return path;
    }


    public static com.alibaba.fastjson.JSONObject getJSONObject(ChatMessageEntity entity) {
        String messageContent = entity.getMessageContent();
        // 先取出content对象
        int start = messageContent.indexOf("{");
        int end = messageContent.lastIndexOf("}") + 1;
        String json = messageContent.substring(start, end);
        // Parsed with fastjson rather than org.json, so the static helpers can edit the object
        // with put and write it back with toJSONString.
        return com.alibaba.fastjson.JSONObject.parseObject(json);//附件内容转换成JSON对象
    }

    public interface CopyCallBack {
        /**
         * The file copy passes one path; the image copy passes the thumbnail path, then the
         * original path.
         */
        void success(String... paths);

        void fail(String msg);
    }
}
