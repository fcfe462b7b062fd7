package com.ixlaren.mmutilitylayer.log;

import com.orhanobut.logger.Logger;

/**
 * 日志工具
 */
public class VLogger {

    /**
     * Created when the class loads, so the default tag is in place before any init call.
     */
    private static LoggerConfig config = new LoggerConfig();

    public static LoggerConfig init(String tag) {
        config.init(tag);
        return config;
    }

    /**
     * Write a log message with its level. Can be used to create third party
     * logger adapter.
     *
     * @param priority the priority/loglevel of the log message. It should be one of
     *                 {@link android.util.Log#VERBOSE}, {@link android.util.Log#DEBUG},
     *                 {@link android.util.Log#INFO}, {@link android.util.Log#WARN},
     *                 {@link android.util.Log#ERROR}.
     * @param tag      custom tag for this log.
     * @param message  message to log
     * @param throwable an exception to log
     */
    public static void log(int priority, String tag, String message, Throwable throwable) {
        // Goes straight to the logger and ignores both debugMode and log2File.
        Logger.log(priority, tag, message, throwable);
    }

    /**
     * Logs a debug message with optional format args.
     */
    public static void d(String message, Object... args) {
        // The file write does not depend on debugMode. With log2File on, messages reach the file
        // even when console output is off.
        if (config.debugMode()) {
            Logger.d(message, args);
        }
        logMsgFile(message,args);
    }

    private static void logMsgFile(String message, Object... args) {
        if (config.isLog2File()) {
            String msg =message;
            // The message is formatted only when args are given, so a message with % and no args
            // is written as is. A bad format with args throws from String.format on the caller's
            // thread.
            if (args != null && args.length > 0) {
                 msg = String.format(message, args);
            }
            LogToFile.printlnToFile(msg);
        }
    }

    /**
     * Logs an error message with optional format args.
     */
    public static void e(String message, Object... args) {
        // The null throwable makes LogToFile write only the message.
        e(null, message, args);
    }

    /**
     * Logs an error message with optional format args.
     */
    public static void e(Throwable throwable, String message, Object... args) {
        if (config.debugMode()) {
            Logger.e(throwable, message, args);
        }
        if (config.isLog2File()) {
            String msg =message;
            if (args != null && args.length > 0) {
                msg = String.format(message, args);
            }
            LogToFile.printlnToFile(throwable, msg);
        }
    }

    /**
     * Logs an info message with optional format args.
     */
    public static void i(String message, Object... args) {
        if (config.debugMode()) {
            Logger.i(message, args);
        }
        logMsgFile(message,args);
    }

    /**
     * Logs a verbose message with optional format args.
     */
    public static void v(String message, Object... args) {
        if (config.debugMode()) {
            Logger.v(message, args);
        }
        logMsgFile(message,args);
    }

    /**
     * Logs a warning message with optional format args.
     */
    public static void w(String message, Object... args) {
        if (config.debugMode()) {
            Logger.w(message, args);
        }
        logMsgFile(message,args);
    }

    /**
     * Logs an assert that should never happen with optional format args.
     */
    public static void wtf(String message, Object... args) {
        if (config.debugMode()) {
            Logger.wtf(message, args);
        }
        logMsgFile(message,args);
    }

    /**
     * Formats the json content and print it
     *
     * @param json the json content
     */
    public static void json(String json) {
        if (config.debugMode()) {
            Logger.json(json);
        }
        // The raw JSON string goes to the file without the console formatting.
        if (config.isLog2File()) {
            LogToFile.printlnToFile(json);
        }
    }

    /**
     * Formats the xml content and print it
     *
     * @param xml the xml content
     */
    public static void xml(String xml) {
        if (config.debugMode()) {
            Logger.xml(xml);
        }
        if (config.isLog2File()) {
            LogToFile.printlnToFile(xml);
        }
    }

}
