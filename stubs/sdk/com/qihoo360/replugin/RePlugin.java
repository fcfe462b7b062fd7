// Stand-in for RePlugin: there is no plugin runtime; install records the APK's name and version, but no plugin runs (startActivity returns false, no class loader).
package com.qihoo360.replugin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.qihoo360.replugin.model.PluginInfo;

import java.util.HashMap;
import java.util.Map;

public class RePlugin {

    private static final Map<String, PluginInfo> INSTALLED = new HashMap<String, PluginInfo>();
    /** The host application (RePlugin's host hooks are not present, so it is looked up). */
    private static Context appContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    /** Records the plugin APK at path under its plugin name (meta-data com.qihoo360.plugin.name, else the package name). */
    public static synchronized PluginInfo install(String path) {
        Context appContext = appContext();
        if (appContext == null || path == null) {
            return null;
        }
        PackageInfo info = appContext.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_META_DATA);
        if (info == null) {
            return null;
        }
        String name = info.packageName;
        if (info.applicationInfo != null && info.applicationInfo.metaData != null
                && info.applicationInfo.metaData.getString("com.qihoo360.plugin.name") != null) {
            name = info.applicationInfo.metaData.getString("com.qihoo360.plugin.name");
        }
        PluginInfo plugin = new PluginInfo(name, info.versionCode, path);
        INSTALLED.put(name, plugin);
        return plugin;
    }

    public static boolean preload(PluginInfo pluginInfo) {
        return pluginInfo != null && INSTALLED.containsKey(pluginInfo.getName());
    }

    public static synchronized PluginInfo getPluginInfo(String name) {
        return INSTALLED.get(name);
    }

    public static boolean isPluginRunning(String name) {
        return false;
    }

    public static Intent createIntent(String pluginName, String className) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(pluginName, className));
        return intent;
    }

    public static boolean startActivity(Context context, Intent intent) {
        return false;
    }

    public static ClassLoader fetchClassLoader(String pluginName) {
        return null;
    }
}
