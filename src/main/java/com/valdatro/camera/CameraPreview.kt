/*
 * Base for camera preview targets: it stores the last size a subclass reports, and one listener
 * that subclasses call through notifyListener when the surface is ready. Subclasses supply the
 * view, the Surface, holder or texture, the availability check and display orientation handling.
 */
package com.valdatro.camera

import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.SurfaceHolder
import android.view.View

/**
 * <pre>
 *     desc  : 相机预览
 * </pre>
 */
abstract class CameraPreview {

    /** 宽高 */
    private var width = 0
    private var height = 0

    /** Listener */
    private var listener: Listener? = null
    interface Listener {
        fun onReady()
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }
    protected fun notifyListener() {
        listener?.onReady()
    }

    fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    fun getWidth(): Int = width
    fun getHeight(): Int = height

    abstract fun setDisplayOrientation(orientation: Int)

    /**
     * Empty by default; only a subclass that resizes its buffer overrides it.
     */
    open fun onSizeChanged(width: Int, height: Int) {}
    abstract fun isAvailable(): Boolean

    abstract fun getView(): View?
    open fun getHolder(): SurfaceHolder? = null
    abstract fun getSurface(): Surface?
    open fun getSurfaceTexture(): SurfaceTexture? = null

    abstract fun getViewClass(): Class<out Any>
}
