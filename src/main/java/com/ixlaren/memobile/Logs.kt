/*
 * Extension helpers callable on any object: debug and error logging through VLogger, and a short
 * toast shown with the given context.
 */
package com.ixlaren.memobile

import android.content.Context
import android.widget.Toast
import com.ixlaren.memobile.utils.log.VLogger

inline fun Any.logDebug(msg: String) {
    VLogger.d(msg)
}

inline fun Any.logError(msg: String) {
    VLogger.e(msg)
}

inline fun Any.logError(msg: String, ex: Throwable) {
    VLogger.e(ex, msg)
}

inline fun Any.toast(ctx: Context, msg: String) {
    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show()
}
