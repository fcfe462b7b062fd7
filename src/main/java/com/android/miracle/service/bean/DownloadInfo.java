/*
 * Plain data for one upload or download task: identity, address, local file, byte progress, state
 * and the live request handle. DownloadManager fills it in, and its callbacks keep updating it.
 */
package com.android.miracle.service.bean;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/**
 * 一个上传或下载任务：地址、本地文件、进度和状态（正在进行的请求不保存）
 */
public class DownloadInfo {

    /** 任务id（文件id） */
    private String id;
    /**
     * The last HttpHandler state seen. It is set when the task starts and again by every callback,
     * and stopped tasks are marked CANCELLED.
     */
    private HttpHandler.State state;
    private String downloadUrl;
    private String fileName;
    /**
     * For a download, the path to save to; for an upload, the absolute path of the local file
     * being sent.
     */
    private String fileSavePath;
    /**
     * Bytes done as reported by onLoading; set equal to fileLength on success.
     */
    private long progress;
    /**
     * Total bytes. An upload starts with the local file size, which onLoading then overwrites with
     * the reported total.
     */
    private long fileLength;
    private boolean autoResume;
    private boolean autoRename;
    /** 是否为上传任务 */
    private boolean upload;
    /**
     * Only one of the two handles is set per task: handler for downloads and uploadHandler for
     * uploads. Both are transient, so Java serialization skips them.
     */
    private transient HttpHandler<File> handler;
    private transient HttpHandler<Object> uploadHandler;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public HttpHandler.State getState() {
        return state;
    }

    public void setState(HttpHandler.State state) {
        this.state = state;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    public HttpHandler<File> getHandler() {
        return handler;
    }

    public void setHandler(HttpHandler<File> handler) {
        this.handler = handler;
    }

    public HttpHandler<Object> getUploadHandler() {
        return uploadHandler;
    }

    public void setUploadHandler(HttpHandler<Object> uploadHandler) {
        this.uploadHandler = uploadHandler;
    }
}
