/*
 * Extension helpers on any object that log debug, error and exception messages under one shared
 * tag.
 */
package com.valdatro.camera

import android.util.Log

/**
 * <pre>
 *     desc  : ME媒体日志
 * </pre>
 */
fun Any.logDebug(msg: String) {
    Log.d("ME-MEDIA",  msg)
}

fun Any.logError(msg: String) {
    Log.e("ME-MEDIA",  msg)
}

fun Any.logException(msg: String, ex: Throwable) {
    Log.e("ME-MEDIA",  msg, ex)
}
