/*
 * Lazily creates one shared DownloadManager from the application context and starts this service
 * alongside it. When the service is destroyed, every running task of that manager is cancelled.
 */
package com.android.miracle.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * 群文件上传下载的后台服务：持有唯一的 DownloadManager，服务结束时停止全部任务
 */
public class DownloadService extends Service {

    private static DownloadManager downloadManager;

    /**
     * Static synchronized, so creation here and the block in onDestroy lock on the same class
     * object.
     */
    public static synchronized DownloadManager getDownloadManager(Context appContext) {
        Context context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        if (downloadManager == null) {
            downloadManager = new DownloadManager(context);
            try {
                context.startService(new Intent(context, DownloadService.class));
            } catch (RuntimeException e) {
                // 后台时不能启动服务：任务仍由管理器执行
            }
        }
        return downloadManager;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; callers reach the manager through getDownloadManager.
        return null;
    }

    @Override
    public void onDestroy() {
        synchronized (DownloadService.class) {
            if (downloadManager != null) {
                downloadManager.stopAll();
            }
        }
        super.onDestroy();
    }
}
