/*
 * Runs group-file uploads and downloads through one HttpUtils. Each task is a DownloadInfo kept in
 * an in-memory list guarded by this object's lock, and task state is written to a DbUtils
 * database. Adding a task enqueues it, replacing any task with the same id, then starts the
 * request and stores the request handle in the DownloadInfo so stop and remove can cancel it
 * later. Each request gets a TaskCallBack subclass that records state and progress, saves the row
 * and forwards to an optional UI callback. On success, failure or cancel it reports a status code
 * to the static upload or download callback shared by all instances.
 */
package com.android.miracle.service;

import android.content.Context;

import com.android.miracle.app.bean.FileLoadBean;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.ui.BeanResolveUtils;
import com.android.miracle.service.bean.ContentDB;
import com.android.miracle.service.bean.DownloadInfo;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 群文件的上传、下载队列：每个任务一个 DownloadInfo（状态存入数据库 ContentDB.DNNAME），
 * 完成、失败、暂停时通过静态回调通知业务层。
 * <p>
 * 上传回调参数：[0] 状态（1111 完成，1112 失败，1113 暂停），[1] DownloadInfo，[2] 业务数据，[3] 服务器返回；
 * 下载回调参数：[0] 状态（2222 完成，2221 暂停，2223 失败），[1] 业务数据，[2] DownloadInfo。
 */
public class DownloadManager {

    public static final int UPLOAD_SUCCESS = 1111;
    public static final int UPLOAD_FAILED = 1112;
    public static final int UPLOAD_STOPPED = 1113;
    public static final int DOWNLOAD_STOPPED = 2221;
    public static final int DOWNLOAD_SUCCESS = 2222;
    public static final int DOWNLOAD_FAILED = 2223;

    /**
     * Static, so one listener per kind serves every manager. When it is null, end-of-task codes
     * are not reported, and a later setter replaces the earlier listener.
     */
    private static CallbackInterface uploadCallback;
    private static CallbackInterface downloadCallback;

    /**
     * Read and written only under this object's lock, either through synchronized methods or
     * through the block in remove.
     */
    private final List<DownloadInfo> infoList = new ArrayList<DownloadInfo>();
    private final Context context;
    private final DbUtils db;
    private final HttpUtils http = new HttpUtils();

    /**
     * Package-private; DownloadService.getDownloadManager creates the single shared instance.
     */
    DownloadManager(Context context) {
        this.context = context;
        this.db = DbUtils.create(context, ContentDB.DNNAME);
    }

    public static void setUploadCallback(CallbackInterface callback) {
        uploadCallback = callback;
    }

    public static void setDownloadCallback(CallbackInterface callback) {
        downloadCallback = callback;
    }

    public synchronized int getDownloadInfoListCount() {
        return infoList.size();
    }

    public synchronized DownloadInfo getDownloadInfoById(String id) {
        // Null ids never match, so several tasks without an id can sit in the list at once and
        // enqueue cannot replace them.
        if (id == null) {
            return null;
        }
        for (DownloadInfo info : infoList) {
            if (id.equals(info.getId())) {
                return info;
            }
        }
        return null;
    }

    // ============================== 下载 ==============================

    /**
     * 新建下载任务
     *
     * @param target         保存的文件
     * @param callback       界面的回调
     * @param id             文件id
     * @param targetAttachId 群id
     * @param data           业务数据（回调时带回）
     */
    public void addNewDownload(String url, String fileName, String target, boolean autoResume, boolean autoRename,
                               RequestCallBack<File> callback, String id, String targetAttachId, Object data)
            throws DbException {
        DownloadInfo info = new DownloadInfo();
        info.setId(id);
        info.setDownloadUrl(url);
        info.setFileName(fileName);
        info.setFileSavePath(target);
        info.setAutoResume(autoResume);
        info.setAutoRename(autoRename);
        // The task is listed before the request starts, so getDownloadInfoById can find it before
        // any callback arrives.
        enqueue(info);
        startDownload(info, callback, data);
    }

    /** 继续一个暂停或失败的下载 */
    public void resumeDownload(DownloadInfo info, RequestCallBack<File> callback, String targetAttachId, Object data)
            throws DbException {
        startDownload(info, callback, data);
    }

    private void startDownload(DownloadInfo info, RequestCallBack<File> callback, Object data) throws DbException {
        // download returns its handle at once, and the state read right after it is saved; later
        // changes arrive through ManagerCallBack. A DbException from saving reaches the caller
        // while the request keeps running.
        HttpHandler<File> handler = http.download(info.getDownloadUrl(), info.getFileSavePath(), new RequestParams(),
                info.isAutoResume(), info.isAutoRename(), new ManagerCallBack(info, callback, data));
        info.setHandler(handler);
        info.setState(handler.getState());
        db.saveOrUpdate(info);
    }

    public void stopDownload(DownloadInfo info) throws DbException {
        stop(info, info == null ? null : info.getHandler());
    }

    public void removeDownload(DownloadInfo info) throws DbException {
        remove(info, info == null ? null : info.getHandler());
    }

    // ============================== 上传 ==============================

    /**
     * 新建上传任务（群文件）
     *
     * @param ticket      登录凭证
     * @param url         上传地址
     * @param file        本地文件
     * @param id          任务id
     * @param description 文件描述，可为null
     * @param targetId    群id
     * @param fileType    文件类型（后缀）
     * @param data        业务数据（回调时带回）
     */
    public void addNewUpload(String ticket, Context context, String url, File file, String id, String description,
                             String targetId, String fileType, Object data) throws DbException, FileNotFoundException {
        // The bean's fields become query-string parameters through BeanResolveUtils.fillParams,
        // with the fixed type "group" and targetId, while the file itself goes in the request
        // body.
        FileLoadBean bean = new FileLoadBean(context, file.getAbsolutePath(), fileType, "group", targetId, description);
        bean.setTicket(ticket);
        DownloadInfo info = new DownloadInfo();
        info.setId(id);
        info.setUpload(true);
        info.setDownloadUrl(url);
        info.setFileName(file.getName());
        info.setFileSavePath(file.getAbsolutePath());
        // Preset to the local file size so the task shows a total before the first onLoading.
        info.setFileLength(file.length());
        enqueue(info);
        RequestParams params = new RequestParams();
        params.addBodyParameter("file", file);
        for (Map.Entry<String, String> entry : BeanResolveUtils.fillParams(bean).entrySet()) {
            params.addQueryStringParameter(entry.getKey(), entry.getValue());
        }
        HttpHandler<Object> handler = http.send(HttpRequest.HttpMethod.POST, url, params,
                new ManagerUploadCallBack(info, data));
        info.setUploadHandler(handler);
        info.setState(handler.getState());
        db.saveOrUpdate(info);
    }

    public void stopUpload(DownloadInfo info) throws DbException {
        stop(info, info == null ? null : info.getUploadHandler());
    }

    public void removeUpload(DownloadInfo info) throws DbException {
        remove(info, info == null ? null : info.getUploadHandler());
    }

    /** 停止全部任务 */
    public synchronized void stopAll() {
        // Cancels whichever handles are still running; it does not change or save the task state
        // itself.
        for (DownloadInfo info : infoList) {
            if (running(info.getHandler())) {
                info.getHandler().cancel();
            }
            if (running(info.getUploadHandler())) {
                info.getUploadHandler().cancel();
            }
        }
    }

    /** 加入队列，替换同id的旧任务 */
    private synchronized void enqueue(DownloadInfo info) {
        // Ids stay unique in the list: re-adding id 7 drops the earlier task with that id, though
        // this step does not cancel its request.
        DownloadInfo old = getDownloadInfoById(info.getId());
        if (old != null) {
            infoList.remove(old);
        }
        infoList.add(info);
    }

    /** 暂停：运行中的取消（回调里记为CANCELLED），否则直接记为CANCELLED */
    private void stop(DownloadInfo info, HttpHandler<?> handler) throws DbException {
        if (info == null) {
            return;
        }
        // In either branch the task stays in the list and its row is saved, so resumeDownload can
        // restart it with the same DownloadInfo.
        if (running(handler)) {
            handler.cancel();
        } else {
            info.setState(HttpHandler.State.CANCELLED);
        }
        db.saveOrUpdate(info);
    }

    /** 移出队列，运行中的先取消 */
    private void remove(DownloadInfo info, HttpHandler<?> handler) {
        // Only drops the task from the in-memory list and leaves the database row. Cancelling
        // happens before the lock is taken.
        if (info == null) {
            return;
        }
        if (running(handler)) {
            handler.cancel();
        }
        synchronized (this) {
            infoList.remove(info);
        }
    }

    private static boolean running(HttpHandler<?> handler) {
        // A null handle is not running. Any state other than the three end states counts as
        // running, so STARTED and LOADING return true.
        if (handler == null) {
            return false;
        }
        HttpHandler.State state = handler.getState();
        return state != HttpHandler.State.SUCCESS && state != HttpHandler.State.FAILURE
                && state != HttpHandler.State.CANCELLED;
    }

    private void save(DownloadInfo info) {
        // Callback overrides cannot throw the checked DbException, so failures are printed and the
        // in-memory state still changes.
        try {
            db.saveOrUpdate(info);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /** 上传、下载共用的回调：更新任务状态并存库后转给界面的回调（baseCallBack），结束时通知业务层 */
    abstract class TaskCallBack<T> extends RequestCallBack<T> {
        protected final DownloadInfo info;
        protected final Object data;
        /**
         * Replaceable through setBaseCallBack. When it is null, as for uploads, only the state
         * saving and the static notification happen.
         */
        private RequestCallBack<T> base;

        TaskCallBack(DownloadInfo info, RequestCallBack<T> base, Object data) {
            this.info = info;
            this.base = base;
            this.data = data;
        }

        public RequestCallBack<T> getBaseCallBack() {
            return base;
        }

        public void setBaseCallBack(RequestCallBack<T> base) {
            this.base = base;
        }

        /** 任务结束（完成、失败、暂停）时通知业务层的静态回调 */
        abstract void notifyEnd(HttpHandler.State state, Object result);

        @Override
        public void setUserTag(Object userTag) {
            // The tag is mirrored onto the base callback so it sees the same value.
            super.setUserTag(userTag);
            if (base != null) {
                base.setUserTag(userTag);
            }
        }

        @Override
        public void onStart() {
            info.setState(HttpHandler.State.STARTED);
            save(info);
            if (base != null) base.onStart();
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            info.setState(HttpHandler.State.LOADING);
            // The reported total overwrites fileLength, including the local size preset for an
            // upload.
            info.setFileLength(total);
            info.setProgress(current);
            save(info);
            if (base != null) base.onLoading(total, current, isUploading);
        }

        @Override
        public void onSuccess(ResponseInfo<T> responseInfo) {
            info.setState(HttpHandler.State.SUCCESS);
            // Progress is set to the full length so a finished task reads as complete even if the
            // last onLoading fell short.
            info.setProgress(info.getFileLength());
            save(info);
            // The UI callback runs before the static notification.
            if (base != null) base.onSuccess(responseInfo);
            notifyEnd(HttpHandler.State.SUCCESS, responseInfo.result);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            info.setState(HttpHandler.State.FAILURE);
            save(info);
            if (base != null) base.onFailure(error, msg);
            // The message is passed on as the result, which the upload callback delivers as its
            // fourth argument.
            notifyEnd(HttpHandler.State.FAILURE, msg);
        }

        @Override
        public void onCancelled() {
            info.setState(HttpHandler.State.CANCELLED);
            save(info);
            if (base != null) base.onCancelled();
            notifyEnd(HttpHandler.State.CANCELLED, null);
        }
    }

    /** 下载的回调 */
    public class ManagerCallBack extends TaskCallBack<File> {
        ManagerCallBack(DownloadInfo info, RequestCallBack<File> base, Object data) {
            super(info, base, data);
        }

        @Override
        void notifyEnd(HttpHandler.State state, Object result) {
            if (downloadCallback == null) {
                return;
            }
            // SUCCESS maps to 2222 and FAILURE to 2223; any other state, such as CANCELLED from
            // onCancelled, maps to 2221.
            int code = state == HttpHandler.State.SUCCESS ? DOWNLOAD_SUCCESS
                    : state == HttpHandler.State.FAILURE ? DOWNLOAD_FAILED : DOWNLOAD_STOPPED;
            // Download callbacks get data before info, the reverse of the upload order.
            downloadCallback.onCallback(code, data, info);
        }
    }

    /** 上传的回调 */
    public class ManagerUploadCallBack extends TaskCallBack<Object> {
        ManagerUploadCallBack(DownloadInfo info, Object data) {
            super(info, null, data);
        }

        @Override
        void notifyEnd(HttpHandler.State state, Object result) {
            if (uploadCallback == null) {
                return;
            }
            // Uses the same mapping with upload codes: SUCCESS gives 1111, FAILURE gives 1112 and
            // anything else gives 1113.
            int code = state == HttpHandler.State.SUCCESS ? UPLOAD_SUCCESS
                    : state == HttpHandler.State.FAILURE ? UPLOAD_FAILED : UPLOAD_STOPPED;
            uploadCallback.onCallback(code, info, data, result);
        }
    }
}
