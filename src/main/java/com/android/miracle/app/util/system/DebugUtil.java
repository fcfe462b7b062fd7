/*
 * Writes debug, info and error logs through android.util.Log, all gated by one public static flag.
 */
package com.android.miracle.app.util.system;

import android.util.Log;

/**
 * 调试日志
 */
public class DebugUtil {

    /**
     * Static and mutable, so setting it to false anywhere silences all three methods for the whole
     * process.
     */
    public static boolean isDebug = true;

    public static void setLog(String tag, String msg) {
        // String.valueOf turns a null message into "null" before it reaches Log.
        if (isDebug) Log.d(tag, String.valueOf(msg));
    }

    public static void setInfoLog(String tag, String msg) {
        if (isDebug) Log.i(tag, String.valueOf(msg));
    }

    public static void setErrorLog(String tag, String msg) {
        if (isDebug) Log.e(tag, String.valueOf(msg));
    }
}
