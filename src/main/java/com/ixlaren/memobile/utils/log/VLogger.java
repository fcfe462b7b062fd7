package com.ixlaren.memobile.utils.log;

import android.content.Context;

import com.orhanobut.logger.e;

/**
 * 日志入口
 */

public class VLogger {
    
    /**
     * Null until initialize is called. settings() returns it as is.
     */
    private static LogSetting sSetting;
    
    static {
        e.a(new FixedLoggerPrinter());
    }

    /**
     * The counter is rebuilt with every class in the logging chain added as an invoke filter
     * before it is installed. LoggerPrinter is given by name as a string.
     */
    public static void initialize(StackTraceCounter stackTraceCounter, Context context) {
        stackTraceCounter = stackTraceCounter.rebuild()
                .addInvokeFilter(VLogger.class.getName(),
                        e.class.getName(),
                        "com.orhanobut.logger.LoggerPrinter",
                        DiskLogAdapter.class.getName(),
                        PlatformLogAdapter.class.getName(),
                        PrettyPlatformLogStrategy.class.getName(),
                        DiskFormatStrategy.class.getName(),
                        FixedLoggerPrinter.class.getName(),
                        StackTraceCounter.class.getName())
                .build();
        // Each call replaces the previous settings and creates new adapters and a new writer
        // thread.
        sSetting = new LogSetting(stackTraceCounter, context);
    }

    public static LogSetting settings() {
        return sSetting;
    }

    public static void log(int priority, String tag, String message, Throwable t) {
        e.a(priority, tag, message, t);
    }

    public static void d(String message, Object... args) {
        e.a(message, args);
    }

    /**
     * Delegates with a null throwable.
     */
    public static void e(String message, Object... args) {
        e(null, message, args);
    }

    public static void e(Throwable throwable, String message, Object... args) {
        e.a(throwable, message, args);
    }

    public static void i(String message, Object... args) {
        e.c(message, args);
    }

    public static void v(String message, Object... args) {
        e.d(message, args);
    }

    public static void w(String message, Object... args) {
        e.e(message, args);
    }

    public static void wtf(String message, Object... args) {
        e.f(message, args);
    }

    public static void json(String json) {
        e.a(json);
    }

    public static void xml(String xml) {
        e.b(xml);
    }
}
