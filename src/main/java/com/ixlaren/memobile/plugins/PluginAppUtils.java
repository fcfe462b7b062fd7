/*
 * Opens a plugin app through PluginAppManager, wrapping the caller's context in a dialog-backed
 * progress listener. That listener shows progress during any download and a toast when the
 * download fails.
 */
package com.ixlaren.memobile.plugins;

import android.content.Context;

import com.ixlaren.memobile.plugins.bean.PluginApp;
import com.ixlaren.memobile.utils.DialogProgressListener;
import com.ixlaren.memobile.utils.ToastUtils;
import com.ixlaren.mmbusinesslogiclayer.http.cb.DefaultProgressListener;

import java.io.File;

public class PluginAppUtils {

    public static void handlePluginApp(Context context, PluginApp internalApp) {
        PluginAppManager.openPlugin(internalApp, new DialogProgressListener<>(context, true,
                new DefaultProgressListener<File>() {
                    @Override
                    public void onFailure(Throwable throwable) {
                        ToastUtils.show("应用下载失败，请检查网络或稍后再试!", 0);
                    }
                }));
    }

}
