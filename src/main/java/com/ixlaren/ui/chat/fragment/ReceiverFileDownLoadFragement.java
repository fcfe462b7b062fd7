/*
 * Downloads a received chat video and then hands it over to the player screen. The
 * ChatMessageEntity comes in through the fragment arguments and is turned into a TaskBean for
 * TaskManager. A thumbnail is built on a pool thread, and the stored file status decides whether
 * to start, cancel or resume the download. The download callbacks update the status text, the
 * progress bar and the entity's status, and each change is reported through the static
 * dbCallbackInterface. On success this fragment is popped and VideoPlayerFragment is shown with
 * the same entity.
 */
package com.ixlaren.ui.chat.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.miracle.app.base.BaseFragment;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.file.FileNetWorkUtils;
import com.android.miracle.app.util.file.FilePathConfigUtil;
import com.android.miracle.app.util.file.SdCardUtils;
import com.android.miracle.app.util.imagePreviewUtils.ImagePreviewUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.thread.ThreadPoolUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.android.miracle.chat.manager.TaskManager;
import com.android.miracle.chat.manager.bean.TaskBean;
import com.android.miracle.chat.manager.handler.ProgressHandler;
import com.android.miracle.chat.manager.utils.ChatMessageEntityToTask;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.util.BusinessBroadcastUtils;

import java.io.File;

/**
 * 接收视频文件
 * <p/>
 * 下载文件
 */
public class ReceiverFileDownLoadFragement extends BaseFragment implements View.OnClickListener {

    /**
     * Shared by every instance and set from outside this class. Each status change (downloading,
     * paused, failed, done) is pushed through it. When it is null, those changes live only on the
     * in-memory entity.
     */
    protected static CallbackInterface dbCallbackInterface;
    /**
     * Bundle key for the serialized ChatMessageEntity that initData reads; it has the same text as
     * the player's key.
     */
    public static String key_messageEntity = "key_messageEntity";
    private TopNavigationBarView mTopbar;
    private FragmentActivity activity;
    private ChatMessageEntity messageEntity;
    private TextView fileNameTextView;

    /**
     * 文件下载状态文字
     */
    private TextView fileStatus;
    /**
     * Handle of the running request. It is cleared in onCancelled, so a non-null value means a
     * request was started and has not been cancelled here.
     */
    private HttpHandler<File> httpHandler;
    protected TaskBean chatTask;

    /**
     * 下载进度 handler
     */
    private ProgressHandler handler;
    private ProgressBar fileProgress;
    private String rootFilePath;
    private ImageView fileThumbnails;

    /**
     * 下载开始/暂停按钮
     */
    private ImageView mPlayerStatus;
    /**
     * Written on a pool thread in initData and read by preViewhandler after the message is sent.
     * If no thumbnail could be made it stays null and the layout's image is kept.
     */
    Bitmap previewBitmap;
    LinearLayout downloadlayout;

    /**
     * Built without a looper argument, so it runs on the thread that constructed the fragment. It
     * ignores the message content and only shows the finished thumbnail.
     */
    Handler preViewhandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);

            if (previewBitmap != null) {
                fileThumbnails.setImageBitmap(previewBitmap);
            }

        }
    };


    @Override
    public int getLayoutResId() {
        return R.layout.tab_chat_video_down;
    }

    @Override
    public void initFragment() {
        initUIView();
        initData();
        initListener();

    }

    @Override
    public void initUIView() {

        downloadlayout = (LinearLayout) getViewById(com.app.coreutillib.R.id.content_layout_recevier);
        fileNameTextView = (TextView) getViewById(R.id.chat_file_name_text);
        fileStatus = (TextView) getViewById(R.id.offline_file_status);
        fileProgress = (ProgressBar) getViewById(R.id.chat_file_progress);
        fileThumbnails = (ImageView) getViewById(R.id.chat_file_view_thumbnails);
        mTopbar = (TopNavigationBarView) getViewById(R.id.topbar_video_down);
        mPlayerStatus = (ImageView) getViewById(com.app.coreutillib.R.id.play_status);
    }

    @Override
    public void initData() {
        activity = this.getActivity();

        mTopbar.initView(getResources().getString(R.string.back), R.drawable.public_topbar_back_arrow, 0, "", "", 0, 0);
        Bundle bundle = getArguments();
        // The arguments must hold the entity under key_messageEntity, because every later step
        // reads fields of it.
        messageEntity = (ChatMessageEntity) bundle.getSerializable(ReceiverFileDownLoadFragement.key_messageEntity);
        chatTask = ChatMessageEntityToTask.chatMessageTurnTask(messageEntity);

        // Kept only until onStart replaces it with a handler bound to this screen's progress bar.
        handler = TaskManager.getInstance().getProgressHandler(chatTask);

        // The thumbnail is decoded from the URL off the UI thread at 150 by 150, and the result
        // reaches the view through preViewhandler.
        ThreadPoolUtils.execute(new Runnable() {

            @Override
            public void run() {
                previewBitmap = ImagePreviewUtils.createVideoThumbnail(messageEntity.getUrl(),
                        150, 150);
                preViewhandler.sendEmptyMessage(0);
            }
        });

        initVideoCache();

        // The stored status decides the first action. A new or failed file starts downloading, a
        // paused one resumes, and one already downloading is cancelled.
        downVideo();
        if (StringUtils.isNotEmpty(messageEntity.getFilePath())) {
            File downloadfile = new File(messageEntity.getFilePath());
            fileNameTextView.setText(downloadfile.getName());
        }

    }

    /**
     * Uses the current user's video folder when their Colleague row is found, otherwise the SD
     * card root. A slash is appended and the folder is created if it is missing.
     */
    private void initVideoCache() {
        // 拿到本地视频保存路径
        Colleague userInfo = ColleagueUtil.getColleague(BusinessBroadcastUtils.USER_VALUE_USER_ID);
        if (userInfo != null) {
            rootFilePath = FilePathConfigUtil.getInstance(activity).getFilePath(
                    userInfo.getUserId(), FilePathConfigUtil.FileTypeName.Video);
        } else {
            rootFilePath = SdCardUtils.getSdCardDir().getAbsolutePath();
        }
        rootFilePath = rootFilePath + "/";
        File file = new File(rootFilePath);
        if (!file.exists())
            file.mkdirs();
    }

    @Override
    public void initListener() {

        mTopbar.getLeft_btn().setOnClickListener(this);
        mPlayerStatus.setOnClickListener(this);
    }


    /**
     * Each call dispatches on the entity's current status, so the button acts as a toggle. For
     * example, FILE_UNDOWNLOAD starts the download and the status becomes FILE_DOWNLOADING. The
     * next tap cancels, and onCancelled then sets FILE_DOWNLOAD_PASSED, so a third tap starts
     * again. FILE_DOWNLOAD_SUCCESS falls to default and does nothing.
     */
    private void downVideo() {

        switch (messageEntity.getFileStatus()) {
            case FILE_UNDOWNLOAD:

                startDownloadFile();
                mPlayerStatus.setImageResource(R.drawable.ic_media_pause);
                break;

            case FILE_DOWNLOADING:

                if (httpHandler != null) {
                    // The status is not changed here; the pause state and play icon come later
                    // from onCancelled through pauseDownload.
                    httpHandler.cancel();

                }
                break;

            case FILE_DOWNLOAD_FAILED:

                startDownloadFile();
                mPlayerStatus.setImageResource(R.drawable.ic_media_pause);
                break;

            case FILE_DOWNLOAD_PASSED:

                // Once onCancelled has cleared httpHandler, a paused file goes through
                // startDownloadFile, which also records the downloading status.
                if (httpHandler != null) {
                    httpHandler.resume();
                    resumeDownload();
                } else {
                    startDownloadFile();
                }
                mPlayerStatus.setImageResource(R.drawable.ic_media_pause);

                break;

            default:

                break;
        }

    }

    /**
     * 恢复下载, 更改下载状体
     */
    private void resumeDownload() {

        messageEntity.setFileStatus(ChatMessageEntity.File_Status.FILE_DOWNLOADING);
        if (dbCallbackInterface != null) {
            dbCallbackInterface.onCallback(messageEntity);
        }
    }

    /**
     * The status is set, the task queued and the callback fired before url and path are checked.
     * So a blank value still passes through FILE_DOWNLOADING, then downloadFailed turns it into
     * FILE_DOWNLOAD_FAILED and removes the task.
     */
    private void startDownloadFile() {
        fileProgress.setVisibility(View.VISIBLE);
        fileStatus.setText("正在下载...");
        String filePath = messageEntity.getFilePath();
        String url = messageEntity.getUrl();
        messageEntity.setFileStatus(ChatMessageEntity.File_Status.FILE_DOWNLOADING);
        TaskManager.getInstance().addTaskToWaitTaskQueue(chatTask);

        if (dbCallbackInterface != null) {
            dbCallbackInterface.onCallback(messageEntity);
        }

        if (StringUtils.isBlank(filePath) || StringUtils.isBlank(url)) {
            downloadFailed();
            return;
        }

        try {

            // Writes to the entity's file path and reports through downloadRequest. An
            // IllegalAccessException thrown here is handled the same way as a network failure.
            httpHandler = FileNetWorkUtils.downloadFile(getActivity(),
                    url, filePath, null, downloadRequest, false);
        } catch (IllegalAccessException e) {

            e.printStackTrace();
            downloadFailed();
        }

    }

    /**
     * Binds a new ProgressHandler to fileProgress so that onLoading moves this bar, and registers
     * the task with it in TaskManager's queue.
     */
    private void praperHandler() {

        handler = new ProgressHandler();
        handler.setProgress(fileProgress);
        TaskManager.getInstance().addTaskToQueue(chatTask, handler);
    }

    private RequestCallBack<File> downloadRequest = new RequestCallBack<File>() {

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {

            downloadSuccess();

        }

        @Override
        public void onFailure(HttpException error, String msg) {
            downloadFailed();
        }

        @Override
        public void onStart() {
            messageEntity.setFileStatus(ChatMessageEntity.File_Status.FILE_DOWNLOADING);
            praperHandler();

        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            httpHandler = null;
            pauseDownload();

        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            // Computed in long arithmetic before the int cast, with the multiply first so small
            // fractions are not lost. For example, total 2000 and current 500 give 500*100/2000 =
            // 50.
            int rate = (int) (current * 100 / total);

            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.arg1 = rate;
                // Each percentage is posted to the ProgressHandler as arg1, 100 ms later.
                handler.sendMessageDelayed(msg, 100);
            }

        }

    };


    /**
     * Takes the task off the queue, then marks the entity as succeeded and persists it. Only after
     * that is this fragment popped and the player shown in chart_fragment_layout with the entity
     * and its file path.
     */
    private void downloadSuccess() {
        TaskManager.getInstance().removeTaskFromQueue(chatTask);
        messageEntity.setFileStatus(ChatMessageEntity.File_Status.FILE_DOWNLOAD_SUCCESS);
        fileProgress.setVisibility(View.GONE);
        fileStatus.setText("下载完成");

        if (dbCallbackInterface != null) {
            dbCallbackInterface.onCallback(messageEntity);
        }
        removeTask();
        downloadlayout.setVisibility(View.GONE);
        Bundle bundle = new Bundle();
        bundle.putString("path", messageEntity.getFilePath());
        bundle.putSerializable(VideoPlayerFragment.key_messageEntity, messageEntity);
        VideoPlayerFragment videoPlayerFragment = new VideoPlayerFragment();
        FragmentHelper.popBackFragment(activity);
        FragmentHelper.showFrag(activity, R.id.chart_fragment_layout, videoPlayerFragment, bundle);


    }

    /**
     * Records and persists FILE_DOWNLOAD_FAILED without retrying. The next tap on the button
     * reaches downVideo's failed case, which starts the download again.
     */
    private void downloadFailed() {
        TaskManager.getInstance().removeTaskFromQueue(chatTask);
        messageEntity.setFileStatus(ChatMessageEntity.File_Status.FILE_DOWNLOAD_FAILED);
        fileStatus.setText("下载失败");
        if (dbCallbackInterface != null) {
            dbCallbackInterface.onCallback(messageEntity);
        }
        TaskManager.getInstance().removeTaskFromQueue(chatTask);
        removeTask();

    }

    /**
     * Besides setting the paused status, this marks the message unread again and shows the play
     * icon so the next tap resumes.
     */
    private void pauseDownload() {
        fileStatus.setText(activity.getResources().getString(R.string.stop_download));
        messageEntity.setFileStatus(ChatMessageEntity.File_Status.FILE_DOWNLOAD_PASSED);
        messageEntity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_UNREAD);
        if (dbCallbackInterface != null) {

            dbCallbackInterface.onCallback(messageEntity);
        }
        mPlayerStatus.setImageResource(R.drawable.ic_media_play);
    }

    private void removeTask() {
        TaskManager.getInstance().removeTaskFromQueue(chatTask);
    }


    @Override
    public void getBroadcastReceiverMessage(String type, Object mode) {

    }

    @Override
    public void onClick(View v) {
        // Back cancels a running request before leaving, so onCancelled still records the paused
        // status.
        if (v == mTopbar.getLeft_btn()) {
            if (httpHandler != null) {
                httpHandler.cancel();
            }
            FragmentHelper.popBackFragment(activity);

        } else if (v == mPlayerStatus) {
            downVideo();
        }
    }

}
