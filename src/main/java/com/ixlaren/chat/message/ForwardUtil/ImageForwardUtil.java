/*
 * Forwards image messages. handle() reuses the original-size image at its local path when it looks
 * complete. Otherwise it loads the full image through Universal Image Loader behind a cancellable
 * dialog, saves it to that path and reports a new outgoing image entity through result. The static
 * copyImage copies both the thumbnail and the original under an "_temp" attachId and rewrites the
 * message content. modifyFileAndMessage renames both copies to the entity's file ID and updates
 * content, media ID and path. Thumbnail and original locations are paired by swapping the
 * Img_thumbnail and Img_original directory names inside a path.
 */
package com.ixlaren.chat.message.ForwardUtil;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.file.FileOperatiorUtils;
import com.android.miracle.app.util.file.FilePathConfigUtil;
import com.android.miracle.app.util.file.FileUtil;
import com.android.miracle.app.util.image.ImageOprateUtils;
import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.lidroid.xutils.util.LogUtils;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.chat.entity.SentMessageRequest;
import com.ixlaren.chat.message.util.SendChatImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

/**
 * <pre>
 *     desc   : 图片消息转发工具
 * </pre>
 */

public class ImageForwardUtil extends ForwardUtils {

    /**
     * Shared load options: no scaling and ARGB_8888 keep the bitmap at full size and quality
     * before it is written to disk, disk caching is on, and EXIF orientation is applied.
     */
    private static DisplayImageOptions ops =
            new DisplayImageOptions.Builder()
                    .imageScaleType(ImageScaleType.NONE)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .delayBeforeLoading(0)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();


    protected ImageForwardUtil(Context context, MessageBaseEntity.CHAT_OBJECT_TYPE chatType, ChatMessageEntity messageEntity, UserInfo userInfo, ForwardHandleResult result) {
        super(context, chatType, messageEntity, userInfo, result);
    }

    @Override
    public void handle() {
        final String imageOriginalPath = getMessageFilePath(FilePathConfigUtil.FileTypeName.Img_original);
        final String imageFileType = getMessageFileType();

        // An empty path or type means the user ID, file ID or attachExt is missing, so the forward
        // fails at once.
        if (!"".equals(imageOriginalPath) && !"".equals(imageFileType)) {
            File imageOriginalFile = new File(imageOriginalPath);

            // 原图存在，
            if (imageOriginalFile.exists() && imageOriginalFile.isFile()) {
                // 大于1024的认定为已下完，否则删除本地文件重新下载
                if (imageOriginalFile.length() > 1024) {
                    result.success(getResultEntity());// 直接结束，不需要继续下载了。
                    return;
                } else {
                    // A file of 1024 bytes or less is treated as an incomplete download. Example:
                    // a 900-byte file is deleted and loaded again, while a 5000-byte file is
                    // forwarded as it is.
                    boolean isDel = imageOriginalFile.delete();
                    LogUtils.e("旧原图文件删除" + (isDel ? "成功" : "失败"));
                }
            }
            //没有存在原始路径图片。下载原始图片地址
            String url = messageEntity.getUrl();
            // 获取原始图像
            if (url.contains("s=true")) {//判断是否缩略图地址
                // Example: "...?id=5&s=true" becomes "...?id=5&s=false"; URLs without that flag
                // are used unchanged.
                url = url.replace("s=true", "s=false");//是获取缩略图，那么把缩略图获取标识改为false 获取原图
            }
            ImageLoader.getInstance().loadImage(url, ops,
                    new ImageLoadingListener() {

                        private ProgressHUD progressHUD;
                        // Set when the user cancels the dialog; the later loader callbacks then
                        // skip their own result call, so only the cancel failure is reported.
                        private boolean isCancelForward;

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            isCancelForward = false;
                            progressHUD = ProgressHUD.show(context, "请稍后...", true, true, new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    isCancelForward = true;
                                    result.fail("转发取消");
                                }
                            }, null);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // Here and in onLoadingCancelled the dialog is dismissed before the
                            // cancel check, while onLoadingComplete dismisses it only when not
                            // cancelled.
                            if (progressHUD != null && progressHUD.isShowing()) {
                                progressHUD.dismiss();
                            }
                            if (!isCancelForward) {
                                result.fail("图片下载失败！无法转发。");
                            }
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (!isCancelForward) {
                                // Only non-gif bitmaps are written to imageOriginalPath here,
                                // saved as imageFileType; success is reported in both cases.
                                if (!imageFileType.equals("gif")) {
                                    ImageOprateUtils.savePhotoToSDCard(loadedImage, imageOriginalPath, imageFileType);
                                }
                                if (progressHUD != null && progressHUD.isShowing()) {
                                    progressHUD.dismiss();
                                }
                                result.success(getResultEntity());
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            if (progressHUD != null && progressHUD.isShowing()) {
                                progressHUD.dismiss();
                            }
                            if (!isCancelForward) {
                                result.fail("图片下载被取消！无法转发。");
                            }
                        }
                    });
        } else {
            result.fail("转发过程发生错误，转发取消！");
        }
    }

    @Override
    protected ChatMessageEntity getResultEntity() {
        // Built from the local original path, the file ID, an empty string and the source
        // thumbnail width and height; the source URL is carried over so the forwarded entity
        // refers to the same remote image.
        ChatMessageEntity entity = new SentMessageRequest(context)
                .getImageMessageEntity(userInfo, chatType,
                        getMessageFilePath(FilePathConfigUtil.FileTypeName.Img_original),
                        messageEntity.getFileId(), "",
                        messageEntity.getThumbwidth(), messageEntity.getThumbheight(), true);
        entity.setUrl(messageEntity.getUrl());
        return entity;
    }

    /**
     * 在图片消息转发之前将原始消息复制一份本地副本
     *
     * @param context
     * @param entity
     * @param userInfo
     * @param callBack
     */
    public static void copyImage(Context context, ChatMessageEntity entity, UserInfo userInfo, CopyCallBack callBack) {
        // Example: content "a@b:{"attachId":"55","attachExt":"jpg"}" yields idName "a@b:" and
        // copyImageName "55_temp.jpg", the name used in both the thumbnail and original
        // directories.
        JSONObject obj = getJSONObject(entity);
        final String idName = entity.getMessageContent().substring(0, entity.getMessageContent().indexOf("{"));
        final String imageThumbnailPath = entity.getFilePath();
        final String suffix = obj.getString("attachExt");
        final String tempImageName = obj.getString("attachId") + "_temp";
        obj.put("attachId", tempImageName);
        // The content is rewritten before any copy starts, whatever the copies' outcome.
        entity.setMessageContent(idName + obj.toJSONString());
        final String copyImageName = tempImageName + "." + suffix;
        // entity.getFilePath() is taken as the thumbnail path; the original's path is derived from
        // it after the first copy succeeds.
        final String imageThumbnailDir = FilePathConfigUtil.getInstance(context).getFilePath(userInfo.getUserId(), FilePathConfigUtil.FileTypeName.Img_thumbnail, true);
        FileUtil.copyFileToFile(imageThumbnailPath, imageThumbnailDir, copyImageName, new FileOperatiorUtils.IFileCopyCallback() {
            private ProgressHUD hub;

            @Override
            public void startCopy() {
                // One dialog spans both copies; the inner copy's startCopy shows nothing.
                hub = ProgressHUD.show(context, "请稍后...", false, false, null, null);
            }

            @Override
            public void success() {
                hub.dismiss();
                // Swapping the directory names maps the thumbnail location to the matching
                // original location; String.replace swaps every occurrence of the name in the
                // string.
                String imageOriginalPath = imageThumbnailPath.replace(FilePathConfigUtil.FileTypeName.Img_thumbnail.getName(), FilePathConfigUtil.FileTypeName.Img_original.getName());
                String imageOriginalDir = imageThumbnailDir.replace(FilePathConfigUtil.FileTypeName.Img_thumbnail.getName(), FilePathConfigUtil.FileTypeName.Img_original.getName());
                FileUtil.copyFileToFile(imageOriginalPath, imageOriginalDir, copyImageName, new FileOperatiorUtils.IFileCopyCallback() {
                    @Override
                    public void startCopy() {
                    }

                    @Override
                    public void success() {
                        hub.dismiss();
                        if (callBack != null) {
                            // Thumbnail copy first, original copy second, in the order
                            // CopyCallBack receives them.
                            callBack.success(imageThumbnailDir + File.separator + copyImageName, imageOriginalDir + File.separator + copyImageName);
                        }
                    }

                    @Override
                    public void failed(Exception e) {
                        hub.dismiss();
                        // Only the partial original copy is removed here; the finished thumbnail
                        // copy stays in place.
                        File file = new File(imageOriginalDir + File.separator + copyImageName);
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
                // The thumbnail copy failed, so the original copy is never attempted.
                File file = new File(imageThumbnailDir + File.separator + copyImageName);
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
     * 将缩略图和原图副本改名为服务器返回的文件ID，并更新消息内容与路径
     *
     * @param context
     * @param entity
     */
    public static void modifyFileAndMessage(Context context, ChatMessageEntity entity) {
        JSONObject obj = getJSONObject(entity);
        String idName = entity.getMessageContent().substring(0, entity.getMessageContent().indexOf("{"));
        String suffix = obj.getString("attachExt");
        String imageName = obj.getString("attachId");
        String imageFileId = entity.getFileId();
        String iamgeOldName = imageName + "." + suffix;
        String imageNewName = imageFileId + "." + suffix;
        String imageThumbnailPath = entity.getFilePath();
        // Whether filePath lies in the original or the thumbnail directory, this yields the
        // thumbnail directory with its trailing separator, so both renames below work from either.
        String imageThumbnailDir = imageThumbnailPath.substring(0, imageThumbnailPath.lastIndexOf(File.separator) + 1)
                .replace(FilePathConfigUtil.FileTypeName.Img_original.getName(), FilePathConfigUtil.FileTypeName.Img_thumbnail.getName());
        boolean tIsRe = SendChatImageUtil.getInstance(context).reNameFile(iamgeOldName, imageNewName, imageThumbnailDir);
        String imageOriginalDir = imageThumbnailDir.replace(FilePathConfigUtil.FileTypeName.Img_thumbnail.getName(), FilePathConfigUtil.FileTypeName.Img_original.getName());
        // The same old and new names are used in the original directory derived from the thumbnail
        // one.
        boolean oIsRe = SendChatImageUtil.getInstance(context).reNameFile(iamgeOldName, imageNewName, imageOriginalDir);
        // Rename results are only logged; the content and fields below are updated regardless.
        LogUtils.e("略缩图改名" + (tIsRe ? "成功" : "失败") + "，原图改名" + (oIsRe ? "成功" : "失败"));
        obj.put("attachId", imageFileId);
        entity.setMessageContent(idName + obj.toJSONString());
        entity.setMediaId(imageNewName); // 文件名
        // Unlike the file helper, the media ID here is the new file name, and filePath ends in the
        // thumbnail directory.
        entity.setFilePath(imageThumbnailDir + imageNewName);  //设置文件路径
    }
}
