/*
 * Decides whether an activity is on top by comparing its class name with the top activity of the
 * first task that ActivityManager reports. When no task information is available, it falls back to
 * the activity's own finishing and focus state.
 */
package com.android.miracle.app.util.system;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * 界面栈相关
 */
public class AndroidUtil {

    /** 给定的界面是否在本任务栈的最上面 */
    @SuppressWarnings("deprecation")
    public static boolean isTopActivity(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);
        // The fallback also covers a missing ActivityManager and an empty or null task list.
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            // 取不到任务信息时以界面本身是否仍在前台判断
            return !activity.isFinishing() && activity.hasWindowFocus();
        }
        ComponentName top = tasks.get(0).topActivity;
        // Only class names are compared, so any instance of the same activity class on top also
        // yields true.
        return top.getClassName().equals(activity.getClass().getName());
    }
}
