/*
 * Reads the running app's label, version name and icon from PackageManager, using the package of
 * the context each instance holds. getInstance builds a new instance on every call and keeps the
 * application context when there is one, so holding an instance does not keep an activity alive.
 */
package com.android.miracle.app.util.system;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * 应用信息工具类
 */
public class ApkUtils {

    private final Context context;

    private ApkUtils(Context context) {
        // The given context is used only if getApplicationContext returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ApkUtils getInstance(Context context) {
        return new ApkUtils(context);
    }

    /** 应用名称 */
    public String getApplicationName() {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = pm.getApplicationLabel(info);
        // A null label becomes "" so callers never receive null.
        return label == null ? "" : label.toString();
    }

    /** 版本名称 */
    public String getVersionName() {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup of the app's own package yields "" instead of an exception.
            return "";
        }
    }

    /** 应用图标 */
    public Drawable getAppIcon() {
        return context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
    }
}
