/*
 * Uploads a zip of recent log files while the user is online. An UploadLog request, stored in
 * JimContext under LOG_PARAM_KEY, supplies the date range. doExecute parses the from and to dates,
 * zips at most MAX_UPLOAD matching files from the sharable log directory, wraps the zip in an
 * ImUploadContext of the Log upload type aimed at the current user id, and passes it to
 * TaskController.upload. The inherited isRunning flag is cleared on every way the run can end: no
 * request, upload success, upload failure, or an error thrown while zipping or building the
 * upload.
 */
package com.ixlaren.memobile.task;

import com.ixlaren.common.util.FileUtils;
import com.ixlaren.context.JimContext;
import com.ixlaren.global.model.UploadLog;
import com.ixlaren.memobile.event.sync.NodeConnectHelper;
import com.ixlaren.memobile.utils.file.ZipUtils;
import com.ixlaren.memobile.utils.log.DiskLogAdapter;
import com.ixlaren.memobile.utils.log.VLogger;
import com.ixlaren.mmbusinesslogiclayer.MMClient;
import com.ixlaren.mmbusinesslogiclayer.PathManager;
import com.ixlaren.mmbusinesslogiclayer.http.IFileLoader;
import com.ixlaren.mmbusinesslogiclayer.http.TaskController;
import com.ixlaren.mmbusinesslogiclayer.http.cb.DefaultDetailProgressListener;
import com.ixlaren.mmbusinesslogiclayer.http.upload.ImUploadContext;
import com.ixlaren.mmbusinesslogiclayer.http.upload.UploadCategory;
import com.ixlaren.mmbusinesslogiclayer.http.upload.UploadHolder;
import com.ixlaren.mmbusinesslogiclayer.statuscache.TempStatus;
import com.ixlaren.mmbusinesslogiclayer.task.BaseTask;
import com.ixlaren.mmbusinesslogiclayer.utils.DateUtils;
import com.ixlaren.persistencelayer.http.rx.RxSchedulers;
import com.ixlaren.resource.model.ImUpload;
import com.ixlaren.resource.model.Resource;
import com.ixlaren.resource.model.UlType;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * 上传日志任务类
 */
public class UploadLogTask extends BaseTask {

    /**
     * A caller stores the UploadLog request in JimContext under this key before the task runs.
     */
    public final static String LOG_PARAM_KEY = "logParamKey";

    /**
     * 最多上传的日志文件数.
     */
    private static final int MAX_UPLOAD = 10;

    @Override
    public boolean executable() {
        return NodeConnectHelper.get().isUserOnline();
    }

    @Override
    protected void doExecute() {
        JimContext jimContext = MMClient.get()
                .getJimInstance(JimContext.class);
        UploadLog attribute = jimContext.getAttribute(LOG_PARAM_KEY,
                UploadLog.class);

        // With no request there is nothing to upload, so isRunning is reset here as on every other
        // exit path.
        if (null == attribute) {
            isRunning = false;
            return;
        }

        Observable
                .fromCallable((Callable<String>) () -> {
                    SimpleDateFormat serverLogRequestFormat = new SimpleDateFormat(
                            "yyyy-MM-dd", Locale.getDefault());
                    long fromMillSeconds = 0;
                    // These defaults give an open range, from the epoch to a bound far beyond any
                    // real timestamp, which is used when the dates are missing or cannot be
                    // parsed.
                    long toMillSeconds = 4611686018427387903L;
                    // Parse errors are swallowed. Because from is parsed first, a valid from with
                    // a bad to keeps the parsed from and the default upper bound. Each date parses
                    // to the start of that day in the default time zone.
                    try {
                        fromMillSeconds = serverLogRequestFormat.parse(
                                attribute.getFrom()).getTime();
                        toMillSeconds = serverLogRequestFormat.parse(
                                attribute.getTo()).getTime();
                    } catch (Throwable ignored) {

                    }
                    String path = zipLogs(fromMillSeconds, toMillSeconds,
                            MAX_UPLOAD);
                    // A null path means no log file pattern is configured or zipping produced
                    // nothing. Throwing sends the chain to the error callback, which clears
                    // isRunning.
                    if (path == null) {
                        throw new IOException("Zip日志文件出现错误,压缩文件不存在!");
                    }
                    VLogger.d("ZipLogTask From:%s,To:%s,Path:%s",
                            attribute.getFrom(), attribute.getTo(), path);
                    return path;
                })
                .map(
                        path -> {
                            // The upload is tagged with the Log business type, the current user id
                            // from TempStatus as target, a fixed description and UlType.Log, and
                            // the zip path is its source.
                            UploadCategory<ImUpload> context = new ImUploadContext(
                                    path, -1)
                                    .initializeObj(up -> up
                                            .setType(IFileLoader.UploadBiz.Log
                                                    .biz()))
                                    .initializeObj(
                                            up -> up.setTargetId(TempStatus
                                                    .get().getUserId()))
                                    .initializeObj(
                                            up -> up.setDescription("android.logUpload"))
                                    .initializeContext(
                                            ctx -> ctx.ulType(UlType.Log));
                            return new UploadHolder<>(context, null);
                        })
                .subscribeOn(RxSchedulers.io())
                .subscribe(uploadHolder -> TaskController
                        .get()
                        .upload(uploadHolder, new DefaultDetailProgressListener<Resource>() {
                            // The upload listener ends the run on either outcome, and the second
                            // subscribe callback below handles failures that occur before the
                            // upload starts.
                            @Override
                            public void onResponse(Resource resource) {
                                isRunning = false;
                                VLogger.d("upload log task success!");
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                isRunning = false;
                                VLogger.e(e, "upload log task failed !");
                            }
                        }), t -> {
                    isRunning = false;
                    VLogger.e(t, "upload log task failed !");
                });

    }

    /**
     * The zip is named "log" plus today's date in yyyyMMdd format plus ".zip", inside the given
     * directory. An existing file with that name is deleted. If deletion fails,
     * FileUtils.noneDuplicatedNameInPath supplies another name in the same directory so the old
     * file is not reused.
     */
    private static String getZipLogPath(String path) {
        final String fileName = "log" + DateUtils.nowString(new SimpleDateFormat("yyyyMMdd", Locale.getDefault())) + ".zip";
        File zipFile = new File(path, fileName);
        if (zipFile.exists()) {
            if (!zipFile.delete()) {
                return new File(path, FileUtils.noneDuplicatedNameInPath(path, fileName)).getAbsolutePath();
            }
        }
        return zipFile.getAbsolutePath();
    }

    /**
     * Returns null when VLogger has no log file pattern. Otherwise it picks at most maxNum log
     * paths in the time range from the sharable log directory, zips them to the path from
     * getZipLogPath, and returns whatever ZipUtils.zip returns.
     */
    public static String zipLogs(long fromMillSeconds,
                                 long toMillSeconds, int maxNum) throws Exception {
        DiskLogAdapter.LogFilePattern pattern = VLogger.settings()
                .getLogFilePattern();
        if (pattern == null) {
            return null;
        }
        String rootDir = PathManager.get().getSharableLogDir();
        List<String> logs = pattern.logPathFilter(rootDir, fromMillSeconds,
                toMillSeconds, maxNum, true);
        return ZipUtils.zip(logs, getZipLogPath(rootDir), "Androidlog");
    }

}
