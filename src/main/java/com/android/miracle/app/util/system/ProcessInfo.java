/*
 * Decides whether the app is in the background by finding the running process named after the
 * package and checking its importance. Foreground or visible importance counts as in front. Any
 * other importance, a missing process list, or no matching process all count as background.
 */
package com.android.miracle.app.util.system;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 进程信息
 */
public class ProcessInfo {

    /** 本应用是否在后台（没有前台可见的进程） */
    public static boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only the process whose name equals the package name is examined; processes with any
            // other name are skipped.
            if (info.processName.equals(context.getPackageName())) {
                return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
            }
        }
        // Reached when no process matches, which is reported as background.
        return true;
    }
}
