/*
 * Holds the state that camera controllers share: atomic capture and recording flags, a byte buffer
 * pool, and one size strategy and one chosen size for each kind. In Camera1Controller kind 0 is
 * used for preview, 1 for pictures and 2 for recording. It also provides frame timestamps and zoom
 * scaling.
 */
package com.valdatro.camera

import android.os.Build
import android.os.SystemClock
import android.util.SparseArray
import java.util.concurrent.atomic.AtomicBoolean

internal abstract class CameraControllerBase(
    val preview: CameraPreview,
    val callback: FrameCallback
) : CameraController() {

    /**
     * Starts as the shared instance; subclasses replace it when the frame buffer size changes.
     */
    protected var pool: ByteArrayPool = ByteArrayPool.getInstance()

    protected val capturing = AtomicBoolean(false)
    protected val recording = AtomicBoolean(false)

    //strategies by kind;
    private val strategies = SparseArray<ChooseSizeStrategy>()

    //sizes
    private val sizesByKind = SparseArray<Size2>()

    //strategy for aspect ratio
    private val aspectRatioStrategy: ChooseSizeStrategy.AspectRatioStrategy = ChooseSizeStrategy.createForDisplay(preview.getView()!!.context)

    open fun isCapturing(): Boolean {
        return capturing.get()
    }

    open fun isRecording(): Boolean {
        return recording.get()
    }

    /**
     * Ignored while capturing or recording. A changed strategy restarts a running camera, so the
     * sizes are chosen again.
     */
    open fun setSizeStrategy(@PreviewKind kind: Int, strategy: ChooseSizeStrategy) {
        if (!isCapturing() && !isRecording()) {
            val old = strategies.get(kind)
            if (old != strategy) {
                strategies.put(kind, strategy)
                //restart the camera so that the new strategy takes effect.
                if (this.isRunning) {
                    stopPreview()
                    startPreview()
                }
            }
        }
    }

    open fun getSizeStrategy(@PreviewKind kind: Int): ChooseSizeStrategy {
        // Kinds 0 to 2 without their own strategy share the aspect-ratio strategy built from the
        // preview view's context; any other kind throws.
        return strategies.get(kind) ?: when (kind) {
            0 -> aspectRatioStrategy
            1 -> {
                //default return aspect ratio strategy;
                aspectRatioStrategy
            }
            2 -> {
                //default return aspect ratio strategy;
                aspectRatioStrategy
            }
            else -> throw IllegalArgumentException("非法参数 kind=$kind !")
        }
    }

    /**
     * Returns -1 by -1 until setSize has stored a size for that kind.
     */
    fun getSize(@PreviewKind kind: Int) = sizesByKind[kind] ?: Size2(-1, -1)

    protected fun setSize(@PreviewKind kind: Int, size: Size2) {
        sizesByKind.put(kind, size)
    }

    protected val timestampNanos: Long
        get() {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                SystemClock.elapsedRealtimeNanos()
            } else {
                // Before API 17 only millisecond precision exists, so milliseconds are multiplied
                // by 1,000,000 to stay in nanoseconds.
                SystemClock.elapsedRealtime() * 1000000
            }
        }

    /**
     * Converts zoom to another range by proportion, truncating; for example 3 of 10 scaled to 60
     * gives 18.
     */
    protected fun scaleZoom(zoom: Int, zoomMax: Int, maxConstraintZoom: Int): Int {
        val dx = zoom.toFloat() / zoomMax
        return (dx * maxConstraintZoom).toInt()
    }
}
