/*
 * Checks the overlay permission, opens its system settings page, and while that page is up watches
 * the app op through AppOpsManager so a listener hears of the grant. Each activity gets one
 * watcher, kept in the static sWatchers map; its callback moves to the main thread, rechecks the
 * permission and, once granted, unregisters itself before calling onGranted. The map holds the
 * activity until stopFloatWindowPermissionListener removes it.
 */
package com.ixlaren.memobile.utils;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

/**
 * The overlay (float window) permission: check it, open its settings page, and tell the caller
 * once it is granted there.
 */
public class FloatWindowUtil {

    /**
     * Told when the permission asked for in the settings page is granted, or when the page
     * can't be opened.
     */
    public interface OnFWPDeniedListener {
        void onGranted();

        void onError(String message);
    }

    /**
     * Keyed by activity, so a second request from the same activity replaces its watcher rather
     * than adding one.
     */
    private static final Map<Activity, AppOpsManager.OnOpChangedListener> sWatchers = new HashMap<>();

    public static boolean checkFloatWindowPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below API 23 there is no such runtime check, so the method reports the permission as
            // granted.
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    /**
     * Opens the overlay settings page for a result with requestCode and watches the permission
     * while it is shown; false when the page can't be opened.
     */
    public static boolean startFloatWindowPermissionSettingCompat(final Activity activity, int requestCode,
                                                                  final OnFWPDeniedListener listener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // The settings action is only used from API 23 on; below it nothing is opened and the
            // listener is not called.
            return false;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(e.getMessage());
            }
            return false;
        }
        if (listener != null) {
            watch(activity, listener);
        }
        return true;
    }

    /**
     * Stops watching the permission for this activity.
     */
    public static void stopFloatWindowPermissionListener(Activity activity) {
        AppOpsManager.OnOpChangedListener watcher;
        // Removing under the lock hands the watcher to one caller only, so stopWatchingMode runs
        // once per registration.
        synchronized (sWatchers) {
            watcher = sWatchers.remove(activity);
        }
        if (watcher != null) {
            AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
            if (appOps != null) {
                appOps.stopWatchingMode(watcher);
            }
        }
    }

    private static void watch(final Activity activity, final OnFWPDeniedListener listener) {
        // Clears any earlier watcher for this activity first, so no two watchers report for it.
        stopFloatWindowPermissionListener(activity);
        AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        AppOpsManager.OnOpChangedListener watcher = new AppOpsManager.OnOpChangedListener() {
            @Override
            public void onOpChanged(String op, String packageName) {
                // The callback reports a package name; only this app's changes go on.
                if (!activity.getPackageName().equals(packageName)) {
                    return;
                }
                // The callback may arrive off the main thread; posting moves the check and
                // onGranted onto it.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // A change can also be a revoke, so the permission is rechecked rather
                        // than assumed.
                        if (checkFloatWindowPermission(activity)) {
                            // Unregistering first stops further op callbacks for this activity
                            // before the listener runs.
                            stopFloatWindowPermissionListener(activity);
                            listener.onGranted();
                        }
                    }
                });
            }
        };
        synchronized (sWatchers) {
            sWatchers.put(activity, watcher);
        }
        appOps.startWatchingMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, activity.getPackageName(), watcher);
    }
}
