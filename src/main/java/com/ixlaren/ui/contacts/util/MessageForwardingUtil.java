/*
 * Forwards one chat message to another user after a confirmation dialog. showSendNotify stores the
 * context, the message and the current user in static fields. It then shows a preview dialog whose
 * confirm button is a SendClick, so it must run before any click is handled, and each new call
 * overwrites that shared state. On click, a text message is sent at once. A file, picture or video
 * is first copied by its forward helper, and then sendFileTypeMsg asks the server whether a file
 * with the same MD5 already exists. It rewrites the entity's file id, URL and content, and then
 * either sends the message directly or uploads the file first through doUploadFile.
 */
package com.ixlaren.ui.contacts.util;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.bean.FileUpLoadReq;
import com.android.miracle.app.interfaces.HttpCallBackInterface;
import com.android.miracle.app.util.file.FileLoadUtils;
import com.android.miracle.app.util.string.JsonUtil;
import com.android.miracle.app.util.string.JsonUtil.JSON_TYPE;
import com.android.miracle.app.util.string.MD5StringUtil;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.EffectionTextUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.chat.MessageBaseEntity.CHAT_OBJECT_TYPE;
import com.android.miracle.chat.MessageBaseEntity.MESSAGE_TYPE;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.android.miracle.widget.dialog.ChatBaseDialog;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.chat.message.ForwardUtil.FileForwardUtil;
import com.ixlaren.chat.message.ForwardUtil.ForwardUtils;
import com.ixlaren.chat.message.ForwardUtil.ImageForwardUtil;
import com.ixlaren.chat.message.ForwardUtil.VideoForwardUtil;
import com.ixlaren.chat.message.util.ChatMessageUtils;
import com.ixlaren.ui.chat.widget.PopView;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.ConfigUtil;
import com.ixlaren.util.HttpMessageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import static com.android.miracle.chat.MessageBaseEntity.CHAT_OBJECT_TYPE.GROUP_NOTICE;
import static com.android.miracle.chat.MessageBaseEntity.CHAT_OBJECT_TYPE.PERSONAL_NOTICE;

public class MessageForwardingUtil {
    /**
     * Shared with SendClick and every callback in this class; these fields are set only by
     * showSendNotify.
     */
    private static ChatMessageEntity entitys;
    private static Context mContexts;
    private static UserInfo userInfo;

    public static void showSendNotify(String name, ChatMessageEntity entity, String targetId, Context mContext) {
        mContexts = mContext;
        entitys = entity;
        userInfo = ColleagueUtil.getUserInfo(mContext);
        PopView popView = new PopView(mContext);
        popView.getTitle().setVisibility(View.GONE);
        String content = "";
        // Message types other than these four leave the preview text empty.
        switch (entity.getMessageType()) {
            case FILE:
                content = "[文件]";
                break;
            case PICTRUE:
                content = "[图片]";
                break;
            case VIDEO:
                content = "[小视频]";
                break;
            case TEXT:
                content = EffectionTextUtils.analysisContent(entity);/*表情显示*/
                break;
        }
        popView.setContent(content);

        // The target type is always PERSONAL_NOTICE here, so this dialog forwards only to a single
        // person.
        ChatBaseDialog dialog = new ChatBaseDialog(mContext, false, false,
                true, "确定发送给: " + name, true, new SendClick(entitys, name, targetId, CHAT_OBJECT_TYPE.PERSONAL_NOTICE), true, null);
        dialog.setBodyView(popView);
        dialog.show();
    }

    public static class SendClick implements View.OnClickListener {
        ChatMessageEntity chatEntity;
        String targetId;
        CHAT_OBJECT_TYPE chaType;

        public SendClick(ChatMessageEntity entity, String targetName, String targetId, CHAT_OBJECT_TYPE chaType) {
            chatEntity = entity;
            // Changes the passed entity itself, so the later send and the upload steps use the new
            // target name.
            chatEntity.setTargetName(targetName);/*重新设置 发送对象*/
            this.targetId = targetId;
            this.chaType = chaType;
        }

        @Override
        public void onClick(View v) {
            switch (chatEntity.getMessageType()) {
                case TEXT:
                    ChatMessageUtils.setTextMessage(mContexts, userInfo, EffectionTextUtils.analysisContent(entitys),
                            entitys.getTargetName(), targetId, chaType);
                    break;
                case FILE:
                    // All three file-like branches follow the same pattern: copy the local file,
                    // and on success send it through sendFileTypeMsg with the copied paths so they
                    // can be deleted if the send fails.
                    FileForwardUtil.copyFile(mContexts, chatEntity, userInfo, new ForwardUtils.CopyCallBack() {
                        @Override
                        public void success(String... filePaths) {
                            sendFileTypeMsg(chatEntity, targetId, chaType, filePaths);
                        }

                        @Override
                        public void fail(String failReason) {
                            ToastUtils.showShort(mContexts, "转发失败");
                        }
                    });
                    break;
                case PICTRUE:
                    ImageForwardUtil.copyImage(mContexts, chatEntity, userInfo, new ForwardUtils.CopyCallBack() {
                        @Override
                        public void success(String... filePaths) {
                            sendFileTypeMsg(chatEntity, targetId, chaType, filePaths);
                        }

                        @Override
                        public void fail(String failReason) {
                            ToastUtils.showShort(mContexts, "转发失败");
                        }
                    });
                    break;
                case VIDEO:
                    VideoForwardUtil.copyVideo(mContexts, chatEntity, userInfo, new ForwardUtils.CopyCallBack() {
                        @Override
                        public void success(String... filePaths) {
                            sendFileTypeMsg(chatEntity, targetId, chaType, filePaths);
                        }

                        @Override
                        public void fail(String failReason) {
                            ToastUtils.showShort(mContexts, "转发失败");
                        }
                    });
                    break;
            }
        }
    }

    /**
     * 发送文件类型信息 图片视频文件 先检查文件纯在
     */
    private static void sendFileTypeMsg(final ChatMessageEntity chatEntity, final String targetId, final CHAT_OBJECT_TYPE chaType,
                                        final String[] tempFilePath) {
        try {
            // The MD5 lets the server find an existing copy of the file. A missing local file
            // throws FileNotFoundException, which is caught below and shown as a forwarding
            // failure.
            String md5 = MD5StringUtil.fileToMD5(new File(chatEntity.getFilePath()));
            JSONObject obj = VideoForwardUtil.getJSONObject(chatEntity);
            String suffix = obj.getString("attachExt");
            // The name sent for the check is attachId plus "." plus attachExt, taken from the
            // entity's attachment JSON.
            String fileName = obj.getString("attachId") + "." + suffix;
            String length = obj.getString("length");
            HttpMessageUtil.checkFileExist(mContexts, fileName, length, suffix, md5, "offline", targetId, new HttpCallBackInterface<Object>() {
                private ProgressHUD hub;

                @Override
                public void startConnection() {
                    // The progress dialog is created when the request starts. handlerData and
                    // failedMessage both dismiss it, so they depend on startConnection having run
                    // first.
                    hub = ProgressHUD.show(mContexts, "发送中...", true, true, null, null);
                }

                @Override
                public void handlerData(Object t, String data) {
                    hub.dismiss();
                    JSON_TYPE type = JsonUtil.getJSONType(t.toString());
                    // Only a JSON object whose code is "0000" counts as success. Any other
                    // response falls through to deleting the temporary copies and showing the
                    // expired-message toast.
                    if (type.equals(JSON_TYPE.JSON_TYPE_OBJECT)) {
                        JSONObject responceData = JSONObject.parseObject(t.toString());
                        if (responceData.getString("code").equals("0000")) {/*消息未过期*/
                            JSONObject child = responceData.getJSONObject("data");
                            boolean exists = child.getBooleanValue("exists");
                            String newFileId = child.getString("id");
                            // The server returns the id to use from now on, and the old id inside
                            // the URL is swapped for it. For example, a URL ending in "/abc" with
                            // file id "abc" and a new id "xyz" becomes one ending in "/xyz".
                            String url = chatEntity.getUrl().replace(chatEntity.getFileId(), newFileId);
                            chatEntity.setUrl(url);
                            chatEntity.setFileId(newFileId);
                            CHAT_OBJECT_TYPE objectType = chatEntity.getChatObjectType();
                            // Moving a personal message into a group prefixes the JSON body with
                            // "userId@userName:". Moving a group message to a person replaces the
                            // content with the result of analysisContent.
                            if (GROUP_NOTICE.equals(chaType) && PERSONAL_NOTICE.equals(objectType)) {
                                JSONObject obj = ForwardUtils.getJSONObject(chatEntity);
                                chatEntity.setMessageContent(chatEntity.getUserId() + "@" + chatEntity.getUserName() + ":" + obj.toJSONString());
                            } else if (PERSONAL_NOTICE.equals(chaType) && GROUP_NOTICE.equals(objectType)) {
                                chatEntity.setMessageContent(EffectionTextUtils.analysisContent(chatEntity));
                            }

                            MESSAGE_TYPE messageType = chatEntity.getMessageType();
                            // Each type-specific helper updates the copied file and the message to
                            // match the new file id before the message is sent.
                            if (MESSAGE_TYPE.VIDEO.equals(messageType)) {
                                VideoForwardUtil.modifyFileAndMessage(mContexts, chatEntity);/*拷贝的方法修改*/
                            } else if (MESSAGE_TYPE.PICTRUE.equals(messageType)) {
                                ImageForwardUtil.modifyFileAndMessage(mContexts, chatEntity);
                            } else if (MESSAGE_TYPE.FILE.equals(messageType)) {
                                FileForwardUtil.modifyFileAndMessage(mContexts, chatEntity);
                            }
                            // When the server already holds the file, only the message is sent.
                            // Otherwise the file is uploaded first, and the message is sent after
                            // the upload succeeds.
                            if (exists) {/*存在直接发送消息*/
                                ChatMessageUtils.setFileMessage(mContexts, userInfo, chatEntity, targetId, chaType, false);
                            } else {/*不存在上传*/
                                doUploadFile(mContexts, chatEntity, targetId, chaType);
                            }
                            // Returning here keeps the temporary copies, because the message being
                            // sent still refers to them.
                            return;/*处理完了*/
                        }
                    }
                    delFile(tempFilePath);
                    ToastUtils.showShort(mContexts, "消息过期，不能转发");
                }

                @Override
                public void failedMessage(Exception e, String msg) {
                    hub.dismiss();
                    // On a failed request the copies made for forwarding are removed so they do
                    // not pile up.
                    delFile(tempFilePath);
                    ToastUtils.showShort(mContexts, "请求失败，请稍后再尝试转发");
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtils.showShort(mContexts, "转发失败");
        }

    }

    /**
     * 删除文件
     */
    public static void delFile(String[] filePaths) {
        // Null paths and files that no longer exist are skipped. The result of each delete is only
        // logged, never reported back to the caller.
        for (String filePath : filePaths) {
            if (filePath != null) {
                File videoFile = new File(filePath);
                if (videoFile.exists()) {
                    boolean isDel = videoFile.delete();
                    LogUtils.e("临时文件:" + filePath + "删除" + (isDel ? "成功" : "失败"));
                }
            }
        }
    }

    /**
     * 上传文件
     */
    private static void doUploadFile(final Context context, final ChatMessageEntity entity, final String targetId, final CHAT_OBJECT_TYPE chaType) {
        try {
            FileUpLoadReq req = new FileUpLoadReq();
            // The upload targets the break-point address and always starts at offset "0", so the
            // whole file is sent each time. It uses a fresh random "mac" value on every call.
            req.setUrl(ConfigUtil.UPLOAD_BREAK_POINT_ADDRESS);
            req.setFileKey("file");
            req.setFile(new File(entity.getFilePath()));
            Map<String, String> params = new HashMap<String, String>();
            params.put("ticket", BusinessBroadcastUtils.USER_VALUE_TICKET);
            // The id sent is the new file id that sendFileTypeMsg set just before calling this
            // method.
            params.put("id", entity.getFileId());
            params.put("mac", StringUtils.getUUID());
            params.put("start", "0");
            req.setParam(params);
            req.setCallBack(new RequestCallBack<Object>() {
                private ProgressHUD progressHUD;

                @Override
                public void onStart() {
                    progressHUD = ProgressHUD.show(context, "转发中，请稍后...", false, false, null, null);
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    if (isUploading) {
                        // Shows progress as a whole percentage: 512 of 2048 bytes gives (int)
                        // 25.0, which is 25%.
                        int rate = (int) (current * 100f / total);
                        progressHUD.setMessage("转发中，请稍后..." + rate + "%");
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    progressHUD.dismiss();
                    String code = JSONObject.parseObject(responseInfo.result.toString()).getString("code");
                    // A missing code or any value other than "0000" is treated as a failure, and
                    // no message is sent.
                    if (code == null || !"0000".equals(code)) {
                        ToastUtils.showShort(context, "转发失败");
                    } else {
                        // The message is sent with the static context and user info stored by
                        // showSendNotify, not with the context passed into this method.
                        ChatMessageUtils.setFileMessage(mContexts, userInfo, entity, targetId, chaType, false);/*直接发送*/
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    progressHUD.dismiss();
                    ToastUtils.showShort(context, "转发失败");
                }
            });
            FileLoadUtils.uploadFile(context, req, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
