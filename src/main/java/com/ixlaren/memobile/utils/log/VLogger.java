/*
 * Static entry point over Logger. The static block installs FixedLoggerPrinter, and initialize
 * builds the StackTraceCounter and LogSetting. The other methods pass straight through to Logger.
 * settings() returns null until initialize has run.
 */
package com.ixlaren.memobile.utils.log;

import android.content.Context;

import com.orhanobut.logger.Logger;

/**
 * 日志入口
 */

public class VLogger {
    
    private static LogSetting sSetting;
    
    static {
        Logger.printer(new FixedLoggerPrinter());
    }

    public static void initialize(StackTraceCounter stackTraceCounter, Context context) {
        // Rebuilds the counter with the class name of each logging layer a call passes through,
        // including Logger's printer, added as invoke filters. LogSetting then installs the result
        // as StackTraceCounter.sInstance.
        stackTraceCounter = stackTraceCounter.rebuild()
                .addInvokeFilter(VLogger.class.getName(),
                        Logger.class.getName(),
                        "com.orhanobut.logger.LoggerPrinter",
                        DiskLogAdapter.class.getName(),
                        PlatformLogAdapter.class.getName(),
                        PrettyPlatformLogStrategy.class.getName(),
                        DiskFormatStrategy.class.getName(),
                        FixedLoggerPrinter.class.getName(),
                        StackTraceCounter.class.getName())
                .build();
        // Each call replaces sSetting and registers a fresh pair of Logger adapters.
        sSetting = new LogSetting(stackTraceCounter, context);
    }

    public static LogSetting settings() {
        return sSetting;
    }

    public static void log(int priority, String tag, String message, Throwable t) {
        Logger.log(priority, tag, message, t);
    }

    public static void d(String message, Object... args) {
        Logger.d(message, args);
    }

    public static void e(String message, Object... args) {
        // Forwards with a null throwable to the three-argument overload.
        e(null, message, args);
    }

    public static void e(Throwable throwable, String message, Object... args) {
        Logger.e(throwable, message, args);
    }

    public static void i(String message, Object... args) {
        Logger.i(message, args);
    }

    public static void v(String message, Object... args) {
        Logger.v(message, args);
    }

    public static void w(String message, Object... args) {
        Logger.w(message, args);
    }

    public static void wtf(String message, Object... args) {
        Logger.wtf(message, args);
    }

    public static void json(String json) {
        Logger.json(json);
    }

    public static void xml(String xml) {
        Logger.xml(xml);
    }
}
