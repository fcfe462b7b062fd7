package com.ixlaren.memobile.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixlaren.memobile.MyApplication;

/**
 * Short toasts over the application context unless a context is given. Empty text shows nothing.
 */
public class ToastUtils {

    public static void showShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, int resId) {
        showShort(context, context.getString(resId));
    }

    public static void showShort(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
     */
    public static void show(String msg, int duration) {
        show(MyApplication.myApplication, msg, duration);
    }

    private static void show(Context context, String msg, int duration) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), msg, duration).show();
    }
}
