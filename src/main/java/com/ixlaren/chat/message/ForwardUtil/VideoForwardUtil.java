/*
 * Forwards and copies video chat messages. handle() checks whether the source video is on disk as
 * a regular file larger than 1024 bytes. If it is not, handle() downloads the file from the
 * message URL behind a cancellable progress dialog. In both cases it reports a new outgoing video
 * entity, built by getResultEntity, to the ForwardHandleResult. copyVideo duplicates the video and
 * its jpg thumbnail under a temporary attachId and rewrites the message's JSON content to match.
 * modifyFileAndMessage renames both files to the entity's file id and updates content, media id
 * and path. Both static methods expect the thumbnail beside the video, with the same base name and
 * a jpg extension.
 */
package com.ixlaren.chat.message.ForwardUtil;

import android.content.Context;
import android.content.DialogInterface;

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

public class VideoForwardUtil extends ForwardUtils {

    /**
     * The constructor is protected, so only the package or subclasses can create instances; all
     * state passes to ForwardUtils.
     */
    protected VideoForwardUtil(Context context, MessageBaseEntity.CHAT_OBJECT_TYPE chatType, ChatMessageEntity messageEntity, UserInfo userInfo, ForwardHandleResult result) {
        super(context, chatType, messageEntity, userInfo, result);
    }

    @Override
    protected void handle() {
        final String videoPath = messageEntity.getFilePath();
        final File videoFile = new File(videoPath);
        // Files of 1024 bytes or less count as missing and are downloaded again; for example, a
        // 500-byte leftover triggers a download.
        if (!(videoFile.exists() && videoFile.isFile() && videoFile.length() > 1024)) {
            try {
                // The target is the same getMessageFilePath(Video) path that getResultEntity later
                // puts into the new entity, so a successful download leaves the entity pointing at
                // the fetched file.
                FileNetWorkUtils.downloadFile(context, messageEntity.getUrl()
                        , getMessageFilePath(FilePathConfigUtil.FileTypeName.Video)
                        , null, new RequestCallBack<File>() {
                            private ProgressHUD progressHUD;
                            // Set when the user cancels the dialog. The success and failure
                            // callbacks check it, so once fail has been reported for the cancel,
                            // the download's own outcome is ignored.
                            private boolean isCancel;

                            @Override
                            public void onStart() {
                                isCancel = false;
                                // Cancelling only sets the flag and reports failure at once;
                                // nothing here stops the request, so its later result is dropped
                                // by the isCancel checks.
                                progressHUD = ProgressHUD.show(context, "请稍后...", true, true, new DialogInterface.OnCancelListener() {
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
                                    // The dialog is dismissed before success is reported, so the
                                    // caller never sees it still showing.
                                    result.success(getResultEntity());
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String message) {
                                if (!isCancel) {
                                    if (progressHUD != null && progressHUD.isShowing()) {
                                        progressHUD.dismiss();
                                    }
                                    result.fail("文件下载失败，无法转发！");
                                }
                            }
                        }, false);
            } catch (IllegalAccessException e) {
                // The exception is only printed, and result receives neither success nor fail on
                // this path.
                e.printStackTrace();
            }

        } else {
            // The local copy is usable, so success is reported straight away and no network call
            // is made.
            result.success(getResultEntity());
        }
    }

    @Override
    protected ChatMessageEntity getResultEntity() {
       // Builds the outgoing video entity from the local video path and the source message's media
       // id, duration, width and height.
       ChatMessageEntity entity =  new SentMessageRequest(context).getVideoMessageEntity(userInfo, chatType
                , getMessageFilePath(FilePathConfigUtil.FileTypeName.Video)
                , messageEntity.getMediaId()
                , ""
                , messageEntity.getMovielength(), messageEntity.getWidth(), messageEntity.getHeight(), true);
        // Keeps the source message's remote URL on the new entity.
        entity.setUrl(messageEntity.getUrl());
        return entity;
    }

    public static void copyVideo(Context context, final ChatMessageEntity messageEntity, UserInfo userInfo, final ForwardUtils.CopyCallBack callBack) {
        // The parsed JSON must carry attachExt and attachId. The content must also contain "{",
        // because otherwise indexOf returns -1 and the substring below throws.
        final JSONObject obj = getJSONObject(messageEntity);
        // Text before the JSON is kept and placed in front of the rewritten JSON.
        final String idName = messageEntity.getMessageContent().substring(0, messageEntity.getMessageContent().indexOf("{"));
        final String videoPath = messageEntity.getFilePath();
        final String suffix = obj.getString("attachExt");
        String tempVideoName = obj.getString("attachId") + "_temp";
        // The entity's content is changed in place before the copy starts. For example, attachId
        // "abc" becomes "abc_temp", so the caller's entity holds the temporary id even if copying
        // later fails.
        obj.put("attachId",tempVideoName);
        messageEntity.setMessageContent(idName+obj.toJSONString());

        // getName strips any directory part, so the copy is named like "abc_temp.mp4" and stays
        // inside videoDir.
        final String copyVideoName = new File(tempVideoName + "." + suffix).getName();

        final String videoDir = FilePathConfigUtil.getInstance(context).getFilePath(userInfo.getUserId(), FilePathConfigUtil.FileTypeName.Video,true);

        FileUtil.copyFileToFile(videoPath, videoDir, copyVideoName, new FileOperatiorUtils.IFileCopyCallback() {
            // hub is assigned only in startCopy, and every success and failure branch below
            // dismisses it.
            private ProgressHUD hub;

            @Override
            public void startCopy() {
                hub = ProgressHUD.show(context, "请稍后...", false, false, null, null);
            }
            @Override
            public void success() {

                // The thumbnail name is the video name with its suffix swapped; for example,
                // "abc_temp.mp4" becomes "abc_temp.jpg", and the source is "/dir/abc.jpg" next to
                // "/dir/abc.mp4".
                final String copyFrameName = copyVideoName.replace(suffix,"jpg");
                String framePath = videoPath.replace(suffix,"jpg");

                FileUtil.copyFileToFile(framePath, videoDir, copyFrameName, new FileOperatiorUtils.IFileCopyCallback() {
                    @Override
                    public void startCopy() {
                    }

                    @Override
                    public void success() {
                        hub.dismiss();
                        if (callBack != null) {
                            // The callback gets the full paths of both copies, and only after both
                            // copies have succeeded.
                            callBack.success(videoDir + File.separator + copyVideoName,videoDir + File.separator + copyFrameName);
                        }
                    }

                    @Override
                    public void failed(Exception e) {
                        hub.dismiss();
                        // Removes any partial thumbnail copy before reporting the exception
                        // message.
                        File file = new File(videoDir + File.separator + copyFrameName);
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
            @Override
            public void failed(Exception e) {
                hub.dismiss();
                // If the video copy fails, the thumbnail copy is never attempted; any partial
                // video file is deleted and the error message is passed on.
                File file = new File(videoDir + File.separator + copyVideoName);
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
     * Renames the video and its thumbnail from the attachId-based names to fileId-based names in
     * the video's directory, then rewrites the entity. For example, with attachId "abc_temp", file
     * id "f1", ext "mp4" and path "/d/abc_temp.mp4", the files become "f1.mp4" and "f1.jpg",
     * mediaId becomes "f1.mp4" and filePath becomes "/d/f1.mp4". The entity is updated even when a
     * rename fails; the return value is true only if both renames succeeded.
     */
    public static boolean modifyFileAndMessage(Context context, ChatMessageEntity entity) {
        JSONObject obj = getJSONObject(entity);
        String idName = entity.getMessageContent().substring(0, entity.getMessageContent().indexOf("{"));

        String suffix = obj.getString("attachExt");
        String videoName = obj.getString("attachId");
        String videoFileId = entity.getFileId();


        String videoOldName = new File(videoName + "." + suffix).getName();
        String videoNewName = new File(videoFileId+"." + suffix).getName();
        String videoPath = entity.getFilePath();
        // The trailing separator is kept so names can be appended directly. A path with no
        // separator gives index -1 + 1 = 0, which yields an empty directory.
        String videoDir = videoPath.substring(0, videoPath.lastIndexOf(File.separator) + 1);
        boolean fileIsReName = SendChatImageUtil.getInstance(context).reNameFile(videoOldName, videoNewName, videoDir);

        String imgOldName = new File(videoName+".jpg").getName();
        String imgNewName = new File(entity.getFileId()+".jpg").getName();
        boolean imgIsReName = SendChatImageUtil.getInstance(context).reNameFile(imgOldName, imgNewName, videoDir);

        LogUtils.e(videoOldName + "：视频文件改名" + (fileIsReName ? "成功" : "失败") + "，视频略缩图改名" + (imgIsReName ? "成功" : "失败"));

        obj.put("attachId",videoFileId);
        entity.setMessageContent(idName + obj.toJSONString());
        entity.setMediaId(videoNewName);
        entity.setFilePath(videoDir + videoNewName);
        return fileIsReName && imgIsReName;
    }
}
