/*
 * Holds the camera state that concrete controllers share: the mode, orientation, auto-focus flag
 * and flash value. Subclasses do the hardware work through the abstract preview, zoom, focus,
 * flash, recording and capture methods. Mode and orientation setters accept only values from fixed
 * lists and pass changes to subclass hooks: a mode change restarts a running preview, and an
 * orientation change calls applyOrientation. Frames and recording events leave through
 * FrameCallback.
 */
package com.valdatro.camera

import android.graphics.Rect

/**
 * <pre>
 *     desc  : 相机控制器
 * </pre>
 */
abstract class CameraController {

    /** 帧回调 */
    interface FrameCallback {
        fun onStart()

        fun onStop()

        fun onFrame(
            data: ByteArray, size: Int, width: Int, height: Int,
            format: Int, rotation: Int, mode: Int, timestampNanos: Long
        )

        fun onFrameWithInfo(
            data: ByteArray, size: Int, pool: ByteArrayPool,
            width: Int, height: Int, format: Int, rotation: Int,
            mode: Int, timestampNanos: Long
        )

        fun onRecordingStop(timestampNanos: Long)

        fun onRecordingStart(timestampNanos: Long)

        fun onCaptureStart()
    }

    /** 控制器摄像机模式 */
    private val modes = arrayOf(0, 1)
    /**
     * Defaults to modes[1], that is 1, and getMode falls back to the same value if the field ever
     * holds something outside modes.
     */
    private var mode: Int = modes[1]
    /** 控制器摄像机方向 */
    private val rotations = arrayOf(0, 90, 180, 270)
    private var orientation: Int = 0
    private var autoFocusEnabled: Boolean = true
    private val flashModes = arrayOf(0, 1, 2, 3, 4)
    private var flash: Int = 0

    fun getMode(): Int = if (mode in modes) mode else modes[1]
    fun setMode(mode: Int) {
        // Same or unknown values are dropped, so setMode(1) while already in mode 1, or
        // setMode(2), does nothing and causes no restart.
        if (mode == this.mode || mode !in modes) return

        this.mode = mode

        // 运行中则重启预览以应用新模式
        if (isRunning) {
            // Stop must come before start so the subclass reopens the preview with the new mode
            // already stored.
            stopPreview()
            startPreview()
        }
    }

    abstract fun setAutoFocus(autoFocus: Boolean)

    abstract fun startPreview(): Boolean
    abstract fun stopPreview()


    abstract fun setZoom(zoom: Int)

    fun getOrientation(): Int = if (orientation in rotations) orientation else rotations[0]

    fun setOrientation(rotation: Int) {
        // Only 0, 90, 180 and 270 pass, so setOrientation(45) or repeating the current value
        // returns without calling applyOrientation.
        if (rotation == orientation || rotation !in rotations) return
        this.orientation = rotation

        applyOrientation(rotation)
    }

    fun isAutoFocusEnabled(): Boolean = autoFocusEnabled

    protected fun getAutoFocusEnabled(): Boolean = autoFocusEnabled

    protected fun setAutoFocusEnabled(enabled: Boolean) {
        this.autoFocusEnabled = enabled
    }

    abstract val isRunning: Boolean

    abstract fun getZoom(): Int

    fun getFlash(): Int = flash

    protected fun getFlashMode(): Int = flash

    /**
     * The mode is stored as given; it is not checked against flashModes.
     */
    protected fun setFlashMode(mode: Int) {
        flash = mode
    }


    abstract fun applyOrientation(rotation: Int)

    companion object {}

    abstract fun setFlash(flash: Int)


    abstract fun autoFocus(focusRect: Rect?, exposureRect: Rect?, callback: ((result: Boolean) -> Unit)?)

    abstract fun startRecording()

    abstract fun stopRecording()

    abstract fun takePicture()

}
