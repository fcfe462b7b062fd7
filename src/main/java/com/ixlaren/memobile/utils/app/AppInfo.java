/*
 * Reads the app's own label, version name and version code from the package manager; the two
 * version getters share packageInfo, which turns a failed lookup into null and then into "" or 0.
 */
package com.ixlaren.memobile.utils.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's own name and version, read from the package manager.
 */
public class AppInfo {

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        // Falls back to the package name when no label is returned.
        return label != null ? label.toString() : context.getPackageName();
    }

    /**
     * versionName, or "" when the package cannot be read.
     */
    public static String getAppVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // versionCode is the int field of PackageInfo; 0 also means the package info could not be
        // read.
        return info != null ? info.versionCode : 0;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
