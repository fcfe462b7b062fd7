/*
 * Renders one image chat message as a rounded static thumbnail, an animated GIF, a placeholder or
 * a "destroyed" picture, and drives its upload and download progress. The choice depends on
 * whether the local file exists, whether the message was sent or received, and its file status.
 * fillItemImg does the work on each bind and relies on the views bound in getChildView. Downloads
 * report through ImgRequestCallBack, which looks up the holder registered in httpTask under the
 * message's server ID and falls back to the holder that started the download. Every view update
 * first checks that the entity still matches the message this holder shows. Uploads register a
 * ProgressHandler with TaskManager, and fileLoading feeds it percentages.
 */
package com.android.miracle.chat.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.miracle.app.bean.FileNetReq;
import com.android.miracle.app.bean.ImageReqBean;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.file.FileNetWorkUtils;
import com.android.miracle.app.util.file.FilePathConfigUtil;
import com.android.miracle.app.util.file.FileUtil;
import com.android.miracle.app.util.image.RoundImageDrawable;
import com.android.miracle.app.util.imagePreviewUtils.ImageUtils;
import com.android.miracle.app.util.imgload.ImageLoadUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.system.DisPlayUtil;
import com.android.miracle.app.util.ui.DensityUtil;
import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.android.miracle.chat.manager.TaskManager;
import com.android.miracle.chat.manager.bean.TaskBean;
import com.android.miracle.chat.manager.handler.ProgressHandler;
import com.android.miracle.chat.manager.utils.ChatMessageEntityToTask;
import com.android.miracle.chat.view.SelectItemListView;
import com.app.coreutillib.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ImageChatHolder extends ChatBaseHolder {
    private ImageView chatImageView;
    /**
     * Static, so one list is shared by every image holder. Each bound entity is appended once,
     * equality decides duplicates, and this class never removes entries.
     */
    public static List<ChatMessageEntity> imgChates = new ArrayList<ChatMessageEntity>();
    private ProgressBar progressBar;
    private TextView progressText;
    private ProgressHandler handler;
    private View background;
    /**
     * Static listener shared by all holders, set through setUpdateGifInteface. downloadSuccess
     * sends it UPDATE_GIFIMG when a downloaded file path ends in .gif.
     */
    private static CallbackInterface updateGifInteface;
    public static String UPDATE_GIFIMG = "update_gifimg";
    private GifImageView gifView;
    /**
     * True once this holder shows the destroyed-image drawable. It is reset to false at the start
     * of every fillItemImg.
     */
    private boolean isPhotoDestroy;

    /**
     * 注册更新gif图片，
     *
     * @param updateGifInterface
     */
    public static void setUpdateGifInteface(CallbackInterface updateGifInterface) {
        updateGifInteface = updateGifInterface;
    }


    protected ImageChatHolder(Context c, ChatMessageEntity messageEntity) {
        super(c, messageEntity);
        // Image rows replace the inherited backgroundId with the transparent colour value.
        backgroundId = context.getResources().getColor(R.color.transparent);
    }

    @Override
    protected void embodyMessageToHolder() {
        // The task is rebuilt on every bind so that failedOnClick and praperHandler always act on
        // the message currently shown.
        chatTask = ChatMessageEntityToTask.chatMessageTurnTask(messageEntity);
        fillItemImg();
        // Records the entity in the shared list the first time it is bound; rebinding the same
        // message adds nothing.
        if (imgChates != null && messageEntity != null && !imgChates.contains(messageEntity)) {
            imgChates.add(messageEntity);
        }

    }

    @Override
    protected View getChildView(ChatMessageEntity messageEntity) {
        // Inflated with no parent; fillChildView later attaches it with WRAP_CONTENT params.
        View view = View.inflate(context, R.layout.chat_image_holder_view,
                null);
        chatImageView = (ImageView) view
                .findViewById(R.id.chat_holder_imgview);
        progressBar = (ProgressBar) view
                .findViewById(R.id.image_chat_progress);
        progressBar.setVisibility(View.INVISIBLE);
        background = view.findViewById(R.id.progress_background_view);
        // The overlay receives the image view's own params instance, so sizes later written to
        // that instance by guidePicSize also reach the overlay.
        background.setLayoutParams(chatImageView.getLayoutParams());
        background.setVisibility(View.GONE);
        progressText = (TextView) view
                .findViewById(R.id.image_chat_progress_text);
        progressText.setVisibility(View.GONE);
        // The static image and the GIF view get the same click and long-click handlers, so
        // whichever one is visible behaves the same way.
        chatImageView.setOnClickListener(this);
        // The base holder's progress bar stays hidden; this holder uses its own bar laid over the
        // image.
        super.progressBar.setVisibility(View.INVISIBLE);
        chatImageView.setOnLongClickListener(longClickListener);
        gifView = (GifImageView) view.findViewById(R.id.gif1);
        gifView.setOnClickListener(this);
        gifView.setOnLongClickListener(longClickListener);
        return view;
    }


    public void fillItemImg() {
        // Holders are reused for other messages, so each bind resets to the placeholder on the
        // static view and hides the GIF view and error icon until a branch decides otherwise.
        chatImageView.setImageResource(R.drawable.empty_photo);
        chatImageView.setVisibility(View.VISIBLE);
        gifView.setVisibility(View.GONE);
        errorImg.setVisibility(View.GONE);
        File file = new File(messageEntity.getFilePath());
        // A failed download whose file now exists is promoted to success, so it renders normally
        // instead of as destroyed.
        if (file.exists() && ChatMessageEntity.File_Status.FILE_DOWNLOAD_FAILED.equals(messageEntity.getFileStatus())) {
            messageEntity.setFileStatus(ChatMessageEntity.File_Status.FILE_DOWNLOAD_SUCCESS);
        }
        isPhotoDestroy = false;
        // && binds tighter than ||. The destroyed image therefore shows for (empty URL and no
        // local file) or for any download-failed status, whichever direction the message went.
        if (("").equals(messageEntity.getUrl()) && !file.exists() || ChatMessageEntity.File_Status.FILE_DOWNLOAD_FAILED.equals(messageEntity.getFileStatus())) {
            chatImageView.setImageDrawable(new RoundImageDrawable(context, R.drawable.image_destory, 20));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chatImageView.getLayoutParams();
            // The destroyed picture gets a fixed 150 x 112 dp box, converted to pixels, whatever
            // the stored thumbnail size.
            params.height = DensityUtil.dip2px(context, 112);
            params.width = DensityUtil.dip2px(context, 150);
            chatImageView.setLayoutParams(params);
            showSuccess();
            isPhotoDestroy = true;
        } else if (messageEntity.getmSourceType() == MessageBaseEntity.MESSAGE_SOURCE_TYPE.SEND) {
            showSendImage();

            switch (messageEntity.getFileStatus()) {
                case FILE_UPLOADING:
                    showProgress();
                    break;
                // Shows the spinner overlay with the percentage text left hidden.
                case FILE_DOWNLOADING:
                    showProgressWithoutText();
                    break;
                case FILE_UPLOAD_FAILED:
                    showUploadFailed();
                    break;
                case FILE_UPLOAD_SUCCESS:
                    showSuccess();
                    break;
                default:
                    showSuccess();
                    break;
            }

        } else {
            // Received messages either wait on a download already in flight, draw the stored file,
            // or start fetching it.
            switch (messageEntity.getFileStatus()) {
                case FILE_DOWNLOADING:
                    guidePicSize();
                    // Re-registers this holder under the message ID, so callbacks of a download
                    // that is already running update this view.
                    putHolderToHttpTask(messageEntity, this);
                    showProgressWithoutText();
                    break;
                case FILE_UPLOAD_SUCCESS:
                    showReceiverImage();
                    break;
                case FILE_DOWNLOAD_SUCCESS:
                    showReceiverImage();
                    break;
                case FILE_DOWNLOAD_FAILED:
                    downloadImg();
                    break;
                case FILE_UNDOWNLOAD:
                    downloadImg();
                    break;
                // Other statuses keep the placeholder set at the top.
                default:
                    break;
            }
        }

    }

    /**
     * Clears every progress element but leaves errorImg as it is.
     */
    private void showSuccess() {
        super.progressBar.setVisibility(View.INVISIBLE);
        background.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Also writes the failed status back into the entity, so later binds take the same branch.
     */
    private void showUploadFailed() {
        messageEntity.setFileStatus(ChatMessageEntity.File_Status.FILE_UPLOAD_FAILED);
        this.errorImg.setVisibility(View.VISIBLE);
        super.progressBar.setVisibility(View.INVISIBLE);
        progressText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        background.setVisibility(View.GONE);
    }

    private void showProgress() {
        super.progressBar.setVisibility(View.INVISIBLE);
        progressText.setVisibility(View.GONE);
        background.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        this.errorImg.setVisibility(View.GONE);
    }

    private void showProgressWithoutText() {
        super.progressBar.setVisibility(View.INVISIBLE);
        progressText.setVisibility(View.GONE);
        this.errorImg.setVisibility(View.GONE);
        background.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Sizes the view from the stored thumbnail dimensions, then draws the local file. GIFs go to
     * the GIF view. When no file exists, a download from the message URL starts instead.
     */
    private void showSendImage() {
        String filePath = messageEntity.getFilePath();
        File file = new File(filePath);
        guidePicSize();
        if (file.exists()) {
            if (filePath.endsWith(".gif")) {
                try {
                    // For a GIF stored under the thumbnail folder name, copies it to the path with
                    // the original folder name when no file is there yet.
                    if (filePath.contains(FilePathConfigUtil.FileTypeName.Img_thumbnail.getName())) {
                        String OriginalfilePath = filePath.replace(FilePathConfigUtil.FileTypeName.Img_thumbnail.getName(), FilePathConfigUtil.FileTypeName.Img_original.getName());
                        File originalFile = new File(OriginalfilePath);
                        if (!originalFile.exists()) {
                            FileUtil.copyFileToFile(filePath, OriginalfilePath, null);
                        }
                    }
                    chatImageView.setVisibility(View.GONE);
                    guideGifSize();
                    gifView.setImageDrawable(new GifDrawable(file));
                    gifView.setVisibility(View.VISIBLE);
                    // The return skips the static loader and the overlay hiding at the end. Any
                    // exception falls through and loads the file as a static image.
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ImageReqBean imageReqBean = new ImageReqBean(chatImageView, filePath);
            imageReqBean.setListener(new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    try {
                        // The loader hands back a file URI. The unreadable file is deleted so that
                        // downloadFile fetches a fresh copy.
                        File file = new File(URI.create(imageUri));
                        if (file.exists()) {
                            file.delete();
                        }
                        boolean isDownload = downloadFile(context, messageEntity, ImageChatHolder.this, new ImgRequestCallBack());
                        // The spinner appears only when downloadFile reports that it started a
                        // download.
                        if (isDownload) {
                            showProgressWithoutText();
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }

            });
            showLocalRoundImage(messageEntity, imageReqBean);
        } else {
            FileNetReq fileNetReq = new FileNetReq(messageEntity.getUrl());
            fileNetReq.setFilePath(filePath);
            fileNetReq.setContext(context);
            try {
                // After the download starts, the method returns without hiding the overlay. If
                // downloadFile throws IllegalAccessException, the placeholder drawable is shown
                // instead.
                downloadFile(context, messageEntity, ImageChatHolder.this, new ImgRequestCallBack());
                return;
            } catch (IllegalAccessException e1) {
                ImageReqBean imageReqBean = new ImageReqBean(chatImageView, ImageDownloader.Scheme.DRAWABLE.wrap(R.drawable.empty_photo + ""));
                imageReqBean.setOnloadImgResId(R.drawable.empty_photo);
                showLocalRoundImage(messageEntity, imageReqBean);
            }
        }
        // An upload in progress keeps its overlay. Any other status hides the progress elements
        // after the image is queued.
        if (!ChatMessageEntity.File_Status.FILE_UPLOADING.equals(messageEntity.getFileStatus())) {
            progressText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            background.setVisibility(View.GONE);
        }

    }

    /**
     * Received images that are undownloaded or failed take the same path as shown ones;
     * showReceiverImage decides whether to fetch.
     */
    private void downloadImg() {
        showReceiverImage();
    }

    /**
     * 显示接受图片
     */
    private void showReceiverImage() {
        progressBar.setVisibility(View.GONE);
        super.progressBar.setVisibility(View.INVISIBLE);
        String filePath = messageEntity.getFilePath();
        // A blank path shows the placeholder, and nothing is sized or downloaded.
        if (StringUtils.isBlank(filePath)) {
            ImageReqBean imageReqBean = new ImageReqBean(chatImageView, ImageDownloader.Scheme.DRAWABLE.wrap(R.drawable.empty_photo + ""));
            imageReqBean.setOnloadImgResId(R.drawable.empty_photo);
            showLocalRoundImage(messageEntity, imageReqBean);
        } else {
            File file = new File(filePath);
            String url = messageEntity.getUrl();
            guidePicSize();
            // With the file present, the GIF view is tried first for .gif paths. If GifDrawable
            // throws, it falls back to the static loader.
            if (file.exists()) {
                background.setVisibility(View.GONE);
                ImageReqBean imageReqBean = new ImageReqBean(chatImageView, filePath);
                if (filePath.endsWith(".gif")) {
                    try {
                        chatImageView.setVisibility(View.GONE);
                        guideGifSize();
                        gifView.setImageDrawable(new GifDrawable(file));
                        gifView.setVisibility(View.VISIBLE);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                showLocalRoundImage(messageEntity, imageReqBean);
            } else {
                // A missing file with a URL starts a download. The spinner shows only if the
                // entity is in FILE_DOWNLOADING status after that call.
                if (!StringUtils.isEmpty(url)) {
                    try {
                        downloadFile(context, messageEntity, ImageChatHolder.this, new ImgRequestCallBack());
                        if (ChatMessageEntity.File_Status.FILE_DOWNLOADING.equals(messageEntity.getFileStatus())) {
                            showProgressWithoutText();
                        }
                    } catch (IllegalAccessException e) {
                        ImageReqBean imageReqBean = new ImageReqBean(chatImageView, ImageDownloader.Scheme.DRAWABLE.wrap(R.drawable.empty_photo + ""));
                        imageReqBean.setOnloadImgResId(R.drawable.empty_photo);
                        showLocalRoundImage(messageEntity, imageReqBean);
                        // 下载失败，加载默认图片
                        e.printStackTrace();
                    }
                } else {
                    ImageReqBean imageReqBean = new ImageReqBean(chatImageView, ImageDownloader.Scheme.DRAWABLE.wrap(R.drawable.empty_photo + ""));
                    imageReqBean.setOnloadImgResId(R.drawable.empty_photo);
                    showLocalRoundImage(messageEntity, imageReqBean);
                }
            }


        }

    }

    /**
     * Callbacks may pass the entity of a message this recycled holder no longer shows. Drawing
     * happens only when the server IDs match. It always applies a radius of 20, EXIF orientation,
     * and the empty_photo loading image, replacing any loading image set by the caller.
     */
    private void showLocalRoundImage(ChatMessageEntity chatMessageEntity,
                                     ImageReqBean imageReqBean) {
        if (chatMessageEntity.getMesSvrID().equals(messageEntity.getMesSvrID())) {
            background.setVisibility(View.GONE);
            imageReqBean.setRadian(20);
            imageReqBean.setConsiderExifParams(true);
            imageReqBean.setOnloadImgResId(R.drawable.empty_photo);
            ImageLoadUtils.displayLocalImage(imageReqBean);
        }
    }

    /**
     * Removes the finished task from the queue, hides the overlay only when this holder still
     * shows that message, then forwards the entity to callbackInterface if one is set.
     */
    @Override
    protected synchronized void uploadSuccess(ChatMessageEntity entity) {
        // Built before a resend's new time is set, so it still equals the queued task.
        TaskBean finishedTask = ChatMessageEntityToTask.chatMessageTurnTask(entity);
        super.uploadSuccess(entity);
        TaskManager.getInstance().removeTaskFromQueue(finishedTask);
        if (entity.getMesSvrID().equals(messageEntity.getMesSvrID())) {
            progressBar.setVisibility(View.GONE);
            background.setVisibility(View.GONE);
        }
        if (callbackInterface != null) {
            callbackInterface.onCallback(entity);
        }
    }

    /**
     * Removes the task through the inherited removeTask. The overlay is cleared only for the
     * matching message; the error icon is left to the base class.
     */
    @Override
    protected synchronized void uploadFailed(ChatMessageEntity entity) {
        super.uploadFailed(entity);
        removeTask(entity);
        if (entity.getMesSvrID().equals(messageEntity.getMesSvrID())) {
            progressBar.setVisibility(View.GONE);
            background.setVisibility(View.GONE);
        }
    }

    /**
     * The entity argument is unused; progress is tied to chatTask, built at bind time.
     */
    @Override
    protected synchronized void startUpload(ChatMessageEntity entity) {
        praperHandler();
    }

    /**
     * retryCount starts at 0. The first failure sees 0 < 2 and retries with count 1. The second
     * sees 1 < 2 and retries with count 2. The third sees 2 and falls through to setFailed. That
     * gives two retries after the first failure. An IllegalAccessException during a retry also
     * ends in setFailed.
     */
    private synchronized void downloadFailed(ChatMessageEntity chatMessageEntity, ImgRequestCallBack imgRequestCallBack) {
        if (imgRequestCallBack.getRetryCount() < 2) {
            try {
                imgRequestCallBack.setRetryCount(imgRequestCallBack.getRetryCount() + 1);
                // The retry reuses this same callback instance, so its retryCount carries across
                // attempts.
                FileNetWorkUtils.downloadFile(context, chatMessageEntity.getUrl(), chatMessageEntity.getFilePath(),
                        null, imgRequestCallBack, true);
                return;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        setFailed(chatMessageEntity);

    }

    /**
     * Persists the failed, unread state through dbCallbackInterface, unregisters the holder from
     * httpTask, and shows the rounded destroyed picture only when this holder still shows the
     * message.
     */
    private void setFailed(ChatMessageEntity chatMessageEntity) {
        chatMessageEntity.setFileStatus(ChatMessageEntity.File_Status.FILE_DOWNLOAD_FAILED);
        chatMessageEntity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_UNREAD);
        if (dbCallbackInterface != null) {
            dbCallbackInterface.onCallback(chatMessageEntity);
        }
        removeHolderFromHttpTask(chatMessageEntity);
        // 下载失败
        if (chatMessageEntity.getMesSvrID().equals(messageEntity.getMesSvrID())) {
            progressBar.setVisibility(View.GONE);
            background.setVisibility(View.GONE);
            ImageReqBean imageReqBean = new ImageReqBean(chatImageView, ImageDownloader.Scheme.DRAWABLE.wrap(R.drawable.image_destory + ""));
            imageReqBean.setFailedImgResdrawable(new RoundImageDrawable(context, R.drawable.image_destory, 20));
            showLocalRoundImage(chatMessageEntity, imageReqBean);
            isPhotoDestroy = true;
        }
    }

    /**
     * Persists the success, read state and unregisters the holder. When thumbnail dimensions are
     * missing, they are measured from the file before drawing. Otherwise the file is drawn with a
     * listener that turns a decode failure into a download failure.
     */
    private synchronized void downloadSuccess(
            ChatMessageEntity chatMessageEntity) {
        chatMessageEntity.setFileStatus(ChatMessageEntity.File_Status.FILE_DOWNLOAD_SUCCESS);
        chatMessageEntity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_READED);
        if (dbCallbackInterface != null) {
            dbCallbackInterface.onCallback(chatMessageEntity);
        }
        removeHolderFromHttpTask(chatMessageEntity);

        // Either dimension being 0 means the size is unknown. For example, a 0 x 480 record gets
        // measured from the decoded bitmap and written to the database before guidePicSize resizes
        // the view.
        if (chatMessageEntity.getThumbheight() == 0 || chatMessageEntity.getThumbwidth() == 0) {
            try {
                Bitmap bitmap = ImageLoadUtils.getLocalFileBitMap(chatMessageEntity.getFilePath());
                // If decoding yields no bitmap, the resulting exception lands in the catch and the
                // placeholder is shown for the matching message.
                chatMessageEntity.setThumbheight(bitmap.getHeight());
                chatMessageEntity.setThumbwidth(bitmap.getWidth());
                writeToDB(chatMessageEntity);

                if (!chatMessageEntity.getMesSvrID().equals(messageEntity.getMesSvrID())) {
                    return;
                } else {
                    guidePicSize();
                    ImageReqBean imageReqBean = new ImageReqBean(chatImageView, chatMessageEntity.getFilePath());
                    if (chatMessageEntity.getFilePath().endsWith(".gif")) {
                        // Tells the registered GIF listener to refresh. The file is still queued
                        // on the static loader below.
                        updateGifInteface.onCallback(UPDATE_GIFIMG);
                    }
                    showLocalRoundImage(chatMessageEntity, imageReqBean);
                }
            } catch (Exception e) {
                // 加载默认图片
                if (!chatMessageEntity.getMesSvrID().equals(messageEntity.getMesSvrID())) {
                    return;
                }
                ImageReqBean imageReqBean = new ImageReqBean(chatImageView, ImageDownloader.Scheme.DRAWABLE.wrap(R.drawable.empty_photo + ""));
                imageReqBean.setOnloadImgResId(R.drawable.empty_photo);
                showLocalRoundImage(chatMessageEntity, imageReqBean);
                e.printStackTrace();
            }
        } else {
            if (!chatMessageEntity.getMesSvrID().equals(messageEntity.getMesSvrID())) {
                return;
            } else {
                ImageReqBean imageReqBean = new ImageReqBean(chatImageView, chatMessageEntity.getFilePath());
                imageReqBean.setListener(new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // The stored file cannot be decoded, so it is deleted and the message is
                        // marked failed, which shows the destroyed picture.
                        File file = new File(URI.create(imageUri));
                        if (file.exists()) {
                            file.delete();
                        }
                        setFailed(chatMessageEntity);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }

                });
                if (chatMessageEntity.getFilePath().endsWith(".gif")) {
                    updateGifInteface.onCallback(UPDATE_GIFIMG);
                }
                showLocalRoundImage(chatMessageEntity, imageReqBean);
            }
        }
        // Reached only for the matching message, since both mismatch paths return early.
        progressBar.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        background.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Both the static and GIF views report "image" with this holder, but only while a click
        // callback is set and the entity and shared list are non-null.
        super.onClick(v);
        if (v == chatImageView) {
            if (clickBackInterface != null && messageEntity != null && imgChates != null) {
                clickBackInterface.onCallback("image", this, v);
            }
        } else if (v == gifView) {
            if (clickBackInterface != null && messageEntity != null && imgChates != null) {
                clickBackInterface.onCallback("image", this, v);
            }
        }
    }

    /**
     * When a download begins for the message shown and no file exists yet, displays the
     * placeholder with the overlay visible.
     */
    private synchronized void downloadStart(ChatMessageEntity chatMessageEntity) {
        if (chatMessageEntity.getMesSvrID().equals(messageEntity.getMesSvrID())) {
            File file = new File(chatMessageEntity.getFilePath());
            if (!file.exists()) {
                ImageReqBean imageReqBean = new ImageReqBean(chatImageView, ImageDownloader.Scheme.DRAWABLE.wrap(R.drawable.empty_photo + ""));
                imageReqBean.setOnloadImgResId(R.drawable.empty_photo);
                showLocalRoundImage(chatMessageEntity, imageReqBean);
                background.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void failedOnClick() {
        // Retrying a failed upload takes it out of the waiting queue, shows the progress overlay,
        // and re-adds chatTask for this message.
        isfailedOnClick = true;
        removeTaskFromwaitNetQueue();
        showProgress();
        startUploadFileAdd(chatTask, messageEntity);
    }

    @Override
    protected void fillChildView(View childView, ChatMessageEntity messageEntity) {
        if (childView != null) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The larger 8 dp padding is on the right for sent messages and on the left for
            // received ones; every other side gets 2 dp.
            if (messageEntity.getmSourceType() == MessageBaseEntity.MESSAGE_SOURCE_TYPE.SEND) {
                messageContentView.setPadding(DensityUtil.dip2px(context, 2), DensityUtil.dip2px(context, 2), DensityUtil.dip2px(context, 8), DensityUtil.dip2px(context, 2));
            } else {
                messageContentView.setPadding(DensityUtil.dip2px(context, 8), DensityUtil.dip2px(context, 2), DensityUtil.dip2px(context, 2), DensityUtil.dip2px(context, 2));
            }
            messageContentView.addView(childView, layoutParams);

        }
    }

    @Override
    protected void fileLoading(long total, long current) {
        super.fileLoading(total, current);
        // Integer percentage. For example, total 2000 and current 500 give 500 * 100 / 2000 = 25.
        // Multiplying before dividing keeps the precision that dividing first would lose.
        int rate = (int) ((current * 100) / total);
        refreshProgress(rate);
    }

    private void praperHandler() {
        // A new handler is made on each upload start and given the percentage text view;
        // TaskManager receives it together with chatTask.
        handler = new ProgressHandler();
        handler.setProgressText(progressText);
        TaskManager.getInstance().addTaskToQueue(chatTask, handler);
    }

    private void refreshProgress(int rate) {
        // A visible base progress bar is switched to INVISIBLE, while one already GONE stays GONE.
        if (super.progressBar.getVisibility() != View.GONE) {
            super.progressBar.setVisibility(View.INVISIBLE);
        }

        background.setVisibility(View.VISIBLE);
        // Without a handler, meaning startUpload has not run, the rate is dropped. Otherwise it is
        // posted to the handler after 100 ms.
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.arg1 = rate;
            handler.sendMessageDelayed(msg, 100);

        }
    }

    private void guidePicSize() {
        // autoPicSize is given height then width. The array it returns is read as width in [0] and
        // height in [1], both dp, which are converted to pixels here.
        int[] size = ImageUtils.autoPicSize(messageEntity.getThumbheight(), messageEntity.getThumbwidth());
        int width = DisPlayUtil.dip2px(context, size[0]);
        int height = DisPlayUtil.dip2px(context, size[1]);
        ViewGroup.LayoutParams para = chatImageView.getLayoutParams();
        para.height = height;
        para.width = width;
        chatImageView.setLayoutParams(para);

    }

    private void guideGifSize() {
        // Same sizing as guidePicSize, applied to the GIF view instead of the static image view.
        int[] size = ImageUtils.autoPicSize(messageEntity.getThumbheight(), messageEntity.getThumbwidth());
        int width = DisPlayUtil.dip2px(context, size[0]);
        int height = DisPlayUtil.dip2px(context, size[1]);
        ViewGroup.LayoutParams para = gifView.getLayoutParams();
        para.height = height;
        para.width = width;
        gifView.setLayoutParams(para);

    }

    @Override
    protected View getSelectItemView() {
        // Builds the long-press menu with delete and forward entries. Both lists pass through
        // initRemoveBackItem before being attached, so anything added there appears too.
        SelectItemListView parentView = new SelectItemListView(context);
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.add("删除");
        arrayList.add("转发");
        ArrayList<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();
        listeners.add(deleteMsgClick);
        listeners.add(forwardClick);
        initRemoveBackItem(arrayList, listeners);
        parentView.addSelectItem(arrayList, listeners);
        return parentView;
    }

    /**
     * 判断图片是否已经被销毁
     *
     * @return 是否被销毁图片
     */
    public boolean isPhotoDestroy() {
        return isPhotoDestroy;
    }

    @Override
    protected ImageChatHolder getHolderFromHttpTask(ChatMessageEntity chatMessageEntity) {
        // httpTask is shared among holders and keyed by message server ID. The lock guards this
        // lookup against concurrent registration and removal. Null means no holder is registered
        // for that message.
        synchronized (httpTask) {
            return (ImageChatHolder) httpTask.get(chatMessageEntity.getMesSvrID());
        }
    }

    /**
     * Download callback bound to one message. Each event goes to the holder currently registered
     * for that message ID, or to the holder that created it.
     */
    private class ImgRequestCallBack extends RequestCallBack<File> {
        private ChatMessageEntity entity;
        private int retryCount;

        {
            // Captures the entity this holder shows when the callback is created, so later rebinds
            // of the holder do not change which message it reports on.
            entity = messageEntity;
        }

        @Override
        public void onStart() {
            ImageChatHolder imgHolder = getHolderFromHttpTask(entity);
            if (imgHolder != null) {
                imgHolder.downloadStart(entity);
            } else {
                downloadStart(entity);
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            // Download byte progress is not shown; only start, success and failure change the
            // view.
            super.onLoading(total, current, isUploading);
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            ImageChatHolder imgHolder = getHolderFromHttpTask(entity);
            if (imgHolder != null) {
                imgHolder.downloadSuccess(entity);
            } else {
                downloadSuccess(entity);
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            ImageChatHolder imgHolder = getHolderFromHttpTask(entity);
            if (imgHolder != null) {
                imgHolder.downloadFailed(entity, this);
            } else {
                downloadFailed(entity, this);
            }
        }

        @Override
        public void onCancelled() {
            ImageChatHolder imgHolder = getHolderFromHttpTask(entity);
            if (imgHolder != null) {
                imgHolder.downloadFailed(entity, this);
            } else {
                downloadFailed(entity, this);
            }

        }

        public void setRetryCount(int count) {
            this.retryCount = count;
        }

        public int getRetryCount() {
            return retryCount;
        }


    }


}
