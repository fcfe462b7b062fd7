/*
 * Passes the auto-focus result to the optional callback, then cancels auto-focus on the camera it
 * was built with.
 */
package com.valdatro.camera

import android.hardware.Camera

internal class AutoFocusListener(private val callback: ((Boolean) -> Unit)?, private val camera: Camera) : Camera.AutoFocusCallback {

    override fun onAutoFocus(success: Boolean, camera: Camera?) {
        callback?.invoke(success)
        // Uses the camera given at construction rather than the callback's camera argument, which
        // may be null.
        this.camera.cancelAutoFocus()
    }
}
