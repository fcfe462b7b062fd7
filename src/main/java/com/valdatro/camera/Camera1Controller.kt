/*
 * Runs a camera through the legacy android.hardware.Camera API for a CameraPreview: it opens the
 * device matching the current mode, sizes preview and picture output through the inherited size
 * strategies, and applies focus, flash, zoom and orientation as Camera.Parameters. startPreview
 * opens the camera and binds the preview surface; the preview listener binds again and reapplies
 * parameters once the surface becomes ready. Still capture and recording share one buffered
 * preview callback, and the capturing and recording flags decide where each frame goes: once to
 * onFrame, to onFrameWithInfo along with the pool, or straight back to the camera. The cached
 * parameters object is a working copy, and edits reach the device only when it is assigned back to
 * camera.parameters.
 */
package com.valdatro.camera

import android.annotation.SuppressLint
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.hardware.Camera
import android.os.Build
import android.util.SparseArray
import android.util.SparseIntArray
import android.view.SurfaceHolder
import java.io.IOException
import java.util.concurrent.TimeUnit

internal class Camera1Controller(preview: CameraPreview, callback: FrameCallback) : CameraControllerBase(preview, callback) {
    companion object {
        /**
         * Maps the Flash index to the Camera flash mode name, for example 2 to torch; applyFlash
         * falls back to entry 0 (off) for unsupported modes.
         */
        private val flashModeNames = SparseArray<String>().also {
            it.append(0, Camera.Parameters.FLASH_MODE_OFF)
            it.append(1, Camera.Parameters.FLASH_MODE_ON)
            it.append(2, Camera.Parameters.FLASH_MODE_TORCH)
            it.append(3, Camera.Parameters.FLASH_MODE_AUTO)
            it.append(4, Camera.Parameters.FLASH_MODE_RED_EYE)
        }

        /**
         * Maps the controller mode to a facing constant (0 front, 1 back); findCameraId compares
         * each camera's facing against it.
         */
        private val facingValues = SparseIntArray().also {
            it.append(0, Camera.CameraInfo.CAMERA_FACING_FRONT)
            it.append(1, Camera.CameraInfo.CAMERA_FACING_BACK)
        }
    }

    //camera object
    private var camera: Camera? = null

    //camera parameter
    private var parameters: Camera.Parameters? = null

    //camera info
    private val cameraInfo = Camera.CameraInfo()

    //camera id
    private var cameraId = -1

    /**
     * Both lists are refilled from the device on every openCamera and are what the size strategies
     * choose from in applyParameters.
     */
    private val previewSizes = ArrayList<Size2>()
    private val pictureSizes = ArrayList<Size2>()
    //preview started?
    private var previewStarted = false


    /**
     * The preview size depends on the view's dimensions, so once the surface exists it is bound
     * and the sizes are chosen again.
     */
    init {
        preview.setListener(object : CameraPreview.Listener {
            override fun onReady() {
                bindPreviewSurface()
                applyParameters()
            }

        })
    }

    /**
     * Order matters: the id must be found before opening, and opening must come before binding a
     * surface or starting the preview. Always returns true.
     */
    override fun startPreview(): Boolean {
        findCameraId()
        openCamera()

        // If the surface is not ready yet, binding happens later in the listener's onReady.
        if (preview.isAvailable()) {
            bindPreviewSurface()
        }
        camera?.startPreview()
        previewStarted = true

        //keep delivering frames while recording.
        if (isRecording()) {
            startPreviewCallback()
        }
        return true
    }

    /**
     * Clears the frame callback and stops the preview before the camera is released;
     * previewStarted is reset so a later applyParameters does not restart a dead preview.
     */
    override fun stopPreview() {
        stopCameraPreview()
        releaseCamera()
    }

    override fun setAutoFocus(autoFocus: Boolean) {
        if (applyFocusMode(autoFocus)) {
            camera?.parameters = parameters
        }
    }

    /**
     * Always records the wish through setAutoFocusEnabled, so applyParameters can reapply it after
     * the camera opens. The mode is written only when parameters exist and the camera is open.
     * Returning true tells the caller to push parameters to the device. Each branch takes the
     * first supported mode from its preference list, else the device's first mode.
     */
    private fun applyFocusMode(autoFocus: Boolean): Boolean {
        setAutoFocusEnabled(autoFocus)
        if (parameters != null && isRunning) {
            parameters!!.let {
                val modes = it.supportedFocusModes
                if (autoFocus) {
                    when {
                        modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) -> Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
                        modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO) -> Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
                        modes.contains(Camera.Parameters.FOCUS_MODE_INFINITY) -> Camera.Parameters.FOCUS_MODE_INFINITY
                        else -> modes[0]
                    }
                } else {
                    when {
                        modes.contains(Camera.Parameters.FOCUS_MODE_AUTO) -> Camera.Parameters.FOCUS_MODE_AUTO
                        modes.contains(Camera.Parameters.FOCUS_MODE_MACRO) -> Camera.Parameters.FOCUS_MODE_MACRO
                        else -> modes[0]
                    }
                }.run(it::setFocusMode)
            }
            return true
        }

        return false
    }

    override fun setFlash(@Flash flash: Int) {
        if (applyFlash(flash)) {
            camera?.parameters = parameters
        }
    }

    /**
     * While not running, this only records the requested value in flash for applyParameters. An
     * unsupported mode falls back to entry 0, which is off, and 0 is stored.
     */
    private fun applyFlash(@Flash flash: Int): Boolean {
        if (parameters != null) {
            parameters?.let {
                if (isRunning) {
                    val modes = it.supportedFlashModes
                    // The index is looked up by key, so for example flash 1 yields the on mode
                    // name, and a supported name is written and recorded as requested.
                    val newFlashMode = flashModeNames.get(flash)
                    if (modes != null && modes.contains(newFlashMode)) {
                        it.flashMode = newFlashMode
                        setFlashMode(flash)
                        return true
                    }

                    if (modes != null && modes.contains(newFlashMode)) {
                        return false
                    }

                    //default
                    it.flashMode = flashModeNames.get(0)
                    setFlashMode(0)
                    return true
                } else {
                    setFlashMode(flash)
                }
            }
        } else {
            setFlashMode(flash)
        }
        return false
    }

    /**
     * Picks setPreviewDisplay when the preview view is a SurfaceHolder type, and setPreviewTexture
     * otherwise. Does nothing while no camera is open.
     */
    @SuppressLint("ObsoleteSdkInt")
    private fun bindPreviewSurface() {
        camera?.let { camera ->
            try {
                if (preview.getViewClass() == SurfaceHolder::class.java) {
                    // Before API 14 the display is only rebound with the preview stopped, so a
                    // running preview is stopped and restarted around it.
                    val needStopPreview = previewStarted && Build.VERSION.SDK_INT < 14
                    if (needStopPreview) {
                        camera.stopPreview()
                    }

                    camera.setPreviewDisplay(preview.getHolder())
                    if (needStopPreview) {
                        camera.startPreview()
                    }
                } else {
                    camera.setPreviewTexture(preview.getSurfaceTexture())
                }
            } catch (e: IOException) {
                // An IOException from binding is rethrown unchecked, so startPreview and onReady
                // fail rather than run without a surface.
                throw RuntimeException(e)
            }
        }
    }

    private fun stopCameraPreview() {
        if (previewStarted) {
            camera?.let {
                it.setPreviewCallbackWithBuffer(null)
                it.stopPreview()
            }
            previewStarted = false
        }
    }


    /**
     * Takes the lowest camera index whose facing matches the mode. If nothing matches, cameraId
     * keeps its previous value, which starts at -1.
     */
    private fun findCameraId() {
        val internalFacing = facingValues.get(getMode())
        val count = Camera.getNumberOfCameras()
        for (i in 0 until count) {
            Camera.getCameraInfo(i, cameraInfo)
            if (cameraInfo.facing == internalFacing) {
                cameraId = i
                break
            }
        }
    }

    /**
     * Releasing first means an already open camera is closed, and onStop fires, before the new one
     * opens.
     */
    private fun openCamera() {
        releaseCamera()

        camera = Camera.open(cameraId)
        camera?.also {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                it.enableShutterSound(false)
            }

            // Parameters and size lists must be filled before applyParameters, which returns early
            // while parameters is null.
            parameters = it.parameters
            previewSizes.clear()
            parameters?.supportedPreviewSizes?.forEach { previewSizes.add(Size2(it.width, it.height)) }
            pictureSizes.clear()
            parameters?.supportedPictureSizes?.forEach { pictureSizes.add(Size2(it.width, it.height)) }
            applyParameters()
            // Display orientation comes after the parameters, since it uses the cameraInfo filled
            // by findCameraId.
            it.setDisplayOrientation(getDisplayOrientation(getOrientation()))
            callback.onStart()
        }
    }

    /**
     * Chooses the preview size with strategy kind 0 and stores it for kinds 0 and 2, then chooses
     * the picture size with kind 1. Rotation, recording hint, focus and flash are then written,
     * and all of it goes to the device in one assignment.
     */
    private fun applyParameters() {
        if (parameters == null) {
            return
        }
        val previewSize = getSizeStrategy(0).chooseSize(preview, getOrientation(), cameraInfo.orientation, getMode(), previewSizes)
        setSize(0, previewSize)
        //recording size for preview;
        setSize(2, previewSize)

        val pictureSize = getSizeStrategy(1).chooseSize(preview, getOrientation(), cameraInfo.orientation, getMode(), pictureSizes)
        setSize(1, pictureSize)

        // The preview size cannot be changed while the preview runs, so a started preview is
        // stopped here and restarted after the assignment.
        if (previewStarted) {
            camera?.stopPreview()
        }

        parameters!!.setPreviewSize(previewSize.width, previewSize.height)
        logDebug("previewSize is $previewSize")

        parameters!!.setPictureSize(pictureSize.width, pictureSize.height)
        logDebug("pictureSize is $pictureSize")

        parameters!!.setRotation(getPictureRotation(getOrientation()))
        parameters!!.setRecordingHint(true)

        // Focus and flash are taken from the stored preferences, so values set before the camera
        // opened take effect now.
        applyFocusMode(getAutoFocusEnabled())
        applyFlash(getFlashMode())
        camera?.parameters = parameters

        if (previewStarted) {
            camera?.startPreview()
        }
    }

    /**
     * Setting kind 2 also sets kind 0, because the recording size is the preview size. Kind 0 is
     * set first, and each call may restart a running camera.
     */
    override fun setSizeStrategy(@PreviewKind kind: Int, strategy: ChooseSizeStrategy) {
        if (kind == 2) {
            super.setSizeStrategy(0, strategy)
        }
        super.setSizeStrategy(kind, strategy)
    }


    /**
     * Updates the saved picture rotation and the on-screen orientation together. Nothing happens
     * while no camera is open.
     */
    @SuppressLint("ObsoleteSdkInt")
    override fun applyOrientation(displayOrientation: Int) {
        camera?.let { camera ->
            parameters?.setRotation(getPictureRotation(displayOrientation))
            camera.parameters = parameters
            // Before API 14 setDisplayOrientation may not be called during preview, hence the stop
            // and restart around it.
            val needsToStopPreview = previewStarted && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH
            if (needsToStopPreview) {
                camera.stopPreview()
            }
            camera.setDisplayOrientation(getDisplayOrientation(displayOrientation))
            if (needsToStopPreview) {
                camera.startPreview()
            }
        }
    }


    /**
     * Throws unless a camera is open. The picture arrives as the next preview frame through
     * onFrame, not through Camera.takePicture.
     */
    override fun takePicture() {
        if (!isRunning) {
            throw IllegalStateException("Camera is not ready. Call start() before takePicture().")
        }

        startPictureCapture()
    }

    private fun startPictureCapture() {
        // getAndSet lets only the first of repeated calls start a capture; later calls do nothing
        // until resetCapture clears the flag.
        if (!capturing.getAndSet(true)) {
            callback.onCaptureStart()
            // While recording, frames already flow through the preview callback.
            if (!recording.get()) {
                startPreviewCallback()
            }
        }
    }

    /**
     * Removes the frame callback and frees pooled buffers after the single captured frame, unless
     * recording still uses them.
     */
    private fun resetCapture() {
        if (capturing.get()) {
            if (!recording.get()) {
                camera?.setPreviewCallbackWithBuffer(null)
                // Without recording, nothing else needs the pooled buffers, so the callback is
                // removed before the pool is cleared.
                pool.clear()
            }
            capturing.set(false)
        }
    }

    override fun startRecording() {
        // getAndSet ignores a second start while already recording. onRecordingStart gets the
        // current elapsed-time timestamp.
        if (!recording.getAndSet(true)) {
            callback.onRecordingStart(timestampNanos)
            // When the focus mode is not continuous, switching auto focus on picks continuous
            // picture, continuous video or infinity, whichever the device supports first.
            if (!isContinuousFocus()) {
                setAutoFocus(true)
            }
            startPreviewCallback()
        }
    }

    /**
     * True when the camera focuses by itself all the time (continuous picture or video focus).
     */
    private fun isContinuousFocus(): Boolean {
        val mode = parameters?.focusMode
        return mode == Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE || mode == Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
    }

    /**
     * fpsRange holds min and max fps times 1000, so the result is one frame period at the average
     * rate. For example 15000..30000 gives 1e9 / 45000 * 1000 * 2 ≈ 44,444,444 ns. Returns 0 while
     * no camera is open.
     */
    private fun computeFrameGapNanos(): Long {
        var timePerFrameGapNanos: Long = 0
        camera?.let {
            //the ranges are scaled by 1000.
            val fpsRange = IntArray(2)
            it.parameters.getPreviewFpsRange(fpsRange)
            if (fpsRange.size == 2) {
                timePerFrameGapNanos = (1E9 / (fpsRange[0] + fpsRange[1]) * 1000 * 2).toLong()
            }
        }
        return timePerFrameGapNanos
    }

    /**
     * Sets up buffered delivery of preview frames. The format and the preview size are read once
     * here and captured by the callback, so it must be set up again after they change.
     */
    private fun startPreviewCallback() {
        camera?.let {
            val parameters = it.getParameters()
            @Suppress("LocalVariableName")
            val previewSize = parameters.getPreviewSize()
            val discardGapInNano = computeFrameGapNanos()
            //Initialize Preview Callback Data Cache Const.
            @Suppress("LocalVariableName")
            val byteBufferSize = previewSize.width * previewSize.height * 3 / 2
            val maxFactor = getSizeStrategy(0).score(Size2(previewSize.width, previewSize.height))
            // Buffers hold width * height * 3 / 2 bytes, 12 bits per pixel as in NV21; for example
            // 1280x720 gives 1,382,400. The pool is rebuilt only when that size changes.
            if (pool.bufferSize != byteBufferSize) {
                //release old buffer;
                pool.clear()
                pool = ByteArrayPool(maxFactor, byteBufferSize)
            }


            // Two buffers are queued, so the camera can fill one while the other is still being
            // handled.
            for (cacheCount in 0..1) {
                it.addCallbackBuffer(pool.acquire())
            }

            //preview format;
            @Suppress("LocalVariableName")
            val format = it.parameters.getPreviewFormat()
            logDebug("discardGapInNano is $discardGapInNano")
            it.setPreviewCallbackWithBuffer(object : Camera.PreviewCallback {
                override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {
                    // A null or empty buffer never goes to the frame callback branches.
                    val canRequestBuffer = (data?.size ?: 0) > 0
                    // A pending capture comes before recording, so that frame reaches onFrame once
                    // and not onFrameWithInfo.
                    if (capturing.get() && canRequestBuffer) {
                        callback.onFrame(data!!,
                                data.size,
                                previewSize.width,
                                previewSize.height,
                                format,
                                getPictureRotation(getOrientation()),
                                getMode(),
                                timestampNanos)
                        // Without recording this removes the callback and clears the pool, which
                        // ends frame delivery after the single captured frame.
                        resetCapture()
                        if (recording.get()) {
                            // onFrame keeps the captured buffer; recording goes on with a new one.
                            it.addCallbackBuffer(ByteArray(data.size))
                        }
                    } else if (recording.get() && canRequestBuffer) {
                        // Waits at most one frame period for a spare buffer, so a slow consumer
                        // costs frames rather than stalling the callback.
                        val bytes = pool.acquire(discardGapInNano, TimeUnit.NANOSECONDS)
                        if (bytes != null) {
                            callback.onFrameWithInfo(data!!,
                                    data.size,
                                    pool,
                                    previewSize.width,
                                    previewSize.height,
                                    format,
                                    getPictureRotation(getOrientation()),
                                    getMode(),
                                    timestampNanos)
                            // The spare buffer replaces the one just handed to onFrameWithInfo, so
                            // the camera keeps the same number of queued buffers.
                            it.addCallbackBuffer(bytes)
                        } else {
                            // No spare buffer arrived in time, so this frame is not delivered and
                            // its buffer goes straight back to the camera.
                            it.addCallbackBuffer(data)
                        }
                    } else {
                        // Frames arriving with neither flag set are requeued, so the camera never
                        // runs out of buffers.
                        it.addCallbackBuffer(data)
                    }
                }

            })
        }
    }

    /**
     * Removing the callback before clearing the pool stops frames from arriving while the buffers
     * are being dropped.
     */
    override fun stopRecording() {
        if (recording.get()) {
            camera?.setPreviewCallbackWithBuffer(null)
            callback.onRecordingStop(timestampNanos)
            pool.clear()
            recording.set(false)
        }
    }

    /**
     * True from openCamera until releaseCamera, regardless of whether the preview has started.
     */
    override val isRunning: Boolean
        get() {
            return camera != null
        }

    /**
     * onStop fires even when no camera was open, for example on the first openCamera.
     */
    private fun releaseCamera() {
        camera?.release()
        camera = null
        parameters = null
        callback.onStop()
    }

    /**
     * The request is clamped to 1..10 and then scaled to the device's zoom range. Nothing happens
     * without parameters or zoom support.
     */
    override fun setZoom(zoom: Int) {
        if (parameters == null) {
            return
        }

        parameters?.let {
            if (it.isZoomSupported) {
                var value = zoom
                when {
                    value <= 1 -> value = 1
                    value >= 10 -> value = 10
                }

                // For example zoom 5 with maxZoom 60 gives 5 / 10 * 60 = 30; the result is
                // truncated toward zero.
                it.zoom = scaleZoom(value, 10, it.maxZoom)
                camera?.parameters = parameters
            }
        }
    }


    /**
     * Maps the device zoom back to the 0..10 scale, for example 30 of 60 gives 5, with truncation.
     * Returns 1 when no camera is open or zoom is unsupported.
     */
    override fun getZoom(): Int {
        return camera?.let {
            val parameters = it.parameters
            if (parameters != null) {
                if (parameters.isZoomSupported && parameters.isZoomSupported) {
                    return@let scaleZoom(parameters.zoom, parameters.maxZoom, 10)
                }
            }
            1
        } ?: 1
    }

    /**
     * Sets the focus and metering areas from view rectangles, then starts a single auto-focus.
     * Without an open camera, cb gets false at once.
     */
    override fun autoFocus(focusRect: Rect?, meteringRect: Rect?, cb: ((Boolean) -> Unit)?) {
        val cam = camera
        val parameters = parameters
        if (cam != null && parameters != null) {
            // Not all camera devices support specifying a focus area.
            if (focusRect != null
                    && focusRect.width() > 0
                    && focusRect.height() > 0
                    && parameters.maxNumFocusAreas > 0) {
                val focusArea = toCameraArea(focusRect)
                if (focusArea.width() > 0 && focusArea.height() > 0) {
                    // Only one area is set, with weight 1000, the top of Camera.Area's weight
                    // range. An area that maps to an empty rectangle is skipped.
                    parameters.focusAreas = listOf(Camera.Area(focusArea, 1000))
                }
            }

            // Not all camera devices support specifying a metering area.
            if (meteringRect != null
                    && meteringRect.width() > 0
                    && meteringRect.height() > 0
                    && parameters.maxNumMeteringAreas > 0) {
                val meteringArea = toCameraArea(meteringRect)
                if (meteringArea.width() > 0 && meteringArea.height() > 0) {
                    parameters.meteringAreas = listOf(Camera.Area(meteringArea, 1000))
                }
            }

            //cancel for a new;
            cam.cancelAutoFocus()

            // setAutoFocus(false) edits the same parameters object holding the new areas, and it
            // also stores auto focus as disabled, so later applyParameters keeps a non-continuous
            // mode.
            if (isContinuousFocus()) {
                //leave continuous focus before focusing on the given areas.
                setAutoFocus(false)
            }
            cam.parameters = parameters
            // The listener reports the result to cb and then cancels auto-focus on this camera.
            cam.autoFocus(AutoFocusListener(cb, cam))
        } else {
            cb?.invoke(false)
        }
    }

    /**
     * Maps a rectangle in view pixels to camera area coordinates from -1000 to 1000. It returns an
     * empty Rect when the preview size is unset, which getSize reports as -1 by -1, or when the
     * preview is not available.
     */
    private fun toCameraArea(rect: Rect): Rect {
        val previewSize = getSize(0)
        if (previewSize.height < 0 || previewSize.width < 0 || !preview.isAvailable()) {
            return Rect()
        }

        Matrix().run {
            val prf = RectF(0.0f, 0.0f, preview.getWidth().toFloat(), preview.getHeight().toFloat())
            //camera areas range from -1000 to 1000.
            val maxCameraAreaRectF = RectF(-1000.0f,
                    -1000.0f,
                    1000.0f,
                    1000.0f)
            // The view shows the camera area rotated by the display orientation, and the front
            // camera's mirrored before that rotation, so both are undone after the scaling.
            setRectToRect(prf, maxCameraAreaRectF, Matrix.ScaleToFit.FILL)
            // Scaling puts the view centre at 0,0, so rotating turns about the centre. For
            // example, with orientation 90 the view's top-left corner goes from (-1000, -1000) to
            // (-1000, 1000).
            postRotate(-getDisplayOrientation(this@Camera1Controller.getOrientation()).toFloat())
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                postScale(-1.0f, 1.0f)
            }

            @Suppress("LocalVariableName")
            val dst = RectF(rect.left.toFloat(), rect.top.toFloat(), rect.right.toFloat(), rect.bottom.toFloat())
            // mapRect replaces dst with the sorted bounding box of the transformed rectangle, so
            // left stays below right after rotation or mirroring.
            mapRect(dst)

            @Suppress("LocalVariableName")
            val clamp = createClamp(maxCameraAreaRectF.left.toInt(), maxCameraAreaRectF.bottom.toInt())
            val left = clamp(dst.left.toInt())
            val top = clamp(dst.top.toInt())
            val right = clamp(dst.right.toInt())
            val bottom = clamp(dst.bottom.toInt())
            return Rect(left, top, right, bottom)
        }
    }

    private fun createClamp(min: Int, max: Int): Function1<Int, Int> {
        return ClampFunction(min, max)
    }


    /**
     * For example a front camera with sensor 270 and screen 0 gives (360 - 270) % 360 = 90, and a
     * back camera with sensor 90 and screen 270 gives (90 - 270 + 360) % 360 = 180.
     */
    private fun getDisplayOrientation(screenOrientationDegrees: Int): Int {
        return if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            (360 - (cameraInfo.orientation + screenOrientationDegrees) % 360) % 360
        } else {  // back-facing
            (cameraInfo.orientation - screenOrientationDegrees + 360) % 360
        }
    }

    /**
     * For example a front camera with sensor 270 and screen 90 gives 0. A back camera with sensor
     * 90 gives 90 at screen 0, and at screen 90 the extra 180 gives (90 + 90 + 180) % 360 = 0.
     */
    private fun getPictureRotation(screenOrientationDegrees: Int): Int {
        return when (cameraInfo.facing) {
            Camera.CameraInfo.CAMERA_FACING_FRONT -> (cameraInfo.orientation + screenOrientationDegrees) % 360
            else -> {
                // back-facing
                val landscapeFlip = if (screenOrientationDegrees == 90 || screenOrientationDegrees == 270) 180 else 0
                (cameraInfo.orientation + screenOrientationDegrees + landscapeFlip) % 360
            }
        }
    }

}
