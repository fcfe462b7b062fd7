/*
 * Opens RePlugin plugins. The server version code is compared with the installed one, and the
 * plugin is downloaded, installed and preloaded when newer. Then its entry activity starts and a
 * lifecycle proxy is registered. Proxies live in a static map keyed by alias, so each alias is
 * started once until lifecycleStop removes it.
 */
package com.ixlaren.memobile.plugins;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixlaren.api.ActionListener;
import com.ixlaren.api.ProgressListener;
import com.ixlaren.memobile.MyApplication;
import com.ixlaren.memobile.plugins.bean.PluginApp;
import com.ixlaren.memobile.upgrade.DownloadUtils;
import com.ixlaren.memobile.utils.log.VLogger;
import com.ixlaren.mmbusinesslogiclayer.http.cb.DefaultActionListener;
import com.ixlaren.mmbusinesslogiclayer.http.cb.ProgressDelegate;
import com.ixlaren.resource.ResourceType;
import com.valdatro.lifecycle.listener.StopListener;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;

import java.io.File;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PluginAppManager {

    /**
     * Maps each plugin alias to its running lifecycle proxy, which keeps repeated opens from
     * creating a second proxy.
     */
    private static Map<String, StopListener> sPluginLifecycleManager = new ConcurrentHashMap<>();

    public static void lifecycleStart(String alias, String lifecycle) {
        // An empty lifecycle name means the plugin has no lifecycle class. An existing entry means
        // the proxy was already started, so onStart is not repeated.
        if(!TextUtils.isEmpty(lifecycle) && sPluginLifecycleManager.get(alias) == null) {
            PluginAppLifecycleProxy proxy = new PluginAppLifecycleProxy(alias, lifecycle);
            sPluginLifecycleManager.put(alias, proxy);
            proxy.onStart();
        }
    }

    public static void lifecycleStop(String alias) {
        // A null alias stops every registered proxy and then clears the map.
        if(alias == null) {
            Collection<StopListener> values = sPluginLifecycleManager.values();
            for (StopListener v : values) {
                v.onStop();
            }
            sPluginLifecycleManager.clear();
        } else {
            StopListener stopListener = sPluginLifecycleManager.remove(alias);
            if(stopListener != null) {
                stopListener.onStop();
            }
        }
    }

    /**
     * A plugin is usable only with a positive version code and a non-null alias, entrance name and
     * URL.
     */
    private static boolean isLegalInternalApp(PluginApp internalApp) {
        if (internalApp == null
                || internalApp.getVersionCode() <= 0
                || internalApp.getAlias() == null
                || internalApp.getEntranceName() == null
                || internalApp.getUrl() == null) {
            return false;
        }
        return true;
    }

    public static void openPlugin(final PluginApp pluginApp, ProgressListener<File> listener) {
        VLogger.d("打开插件：" + pluginApp);
        if (!isLegalInternalApp(pluginApp)) {
            VLogger.d("当前插件不可用！包含非法的插件信息!");
            return;
        }
        // The application context is used here, which is why start adds FLAG_ACTIVITY_NEW_TASK.
        final Context context = MyApplication.myApplication;
        int oldVersion = 0;
        final String alias = pluginApp.getAlias();
        PluginInfo pluginInfo = RePlugin.getPluginInfo(alias);
        if(pluginInfo != null) {
            oldVersion = pluginInfo.getVersion();
        }
        boolean isPluginRunning = RePlugin.isPluginRunning(pluginApp.getAlias());
        boolean needUpgrade = pluginApp.getVersionCode() > oldVersion;
        // With version 3 installed and 5 on the server, a plugin that is not running is downloaded
        // and installed before it starts. A running plugin starts at once on version 3, and
        // version 5 installs in the background.
        boolean waitingForUpgrade = !isPluginRunning && needUpgrade;
        if (waitingForUpgrade) {
            downloadPlugin(context, pluginApp, new ProgressDelegate<File>(listener) {

                @Override
                public void onResponse(File file) {
                    installAndPreload(file);
                    super.onResponse(file);
                    // The start happens only after the install and after the response has been
                    // forwarded to the caller's listener.
                    invoke(() -> start(context, alias, pluginApp.getEntranceName(), pluginApp.getLifecycleName()));
                }

                @Override
                public void onFailure(Throwable throwable) {
                    VLogger.e(throwable, "下载插件失败!");
                    super.onFailure(throwable);
                }
            });
        } else {
            start(context, alias, pluginApp.getEntranceName(), pluginApp.getLifecycleName());
            if (needUpgrade) {
                VLogger.d("后台更新插件信息！");
                // The background update reports to no UI, and failures are not surfaced.
                downloadPlugin(context, pluginApp, new DefaultActionListener<File>() {
                    @Override
                    public void onResponse(File file) {
                        installAndPreload(file);
                    }
                });
            }
        }
    }

    public static void start(Context context, String alias, String clz, String lifecycle) {
        Intent intent = RePlugin.createIntent(alias, clz);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context.
        if(context instanceof Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        RePlugin.startActivity(context, intent);
        // The lifecycle proxy is registered after the activity launch and is a no-op if the alias
        // already has one.
        lifecycleStart(alias, lifecycle);
    }

    private static boolean installAndPreload(File file) {
        PluginInfo pluginInfo = RePlugin.install(file.getAbsolutePath());
        // Returns the preload result, which the callers here ignore.
        return RePlugin.preload(pluginInfo);
    }

    private static void downloadPlugin(Context context, PluginApp pluginApp, ActionListener<File> listener) {
        // The file name is alias_version.apk, for example "mail_5.apk".
        String fileName = pluginApp.getAlias() + "_" + pluginApp.getVersionCode() + ".apk";
        DownloadUtils.download(context, fileName, null, pluginApp.getUrl(),
                ResourceType.Public, true, listener);
    }
}
