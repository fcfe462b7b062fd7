/*
 * Forwards attachment messages. handle() checks whether the received file already sits at its
 * local path with the expected byte length; if not, it downloads the file behind a cancellable
 * progress dialog. It then reports a new outgoing file entity through the ForwardHandleResult,
 * either at once or from the download callback. The static copyFile copies the local file under an
 * "_temp" attachId and rewrites the message content to match. modifyFileAndMessage renames a copy
 * named by attachId to the entity's file ID and updates content, media ID and path, so it reads
 * the name copyFile wrote when both are used.
 */
package com.ixlaren.chat.message.ForwardUtil;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.file.FileNetWorkUtils;
import com.android.miracle.app.util.file.FileOperatiorUtils;
import com.android.miracle.app.util.file.FilePathConfigUtil;
import com.android.miracle.app.util.file.FileUtil;
import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.chat.entity.SentMessageRequest;
import com.ixlaren.chat.message.util.SendChatImageUtil;

import java.io.File;

/**
 * <pre>
 *     desc   : 文件消息转发工具
 * </pre>
 */

public class FileForwardUtil extends ForwardUtils {

    protected FileForwardUtil(Context context, MessageBaseEntity.CHAT_OBJECT_TYPE chatType, ChatMessageEntity messageEntity, UserInfo userInfo, ForwardHandleResult result) {
        super(context, chatType, messageEntity, userInfo, result);
    }

    @Override
    protected void handle() {
        // An empty path means the user ID, file ID or attachExt was missing, so there is no local
        // location to check or download into.
        String messageFilePath = getMessageFilePath(FilePathConfigUtil.FileTypeName.FILE_RECV);
        if (TextUtils.isEmpty(messageFilePath)) {
            result.fail("文件下载失败，无法转发！");
            return;
        }
        File messageFile = new File(messageFilePath);
        // A missing file reports length 0, so the file only counts as present when its size equals
        // the message's recorded length; a file of any other size is downloaded again.
        if (messageFile.length() == messageEntity.getLength()) {
            result.success(getResultEntity());
        } else {
            try {
                //文件未下载，下载文件
                FileNetWorkUtils.downloadFile(context, messageEntity.getUrl(), getMessageFilePath(FilePathConfigUtil.FileTypeName.FILE_RECV), null,
                        new RequestCallBack<File>() {

                            // Set when the user cancels the dialog; the later download callbacks
                            // then stay silent, so result receives just the cancel failure.
                            private boolean isCancel;
                            private ProgressHUD progressHUD;

                            @Override
                            public void onStart() {
                                super.onStart();
                                isCancel = false;
                                // The dialog is cancelable, and cancelling fails the forward at
                                // once without waiting for the download to end.
                                progressHUD = ProgressHUD.show(context, "请稍后...", true, true,
                                        new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                isCancel = true;
                                                result.fail("转发取消");
                                            }
                                        }, null);
                            }

                            @Override
                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                if (!isCancel) {
                                    if (progressHUD != null && progressHUD.isShowing()) {
                                        progressHUD.dismiss();
                                    }
                                    // The file now at the receive path is what getResultEntity
                                    // points the new message at.
                                    result.success(getResultEntity());
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                if (!isCancel) {
                                    if (progressHUD != null && progressHUD.isShowing()) {
                                        progressHUD.dismiss();
                                    }
                                    result.fail("文件下载失败，无法转发！");
                                }
                            }
                        }, false);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                result.fail("文件下载失败，无法转发！");
            }
        }
    }

    @Override
    protected ChatMessageEntity getResultEntity() {
        // The new message is built from the local receive path and the original title with an
        // empty string argument; the source URL is carried over so the forwarded entity refers to
        // the same remote file.
        ChatMessageEntity entity = new SentMessageRequest(context).getFileMessageEntity(userInfo, chatType, getMessageFilePath(FilePathConfigUtil.FileTypeName.FILE_RECV), getMessageFileName(), "", true);
        entity.setUrl(messageEntity.getUrl());
        return entity;
    }


    /**
     * 在附件消息转发之前将原始消息复制一份本地副本
     *
     * @param context
     * @param entity
     * @param userInfo
     * @param callBack
     */
    public static void copyFile(Context context, final ChatMessageEntity entity, UserInfo userInfo, CopyCallBack callBack) {
        // The content must hold a "{...}" part, or getJSONObject and the substring below throw.
        // Example: content "a@b:{"attachId":"123","attachExt":"pdf"}" gives idName "a@b:",
        // tempFileName "123_temp" and copyFileName "123_temp.pdf".
        JSONObject obj = getJSONObject(entity);
        final String idName = entity.getMessageContent().substring(0, entity.getMessageContent().indexOf("{"));
        final String filePath = entity.getFilePath();
        final String suffix = obj.getString("attachExt");
        final String tempFileName = obj.getString("attachId") + "_temp";
        // The entity's content is rewritten to the temp attachId before the copy starts, so it
        // changes whatever the copy's outcome.
        obj.put("attachId", tempFileName);
        entity.setMessageContent(idName + obj.toJSONString());
        final String copyFileName = tempFileName + "." + suffix;
        final String fileDir = FilePathConfigUtil.getInstance(context).getFilePath(userInfo.getUserId(), FilePathConfigUtil.FileTypeName.FILE_RECV, true);
        FileUtil.copyFileToFile(filePath, fileDir, copyFileName, new FileOperatiorUtils.IFileCopyCallback() {
            private ProgressHUD hub;

            @Override
            public void startCopy() {
                // Non-cancelable dialog, dismissed in both success and failed.
                hub = ProgressHUD.show(context, "请稍后...", false, false, null, null);
            }

            @Override
            public void success() {
                hub.dismiss();
                if (callBack != null) {
                    callBack.success(fileDir + File.separator + copyFileName);
                }
            }

            @Override
            public void failed(Exception e) {
                hub.dismiss();
                // The partly written copy is removed; whether the deletion worked is only logged.
                File file = new File(fileDir + File.separator + copyFileName);
                if (file.exists()) {
                    boolean isDel = file.delete();
                    LogUtils.e("删除残余文件" + (isDel ? "成功" : "失败"));
                }
                if (callBack != null) {
                    callBack.fail(e.getMessage());
                }
            }
        });
    }

    /**
     * 将副本文件改名为服务器返回的文件ID，并更新消息内容与路径
     *
     * @param context
     * @param entity
     */
    public static void modifyFileAndMessage(Context context, ChatMessageEntity entity) {
        JSONObject obj = getJSONObject(entity);
        // Example: attachId "123_temp", attachExt "pdf", fileId "987" and filePath
        // "/d/recv/123_temp.pdf" rename 123_temp.pdf to 987.pdf in "/d/recv/" and leave filePath
        // "/d/recv/987.pdf".
        String idName = entity.getMessageContent().substring(0, entity.getMessageContent().indexOf("{"));
        String suffix = obj.getString("attachExt");
        String fileName = obj.getString("attachId");
        String title = obj.getString("title");
        String fileId = entity.getFileId();
        String fileOldName = fileName + "." + suffix;
        String fileNewName = fileId + "." + suffix;
        String filePath = entity.getFilePath();
        // Keeps the trailing separator, so fileDir + fileNewName below forms a full path.
        String fileDir = filePath.substring(0, filePath.lastIndexOf(File.separator) + 1);
        boolean tIsRe = SendChatImageUtil.getInstance(context).reNameFile(fileOldName, fileNewName, fileDir);
        // The rename result is only logged; content, media ID and path are updated even when the
        // rename fails.
        LogUtils.e("文件改名" + (tIsRe ? "成功" : "失败"));
        obj.put("attachId", fileId);
        entity.setMessageContent(idName + obj.toJSONString());
        // Here the media ID gets the title from the content, not the new on-disk name.
        entity.setMediaId(title);// 文件名
        entity.setFilePath(fileDir + fileNewName);//设置文件路径
    }

}
