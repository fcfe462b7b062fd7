// Stand-in for RePlugin: there is no plugin runtime; install records the APK's name and version, startActivity hands an installed plugin's intent to the host (no class loader).
package com.qihoo360.replugin;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.qihoo360.replugin.model.PluginInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RePlugin {

    private static final Map<String, PluginInfo> INSTALLED = new HashMap<String, PluginInfo>();
    private static final Set<String> RUNNING = new HashSet<String>();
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

    public static synchronized boolean isPluginRunning(String name) {
        return RUNNING.contains(name);
    }

    public static Intent createIntent(String pluginName, String className) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(pluginName, className));
        return intent;
    }

    /** Starts the intent of an installed plugin (its component's package is the plugin name); false for any other. */
    public static boolean startActivity(Context context, Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null || getPluginInfo(component.getPackageName()) == null) {
            return false;
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        synchronized (RePlugin.class) {
            RUNNING.add(component.getPackageName());
        }
        return true;
    }

    public static ClassLoader fetchClassLoader(String pluginName) {
        return null;
    }
}
