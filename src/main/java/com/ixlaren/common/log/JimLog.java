/*
 * Routes every SDK log call to android.util.Log at the matching level under one tag, so all output
 * can be filtered by it.
 */
package com.ixlaren.common.log;

import android.util.Log;

/**
 * The SDK's log, written to the platform log under the tag "Jim".
 */
public final class JimLog {

    public static final String TAG = "Jim";

    private JimLog() {
    }

    public static void debug(String msg) {
        // String.valueOf turns a null message into the text "null" before it is logged.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void warn(Throwable e) {
        Log.w(TAG, e);
    }

    public static void warn(String msg, Throwable e) {
        Log.w(TAG, msg, e);
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(Throwable e) {
        // The throwable's own toString serves as the message text, and the throwable is also
        // passed along for its stack trace.
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void error(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
