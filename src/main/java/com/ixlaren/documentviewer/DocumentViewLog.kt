package com.ixlaren.documentviewer

import android.util.Log

private const val LOG_TAG = "DocumentViewLog"

/**
 * Every method has a default that writes under one tag, so an implementing object needs no code of
 * its own.
 */
interface DocumentViewLog {

    /**
     * Send a verbose log message
     *
     * @param message Log message format
     * @param args Arguments which values should be formated as string message
     */
    fun v(message: String, vararg args: Any?) {
        Log.v(LOG_TAG, createMessage(message, *args))
    }

    /**
     * Send a debug log message
     *
     * @param message Log message format
     * @param args Arguments which values should be formated as string message
     */
    fun d(message: String, vararg args: Any?) {
        Log.d(LOG_TAG, createMessage(message, *args))
    }

    /**
     * Goes through anyToString so arrays print their elements rather than an identity hash.
     */
    fun d(obj: Any) {
        Log.d(LOG_TAG, anyToString(obj))
    }

    /**
     * Send an info log message
     *
     * @param message Log message format
     * @param args Arguments which values should be formated as string message
     */
    fun i(message: String, vararg args: Any?) {
        Log.i(LOG_TAG, createMessage(message, *args))
    }

    /**
     * Send a warning log message
     *
     * @param message Log message format
     * @param args Arguments which values should be formated as string message
     */
    fun w(message: String, vararg args: Any?) {
        Log.w(LOG_TAG, createMessage(message, *args))
    }

    /**
     * Send a warning log message
     *
     * @param throwable Thrown the warning throwable
     * @param message Log message format
     * @param args Arguments which values should be formated as string message
     */
    fun w(throwable: Throwable, message: String, vararg args: Any?) {
        // The throwable is passed as Log's third argument so its stack trace is logged.
        Log.w(LOG_TAG, createMessage(message, *args), throwable)
    }

    /**
     * 日志error
     */
    fun e(message: String, vararg args: Any?) {
        Log.e(LOG_TAG, createMessage(message, *args))
    }

    fun e(throwable: Throwable, message: String, vararg args: Any?) {
        Log.e(LOG_TAG, createMessage(message, *args), throwable)
    }

    /**
     * Formats only when args are given, so a message containing a literal % and no args is logged
     * unchanged.
     */
    private fun createMessage(message: String, vararg args: Any?): String {
        var result = message
        if (args.isNotEmpty()) {
            result = String.format(message, *args)
        }
        return result
    }

}
