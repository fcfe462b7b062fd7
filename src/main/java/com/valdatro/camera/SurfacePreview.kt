/*
 * Adds a full-size SurfaceView to the given parent and keeps the base preview size in step with
 * its SurfaceHolder callbacks. A surface change stores the new size and signals readiness;
 * destruction resets the size to zero. Availability is judged by that stored size, and the holder
 * and its surface are handed out as the drawing target.
 */
package com.valdatro.camera

import android.content.Context
import android.support.v4.view.ViewCompat
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup

/**
 * <pre>
 *     desc  : SurfaceView预览
 * </pre>
 */
class SurfacePreview(private val parent: ViewGroup) : CameraPreview() {

    private val context: Context = parent.context
    private val surfaceView: SurfaceView = SurfaceView(context).apply {
        // The view is added to parent at full size during construction.
        this@SurfacePreview.parent.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        this.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceDestroyed(holder: SurfaceHolder) {
                setSize(0, 0)
            }

            override fun surfaceCreated(holder: SurfaceHolder) {}

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                setSize(width, height)
                // The listener is notified only when ViewCompat.isInLayout on this view returns false.
                if (!ViewCompat.isInLayout(this@SurfacePreview.surfaceView)) notifyListener()
            }
        })
    }

    override fun isAvailable(): Boolean {
        // Both sides must be nonzero, so this is false before the first surfaceChanged and again
        // after surfaceDestroyed.
        return getWidth() != 0 && getHeight() != 0
    }

    override fun getView(): View? {
        return getSurfaceView()
    }

    override fun getHolder(): SurfaceHolder? {
        return surfaceView.holder
    }

    override fun getSurface(): Surface? {
        return surfaceView.holder.surface
    }

    /**
     * No transform is applied to a SurfaceView here, so the requested orientation is ignored.
     */
    override fun setDisplayOrientation(orientation: Int) {}

    fun getSurfaceView(): SurfaceView {
        return surfaceView
    }

    override fun getViewClass(): Class<out Any> {
        return SurfaceHolder::class.java
    }
}
