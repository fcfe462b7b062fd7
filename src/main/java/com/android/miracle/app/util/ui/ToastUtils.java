/*
 * Shows long or short toasts and keeps the last one in a static field, so a new message cancels
 * the previous one instead of queuing behind it.
 */
package com.android.miracle.app.util.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具类
 */
public class ToastUtils {

    private static Toast toast;

    /** 长提示 */
    public static void show(Context context, String msg) {
        make(context, msg, Toast.LENGTH_LONG);
    }

    /** 短提示 */
    public static void showShort(Context context, String msg) {
        make(context, msg, Toast.LENGTH_SHORT);
    }

    private static void make(Context context, String msg, int duration) {
        // A null context or message shows nothing and leaves any current toast in place.
        if (context == null || msg == null) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        // The application context is used so the static toast does not hold an activity.
        toast = Toast.makeText(context.getApplicationContext(), msg, duration);
        toast.show();
    }
}
