/*
 * Shows a file message in the chat list and drives its upload and download. The layout is built in
 * getChildView, and its view fields are then used by embodyMessageToHolder, so that call order is
 * needed. embodyMessageToHolder converts the entity into a TaskBean and picks the displayed state
 * from the file status and the TaskManager queues. A click starts, pauses, resumes or opens the
 * file. Download results come back through DownloadRequest, which sends each one to the holder
 * currently registered for that message, and every result path updates the entity status and saves
 * it through dbCallbackInterface.
 */
package com.android.miracle.chat.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.miracle.app.util.file.FileIntentUtils;
import com.android.miracle.app.util.file.FileUtil;
import com.android.miracle.app.util.string.StringUtils;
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

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class FileChatHolder extends ChatBaseHolder {
    private View contentView;
    private TextView fileName, fileStatus, fileSize;
    private ImageView fileThumbnails;
    private ProgressBar fileProgress;
    /**
     * Progress handler registered with TaskManager for chatTask. It is set by praperHandler or
     * showProgress and used by refreshProgress and onLoading; while it is null, progress updates
     * are dropped.
     */
    private ProgressHandler handler;

    protected FileChatHolder(Context context,
                             ChatMessageEntity messageEntity) {
        super(context, messageEntity);
    }

    @Override
    protected void embodyMessageToHolder() {
        // chatTask is rebuilt from the entity on every bind, so the queue lookups below match the
        // message this holder now shows.
        chatTask = ChatMessageEntityToTask.chatMessageTurnTask(messageEntity);
        initFileView();

        switch (messageEntity.getFileStatus()) {
            case FILE_UNDOWNLOAD:
                fileStatus.setText("文件未下载");
                break;
            case FILE_UPLOADING:
                // Queues are checked in order: waiting for a task slot, waiting for network, then
                // running. A transfer found in none of them is shown as failed.
                if (TaskManager.getInstance().containTaskInWaitTaskQueue(chatTask)) {
                    startUploadFileAdd(chatTask, messageEntity);
                } else if (TaskManager.getInstance().containTaskInWaitNetQueue(chatTask)) {
                    showWait();
                } else if (TaskManager.getInstance().containTaskInQueue(chatTask)) {
                    showProgress(true);
                } else {
                    // The failed status is set on the entity in memory only; nothing here saves
                    // it.
                    messageEntity.setFileStatus(ChatMessageEntity.File_Status.FILE_UPLOAD_FAILED);
                    fileStatus.setText("上传失败");
                    errorImg.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                }
                break;
            case FILE_DOWNLOAD_FAILED:
                fileStatus.setText("下载失败");
                break;
            case FILE_DOWNLOAD_PASSED:
                fileStatus.setText("文件已暂停下载");
                break;
            case FILE_DOWNLOAD_SUCCESS:
                fileStatus.setText("下载完成");
                break;
            case FILE_DOWNLOADING:
                if (TaskManager.getInstance().containTaskInWaitTaskQueue(chatTask)) {
                    fileProgress.setVisibility(View.VISIBLE);
                    fileStatus.setText("正在下载...");
                } else if (TaskManager.getInstance().containTaskInQueue(chatTask)) {
                    showProgress(false);
                } else {
                    messageEntity.setFileStatus(ChatMessageEntity.File_Status.FILE_DOWNLOAD_FAILED);
                    fileStatus.setText("下载失败");
                    errorImg.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                }
                break;
            case FILE_UPLOAD_FAILED:
                fileStatus.setText("上传失败");
                errorImg.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                break;
            case FILE_UPLOAD_SUCCESS:
                fileUploadSuccess();
                break;
            default:
                break;
        }

        // Attached after the state is drawn, because the click action reads the status that the
        // switch above may have just changed.
        initDownloadFile();
    }

    /**
     * Shown for a task that is waiting for network; both bars appear, but no handler is bound, so
     * the bar does not move yet.
     */
    private void showWait() {
        progressBar.setVisibility(View.VISIBLE);
        fileProgress.setVisibility(View.VISIBLE);
        fileStatus.setText("正在上传...");
    }

    @Override
    protected View getChildView(ChatMessageEntity entity) {
        contentView = View.inflate(context, R.layout.chat_offline_holder_view,
                null);
        fileName = (TextView) contentView.findViewById(R.id.chat_file_name_text);
        fileStatus = (TextView) contentView
                .findViewById(R.id.offline_file_status);
        fileProgress = (ProgressBar) contentView
                .findViewById(R.id.chat_file_progress);
        fileThumbnails = (ImageView) contentView
                .findViewById(R.id.chat_file_view_thumbnails);
        fileSize = (TextView) contentView.findViewById(R.id.chat_file_size_text);

        // progressBar comes from the base holder; it is hidden until a transfer is shown as
        // active.
        progressBar.setVisibility(View.INVISIBLE);
        contentView.setOnLongClickListener(longClickListener);
        return contentView;
    }

    /**
     * 点击文件：下载、暂停、继续下载或打开
     */
    private void initDownloadFile() {
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (messageEntity.getFileStatus()) {
                    case FILE_UNDOWNLOAD:
                        startDownloadFile();
                        break;
                    case FILE_DOWNLOAD_FAILED:
                        startDownloadFile();
                        break;
                    // Resumes the existing request when there is one; otherwise a new download
                    // starts from scratch.
                    case FILE_DOWNLOAD_PASSED:
                        //继续下载
                        if (httpHandler != null) {
                            httpHandler.resume();
                            // Only the status is saved here; the request object keeps its own
                            // state.
                            resumeDownload();
                        } else {
                            startDownloadFile();
                        }
                        break;
                    case FILE_DOWNLOAD_SUCCESS:
                        openFile();
                        clickBackInterface.onCallback("file");
                        break;
                    // Pausing cancels the request; the pause is recorded by pauseDownload when
                    // DownloadRequest receives onCancelled.
                    case FILE_DOWNLOADING:
                        //暂停
                        if (httpHandler != null) {
                            httpHandler.cancel();
                        }
                        break;
                    case FILE_UPLOAD_SUCCESS:
                        openFile();
                        clickBackInterface.onCallback("file");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void showProgress(boolean upload) {
        // Reuses the handler TaskManager already holds for this task and points it at this
        // holder's bar, so a holder bound to a running transfer keeps showing its progress.
        handler = TaskManager.getInstance().getProgressHandler(chatTask);
        if (handler != null) {
            progressBar.setVisibility(View.VISIBLE);
            fileProgress.setVisibility(View.VISIBLE);
            if (upload) {
                fileStatus.setText("正在上传");
            } else {
                fileStatus.setText("正在下载");
            }
            handler.setProgress(fileProgress);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            fileProgress.setVisibility(View.INVISIBLE);
        }
    }

    private void initFileView() {
        String name = messageEntity.getMediaId();
        // With a blank media id the method stops here, leaving thumbnail, name and size unchanged.
        if (StringUtils.isBlank(name)) {
            return;
        }
        String extName = FileUtil.GetFileExtName(name, false, true);
        int imgResId = R.drawable.bxfile_file_unknow;
        // The file extension is looked up as a drawable name; getIdentifier returns 0 when no such
        // drawable exists, and the unknown-file icon is kept.
        int resId = context.getResources().getIdentifier(extName, "drawable", context.getPackageName());
        if (resId != 0) {
            imgResId = resId;
        }
        fileThumbnails.setImageResource(imgResId);
        errorImg.setVisibility(View.GONE);
        progressBar.setVisibility(View.INVISIBLE);
        fileProgress.setVisibility(View.INVISIBLE);
        fileName.setText(name);
        // Each branch only formats values above 1, so the missing leading zero of ".00" never
        // shows.
        DecimalFormat decimalFormat = new DecimalFormat(".00");
        float mb = messageEntity.getLength() / 1024f / 1024f;
        // For example, 1536 bytes gives kb = 1.5, shown as "1.50KB"; 1024 bytes gives kb = 1,
        // shown as "1024B"; 1048576 bytes gives mb = 1, shown as "1024.00KB"; 3145728 bytes gives
        // "3.00MB".
        if (mb <= 1) {
            float kb = messageEntity.getLength() / 1024f;
            if (kb <= 1) {    //小于1以B为单位
                fileSize.setText(messageEntity.getLength() + "B");
            } else {
                fileSize.setText(decimalFormat.format(kb) + "KB");
            }
        } else {
            fileSize.setText(decimalFormat.format(mb) + "MB");
        }
    }

    private void startDownloadFile() {
        fileProgress.setVisibility(View.VISIBLE);
        fileStatus.setText("正在下载...");
        String filePath = messageEntity.getFilePath();
        String url = messageEntity.getUrl();

        // The status is switched and saved before the blank check, so a blank path or URL is then
        // marked as failed without sending a request.
        messageEntity.setFileStatus(ChatMessageEntity.File_Status.FILE_DOWNLOADING);
        // Queuing the task lets a later rebind of this message find it and show it as downloading.
        TaskManager.getInstance().addTaskToWaitTaskQueue(chatTask);

        if (dbCallbackInterface != null) {
            dbCallbackInterface.onCallback(messageEntity);
        }

        if (StringUtils.isBlank(filePath) || StringUtils.isBlank(url)) {
            downloadFailed(messageEntity);
            return;
        }
        try {
            // A request is sent only when none is already registered for this message, so repeated
            // clicks do not start it twice.
            if (!isHttpTaskContain(messageEntity)) {
                downloadFile(context, messageEntity, this, new DownloadRequest());
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void praperHandler() {
        // A new handler is bound to this holder's bar and registered under chatTask, so
        // showProgress in another holder can find it later.
        handler = new ProgressHandler();
        handler.setProgress(fileProgress);
        TaskManager.getInstance().addTaskToQueue(chatTask, handler);
    }

    @Override
    protected synchronized void uploadSuccess(ChatMessageEntity entity) {
        // Built before a resend's new time is set, so it still equals the queued task.
        TaskBean finishedTask = ChatMessageEntityToTask.chatMessageTurnTask(entity);
        super.uploadSuccess(entity);
        // The UI changes only when the finished entity is the message this holder still shows,
        // because a holder can be rebound to another message while the transfer runs.
        if (entity.getMesSvrID().equals(messageEntity.getMesSvrID())) {
            progressBar.setVisibility(View.INVISIBLE);
            fileProgress.setVisibility(View.INVISIBLE);
            fileStatus.setText("上传成功");
        }

        if (callbackInterface != null) {
            callbackInterface.onCallback(entity);
        }
        // Removes the task built before the base call, matching the task as it was queued.
        TaskManager.getInstance().removeTaskFromQueue(finishedTask);
    }

    @Override
    protected synchronized void uploadFailed(ChatMessageEntity entity) {
        super.uploadFailed(entity);
        if (entity.getMesSvrID().equals(messageEntity.getMesSvrID())) {
            progressBar.setVisibility(View.INVISIBLE);
            fileProgress.setVisibility(View.INVISIBLE);
            fileStatus.setText("上传失败");
        }
        // Set after the base call so this file status is the one kept; removeTask then drops the
        // task.
        entity.setFileStatus(ChatMessageEntity.File_Status.FILE_UPLOAD_FAILED);
        removeTask(entity);
    }

    private void fileUploadSuccess() {
        fileStatus.setText("上传成功");
    }

    /**
     * Removes the task, records and saves the failed status, and unregisters the holder from
     * httpTask before touching the views.
     */
    private synchronized void downloadFailed(ChatMessageEntity entity) {
        removeTask(entity);
        entity.setFileStatus(ChatMessageEntity.File_Status.FILE_DOWNLOAD_FAILED);
        if (dbCallbackInterface != null) {
            dbCallbackInterface.onCallback(entity);
        }
        removeHolderFromHttpTask(entity);
        if (entity.getMesSvrID().equals(messageEntity.getMesSvrID())) {
            progressBar.setVisibility(View.INVISIBLE);
            fileProgress.setVisibility(View.INVISIBLE);
            errorImg.setVisibility(View.VISIBLE);
            fileStatus.setText("下载失败");
        }
    }

    /**
     * Same order as downloadFailed, but it records success and removes the file progress bar from
     * the layout.
     */
    private synchronized void downloadSuccess(ChatMessageEntity entity) {
        removeTask(entity);
        entity.setFileStatus(ChatMessageEntity.File_Status.FILE_DOWNLOAD_SUCCESS);
        if (dbCallbackInterface != null) {
            dbCallbackInterface.onCallback(entity);
        }
        removeHolderFromHttpTask(entity);
        if (entity.getMesSvrID().equals(messageEntity.getMesSvrID())) {
            fileProgress.setVisibility(View.GONE);
            fileStatus.setText("下载完成");
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Records the pause, marks the message unread, saves it and unregisters the holder; the views
     * are not changed here.
     */
    private synchronized void pauseDownload(ChatMessageEntity entity) {
        entity.setFileStatus(ChatMessageEntity.File_Status.FILE_DOWNLOAD_PASSED);
        entity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_UNREAD);
        if (dbCallbackInterface != null) {
            dbCallbackInterface.onCallback(entity);
        }
        removeHolderFromHttpTask(entity);
    }

    /**
     * Only the status is changed and saved; progress continues through the existing handler.
     */
    private void resumeDownload() {
        messageEntity.setFileStatus(ChatMessageEntity.File_Status.FILE_DOWNLOADING);
        if (dbCallbackInterface != null) {
            dbCallbackInterface.onCallback(messageEntity);
        }
    }

    @Override
    protected void startUpload(ChatMessageEntity entity) {
        super.startUpload(entity);
        // The handler is registered after the base start, so progress for this upload has a
        // target.
        praperHandler();
        if (entity.getMesSvrID().equals(messageEntity.getMesSvrID())) {
            fileStatus.setText("正在上传...");
        }
    }

    @Override
    protected void failedOnClick() {
        startUploadFileAdd(chatTask, messageEntity);
    }

    private void openFile() {
        String filePath = messageEntity.getFilePath();
        File file = new File(filePath);
        if (file.exists()) {
            Intent intent = FileIntentUtils.openFile(context, filePath);
            ((Activity) context).startActivity(intent);
        } else {
            Toast.makeText(context, "该文件已损坏或已删除", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void fileLoading(long total, long current) {
        // The percentage is computed in long arithmetic before the cast, multiplying first; for
        // example, 512 of 2048 gives 51200 / 2048 = 25.
        int rate = (int) (current * 100 / total);
        refreshProgress(rate);
    }

    private void refreshProgress(int rate) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.arg1 = rate;
            // Progress is posted to the handler with a 100 ms delay, with the percentage in arg1.
            handler.sendMessageDelayed(msg, 100);
        }
    }

    @Override
    protected void startFileAdd() {
        super.startFileAdd();
        fileProgress.setVisibility(View.VISIBLE);
    }

    @Override
    protected View getSelectItemView() {
        SelectItemListView parentView = new SelectItemListView(context);
        // Labels and listeners are matched by index, so their order must stay the same;
        // initRemoveBackItem gets both lists before the view is built.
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

    @Override
    protected FileChatHolder getHolderFromHttpTask(ChatMessageEntity entity) {
        // Lookup by server message id while holding the httpTask lock, so the read does not
        // overlap other changes to the map.
        synchronized (httpTask) {
            return (FileChatHolder) httpTask.get(entity.getMesSvrID());
        }
    }

    private class DownloadRequest extends RequestCallBack<File> {
        /**
         * Captured when the request is created, so every callback refers to the message that
         * started the download even if this holder is later rebound.
         */
        private ChatMessageEntity entity = messageEntity;

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            // Each callback goes to the holder registered for the message in httpTask and falls
            // back to this holder when none is registered.
            FileChatHolder fileHolder = getHolderFromHttpTask(entity);
            if (fileHolder != null) {
                fileHolder.downloadSuccess(entity);
            } else {
                downloadSuccess(entity);
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            FileChatHolder fileHolder = getHolderFromHttpTask(entity);
            if (fileHolder != null) {
                fileHolder.downloadFailed(entity);
            } else {
                downloadFailed(entity);
            }
        }

        @Override
        public void onStart() {
            FileChatHolder fileHolder = getHolderFromHttpTask(entity);
            if (fileHolder != null) {
                fileHolder.praperHandler();
            } else {
                praperHandler();
            }
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            FileChatHolder fileHolder = getHolderFromHttpTask(entity);
            if (fileHolder != null) {
                fileHolder.pauseDownload(entity);
            } else {
                pauseDownload(entity);
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            int rate = (int) (current * 100 / total);
            // Unlike the other callbacks, this one posts to this holder's own handler field
            // instead of looking up the registered holder.
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.arg1 = rate;
                handler.sendMessageDelayed(msg, 100);
            }
        }
    }
}
