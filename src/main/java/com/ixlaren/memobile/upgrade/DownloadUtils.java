/*
 * Starts file downloads through a bound DownloadService and keeps all of its state in static
 * fields. Until the service connects, each download's start steps wait in sConnects and run once
 * onServiceConnected stores the stub. Each download also adds a disconnect action to sDisconnects
 * keyed by its identifier. That action is removed when the download responds or fails, and
 * still-pending actions report failure if the service disconnects. Before registering and starting
 * a download, the code removes any earlier registration for the same identifier.
 */
package com.ixlaren.memobile.upgrade;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ixlaren.api.ActionListener;
import com.ixlaren.api.ProgressListener;
import com.ixlaren.common.util.MD5Util;
import com.ixlaren.mmbusinesslogiclayer.http.ex.BizException;
import com.ixlaren.mmbusinesslogiclayer.service.download.DownloadService;
import com.ixlaren.mmbusinesslogiclayer.service.download.ICacheStub;
import com.ixlaren.resource.ResourceType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Download app工具类
 * </p>
 */
public class DownloadUtils {

    /**
     * Start actions queued while no stub is available. All of them run, then the list is cleared,
     * when the service connects.
     */
    private static List<Runnable> sConnects = new ArrayList<>();

    /**
     * Keyed by download identifier, so a new download with the same identifier replaces the
     * earlier disconnect action.
     */
    private static Map<String, Runnable> sDisconnects = new HashMap<>();

    private static volatile DownloadService.Stub sServer;

    private static ServiceConnection sServerConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            // The binder is cast straight to DownloadService.Stub. This only works when the
            // service returns its Stub object within the same process.
            sServer = (DownloadService.Stub) service;
            for (Runnable connect : sConnects) {
                connect.run();
            }
            sConnects.clear();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the stub makes the next download bind again. Every download that has not
            // yet finished receives a "disconnected" failure.
            sServer = null;
            for (Runnable runnable : sDisconnects.values()) {
                runnable.run();
            }
            sDisconnects.clear();
        }
    };

    public static void download(Context context, String appName, String identifier, String url,
                                ResourceType type, boolean autoResume, ActionListener<File> originListener) {
        // 默认md5为filename.
        final String noneNullId = null != identifier ? identifier : MD5Util.MD5(appName, appName);
        Context appContext = context.getApplicationContext();
        Intent intent = new Intent(appContext, DownloadService.class);
        ActionListener<File> listener = new ProgressListener<File>() {
            @Override
            public void onProgress(long currentIndex, long total) {
                // Progress is forwarded only if the caller's listener also implements
                // ProgressListener, and a plain ActionListener receives just the final result.
                if (null != originListener && originListener instanceof ProgressListener) {
                    ((ProgressListener) originListener).onProgress(currentIndex, total);
                }
            }

            @Override
            public void onResponse(File file) {
                sDisconnects.remove(noneNullId);
                if (null != originListener) {
                    originListener.onResponse(file);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // 下载失败.
                sDisconnects.remove(noneNullId);
                if (null != originListener) {
                    originListener.onFailure(t);
                }
            }
        };

        // The disconnect action is registered before starting, so a disconnect at any later point
        // still reaches the caller.
        sDisconnects.put(noneNullId, () -> {
            if (null != originListener) {
                originListener.onFailure(new BizException("下载服务已断开链接!"));
            }
        });

        // While unbound, each call queues its own start and calls bindService again, and all
        // queued starts run on the first connection.
        if (sServer == null) {
            sConnects.add(() -> {
                sServer.removeRegister(noneNullId);
                sServer.register(noneNullId, listener);
                sServer.start(noneNullId, url, type, appName, autoResume);
            });
            appContext.bindService(intent, sServerConn, Context.BIND_AUTO_CREATE);
        } else {
            sServer.removeRegister(noneNullId);
            sServer.register(noneNullId, listener);
            sServer.start(noneNullId, url, type, appName, autoResume);
        }
    }

    /**
     * Returns null until the service has connected.
     */
    public static ICacheStub<File> retrieveCacheStub() {
        return sServer;
    }

    /**
     * Does nothing while unbound, and start actions already queued in sConnects are left in place.
     */
    public static void cancelAll() {
        if (sServer != null) {
            sServer.cancelAll();
        }
    }

}
