/*
 * Group tab of the forward screen: it reuses the inherited group list to send one chat message,
 * taken from the arguments, to a tapped group. A tap opens ChatBaseDialog with a preview, and
 * confirming runs SendClick. SendClick sends text directly; for file, picture and video it copies
 * the file first and then calls sendFileTypeMsg. That method asks the server by MD5 whether the
 * file already exists and rewrites the entity's URL and file id to the server's id. It then either
 * sends the file message at once or goes through doUploadFile, which sends after a successful
 * upload. Failures are reported by toast, and a failed server check also deletes the copied files.
 */
package com.ixlaren.ui.contacts.fragment.group;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.bean.FileUpLoadReq;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.interfaces.HttpCallBackInterface;
import com.android.miracle.app.util.file.FileLoadUtils;
import com.android.miracle.app.util.string.JsonUtil;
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
import com.ixlaren.business.db.tables.ChatGroup;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.chat.message.ForwardUtil.FileForwardUtil;
import com.ixlaren.chat.message.ForwardUtil.ForwardUtils;
import com.ixlaren.chat.message.ForwardUtil.ImageForwardUtil;
import com.ixlaren.chat.message.ForwardUtil.VideoForwardUtil;
import com.ixlaren.chat.message.util.ChatMessageUtils;
import com.ixlaren.ui.chat.widget.PopView;
import com.ixlaren.ui.contacts.util.MessageForwardingUtil;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.ConfigUtil;
import com.ixlaren.util.HttpMessageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: GroupTransmitFragment
 * @Description: 转发界面的群tab 【向群转发】
 */
public class GroupTransmitFragment extends GroupListFragment {

    /**
     * The message being forwarded, read from the "messageEntity" argument. SendClick and
     * sendFileTypeMsg write its target name, URL and file id, so those changes stay on this object
     * for later sends.
     */
    private ChatMessageEntity mMessageEntity;
    /**
     * Current user info, loaded in initData. It and mMessageEntity must both be non-null before a
     * group tap opens the confirm dialog.
     */
    private UserInfo mUserInfo;

    CallbackInterface onItemClickCallback = new CallbackInterface() {

        @Override
        public void onCallback(Object... obj) {
            // The group list passes the tapped ChatGroup as the first argument.
            ChatGroup data = (ChatGroup) obj[0];
            if (data != null && mMessageEntity != null && mUserInfo != null) {
                showSendNotify(data.getName(), mMessageEntity, data.getGroupId());
            }
        }
    };

    @Override
    public void initData() {
        super.initData();
        mUserInfo = ColleagueUtil.getUserInfo(getActivity());
        Bundle bundle = getArguments();
        if (bundle != null) {
            mMessageEntity = (ChatMessageEntity) bundle.get("messageEntity");
        }
    }

    @Override
    public void initUIView() {
        // There is no super call here; this fragment only blanks the right button text and hides
        // the search bar.
        mGroupmentView.mTopbar.getRight_btn().setRightText("");
        mGroupmentView.getAddress_search_bar().setVisibility(View.GONE);
    }

    @Override
    public void initListener() {
        super.initListener();
        // Runs after super.initListener, so the inherited right-button handler is cleared and the
        // item callback is replaced with the forward flow.
        mGroupmentView.mTopbar.setRightClick(null);
        mGroupmentView.setOnItemClickCallback(onItemClickCallback);
    }

    private void showSendNotify(String name, ChatMessageEntity chatEntity, String targetId) {
        PopView popView = new PopView(getActivity());
        popView.getTitle().setVisibility(View.GONE);
        String content = "";
        // Preview text for the dialog: placeholders for file, picture and video, the parsed text
        // for TEXT, and an empty string for any other type.
        switch (chatEntity.getMessageType()) {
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
                content = EffectionTextUtils.analysisContent(chatEntity);
                break;
            default:
                break;
        }
        popView.setContent(content);

        // A new SendClick is built for each dialog and handed to it as the click listener, with
        // GROUP_NOTICE as the chat type.
        ChatBaseDialog dialog = new ChatBaseDialog(getActivity(),
                false,
                false,
                true,
                "发送到 " + name,
                true,
                new SendClick(chatEntity,
                        name,
                        targetId,
                        CHAT_OBJECT_TYPE.GROUP_NOTICE),
                true,
                null);
        dialog.setBodyView(popView);
        dialog.show();
    }

    /**
     * Dispatches the forward by message type once the user confirms the dialog.
     */
    private class SendClick implements View.OnClickListener {
        ChatMessageEntity chatMessageEntity;
        String targetId;
        CHAT_OBJECT_TYPE chaType;

        /**
         * 每一次创建新的对象
         * 
         * @param chatMessageEntity
         */
        public SendClick(ChatMessageEntity chatMessageEntity,
                         String targetName,
                         String targetId,
                         CHAT_OBJECT_TYPE chaType) {
            this.chatMessageEntity = chatMessageEntity;
            // The target name is stored on the entity itself, and the TEXT branch reads it back
            // through getTargetName.
            this.chatMessageEntity.setTargetName(targetName);
            this.targetId = targetId;
            this.chaType = chaType;
        }

        @Override
        public void onClick(View v) {
            // File, picture and video messages are first copied by their forward util. Only a
            // successful copy reaches sendFileTypeMsg with the copied paths; a failed copy just
            // toasts.
            switch (chatMessageEntity.getMessageType()) {
                case FILE:
                    /**
                     * 复制文件
                     */
                    FileForwardUtil.copyFile(getActivity(), chatMessageEntity,
                            mUserInfo, new ForwardUtils.CopyCallBack() {

                                @Override
                                public void success(String... path) {
                                    sendFileTypeMsg(chatMessageEntity, targetId,
                                            path);

                                }

                                @Override
                                public void fail(String msg) {
                                    ToastUtils.showShort(getActivity(), "转发失败");
                                }
                            });
                    break;
                case PICTRUE:

                    ImageForwardUtil.copyImage(getActivity(), chatMessageEntity,
                            mUserInfo, new ForwardUtils.CopyCallBack() {

                                @Override
                                public void success(String... path) {
                                    sendFileTypeMsg(chatMessageEntity, targetId,
                                            path);

                                }

                                @Override
                                public void fail(String msg) {
                                    ToastUtils.showShort(getActivity(), "转发失败");

                                }
                            });

                    break;
                case VIDEO:
                    /**
                     * 复制小视频文件
                     */
                    VideoForwardUtil.copyVideo(getActivity(), chatMessageEntity,
                            mUserInfo, new ForwardUtils.CopyCallBack() {

                                @Override
                                public void success(String... path) {
                                    sendFileTypeMsg(chatMessageEntity, targetId,
                                            path);
                                }

                                @Override
                                public void fail(String msg) {
                                    ToastUtils.showShort(getActivity(), "转发失败");

                                }
                            });

                    break;
                case TEXT:
                    // Text is sent directly, with no copy or server check.
                    ChatMessageUtils.setTextMessage(getActivity(), mUserInfo,
                            EffectionTextUtils
                                    .analysisContent(chatMessageEntity),
                            chatMessageEntity.getTargetName(), targetId, chaType);
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * 发送文件类型的消息,这里包括：文件，图片，小视频
     */
    private void sendFileTypeMsg(final ChatMessageEntity chatEntity, final String targetId,
                                 final String[] tempFilePath) {
        try {
            // The MD5 is taken from the entity's file path. A missing file raises
            // FileNotFoundException, which is caught at the end with a failure toast, and no
            // request is sent.
            String md5 = MD5StringUtil.fileToMD5(new File(chatEntity.getFilePath()));
            JSONObject obj = VideoForwardUtil.getJSONObject(chatEntity);
            String suffix = obj.getString("attachExt");// 文件名称的后缀
            // For attachId "abc" and attachExt "jpg" the name is "abc.jpg".
            String fileName = obj.getString("attachId") + "." + suffix;// 文件名
            String length = obj.getString("length");// 文件大小
            // Asks the server whether this file, identified by name, size, suffix and MD5, already
            // exists for the target; the reply decides whether an upload is needed.
            HttpMessageUtil.checkFileExist(getActivity(), fileName, length, suffix, md5,
                    "offline", targetId, new HttpCallBackInterface<Object>() {
                        private ProgressHUD hub;

                        @Override
                        public void startConnection() {
                            // hub is created here and dismissed in both result callbacks, so those
                            // callbacks rely on startConnection having run first.
                            hub = ProgressHUD.show(getActivity(), "发送中...", true, true,
                                    null, null);
                        }

                        @Override
                        public void handlerData(Object t, String data) {
                            hub.dismiss();
                            JsonUtil.JSON_TYPE type = JsonUtil.getJSONType(t.toString());
                            // Only a JSON object reply with code "0000" proceeds; anything else
                            // falls through to the cleanup below.
                            if (type.equals(JsonUtil.JSON_TYPE.JSON_TYPE_OBJECT)) {
                                JSONObject responceData = JSONObject.parseObject(t
                                        .toString());

                                if (responceData.getString("code").equals("0000")) {// 接口访问成功
                                    JSONObject child = responceData.getJSONObject("data");
                                    boolean exists = child.getBooleanValue("exists");
                                    String newFileId = child.getString("id");
                                    // The old file id inside the URL is swapped for the server's
                                    // id: with fileId "old1" and new id "new2", ".../old1/x"
                                    // becomes ".../new2/x".
                                    String url = chatEntity.getUrl().replace(
                                            chatEntity.getFileId(), newFileId);
                                    // 设置新的文件id
                                    chatEntity.setUrl(url);
                                    chatEntity.setFileId(newFileId);

                                    // For a PERSONAL_NOTICE message the content is rebuilt as
                                    // "userId@userName:" followed by the entity's JSON form, read
                                    // again after the id change.
                                    if (CHAT_OBJECT_TYPE.PERSONAL_NOTICE
                                            .equals(chatEntity.getChatObjectType())) {
                                        JSONObject obj = VideoForwardUtil
                                                .getJSONObject(chatEntity);
                                        chatEntity.setMessageContent(chatEntity
                                                .getUserId()
                                                + "@"
                                                + chatEntity.getUserName()
                                                + ":" + obj.toJSONString());
                                    }
                                    MESSAGE_TYPE messageType = chatEntity
                                            .getMessageType();
                                    // The util for each media type updates the stored file and
                                    // message for the changed entity.
                                    if (MESSAGE_TYPE.VIDEO.equals(messageType)) {
                                        VideoForwardUtil.modifyFileAndMessage(
                                                getActivity(), chatEntity);
                                    } else if (MESSAGE_TYPE.PICTRUE.equals(messageType)) {
                                        ImageForwardUtil.modifyFileAndMessage(
                                                getActivity(), chatEntity);
                                    } else if (MESSAGE_TYPE.FILE.equals(messageType)) {
                                        FileForwardUtil.modifyFileAndMessage(
                                                getActivity(), chatEntity);
                                    }

                                    /**
                                     * 文件存在，直接更新发送状态
                                     */
                                    if (exists) {

                                        // The server already has the file, so the message is sent
                                        // without uploading.
                                        ChatMessageUtils.setFileMessage(getActivity(),
                                                mUserInfo, chatEntity, targetId,
                                                CHAT_OBJECT_TYPE.GROUP_NOTICE, false);
                                    } else {
                                        /**
                                         * 启动上传文件进度显示及上传文件方法的接口
                                         */
                                        doUploadFile(getActivity(), chatEntity, targetId,
                                                CHAT_OBJECT_TYPE.GROUP_NOTICE);
                                    }
                                    // Returning here skips the temp-file deletion and expiry toast
                                    // meant for rejected replies.
                                    return;
                                }
                            }

                            /**
                             * 请求错误时，删除复制的文件
                             */
                            MessageForwardingUtil.delFile(tempFilePath);
                            // Reached for non-object or non-"0000" replies, after the files copied
                            // by the forward util are deleted.
                            ToastUtils.showShort(getActivity(), "消息过期，不能转发");
                        }

                        @Override
                        public void failedMessage(Exception e, String msg) {
                            // A failed request also deletes the copied files, then shows a
                            // retry-later toast.
                            hub.dismiss();
                            /**
                             * 请求错误时，删除复制的文件
                             */
                            MessageForwardingUtil.delFile(tempFilePath);
                            ToastUtils.showShort(getActivity(), "请求失败，请稍后再尝试转发");
                        }
                    });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtils.showShort(getActivity(), "转发失败");
        }
    }

    /**
     * 上传文件的方法
     */
    private void doUploadFile(final Context context,
                              final ChatMessageEntity entity,
                              final String targetId,
                              final CHAT_OBJECT_TYPE chaType) {
        try {
            // Builds a multipart upload of the entity's file, under the form key "file", to the
            // break-point upload address.
            FileUpLoadReq req = new FileUpLoadReq();
            req.setUrl(ConfigUtil.UPLOAD_BREAK_POINT_ADDRESS);
            req.setFileKey("file");
            req.setFile(new File(entity.getFilePath()));
            Map<String, String> params = new HashMap<String, String>();
            // The id sent is the one the server returned in sendFileTypeMsg. "mac" gets a fresh
            // UUID per upload, and a "start" of "0" sends from the first byte.
            params.put("ticket", BusinessBroadcastUtils.USER_VALUE_TICKET);
            params.put("id", entity.getFileId());
            params.put("mac", StringUtils.getUUID());
            params.put("start", "0");
            req.setParam(params);
            req.setCallBack(new RequestCallBack<Object>() {
                private ProgressHUD progressHUD;

                @Override
                public void onStart() {
                    progressHUD = ProgressHUD.show(context, "转发中，请稍后...", false, false,
                            null, null);
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    if (isUploading) {
                        // Percent done, truncated: 512 of 2048 bytes gives 25.
                        int rate = (int) ((Float.valueOf(current) * 100.0f) / Float
                                .valueOf(total));
                        progressHUD.setMessage("转发中，请稍后..." + rate + "%");
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    progressHUD.dismiss();
                    // The upload result is parsed as JSON. Only code "0000" sends the file
                    // message, with the chat type passed in (GROUP_NOTICE from sendFileTypeMsg).
                    String code = JSONObject.parseObject(responseInfo.result.toString())
                            .getString("code");
                    if (code != null && "0000".equals(code)) {
                        // 上传成功，发送文件消息
                        ChatMessageUtils.setFileMessage(context, mUserInfo, entity,
                                targetId, chaType, false);
                    } else {
                        ToastUtils.showShort(context, "转发失败");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    progressHUD.dismiss();
                    ToastUtils.showShort(context, "转发失败");
                }
            });
            // Starts the upload; any exception while building or starting it is only printed, with
            // no toast.
            FileLoadUtils.uploadFile(context, req, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
