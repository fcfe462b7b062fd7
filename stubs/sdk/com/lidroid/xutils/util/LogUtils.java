// Stand-in for xUtils 2's LogUtils: error logs through android.util.Log, tagged with the calling class and line.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    private LogUtils() {
    }

    public static void e(String content) {
        Log.e(callerTag(), String.valueOf(content));
    }

    private static String callerTag() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        if (trace.length > 2) {
            StackTraceElement caller = trace[2];
            String className = caller.getClassName();
            className = className.substring(className.lastIndexOf('.') + 1);
            return className + "." + caller.getMethodName() + "(L:" + caller.getLineNumber() + ")";
        }
        return "LogUtils";
    }
}
