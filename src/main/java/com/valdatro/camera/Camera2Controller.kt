/*
 * Drives a camera2 device from opening to release. startPreview chooses the camera and its sizes,
 * then opens it on a private handler thread. The capture session starts only once both the device
 * is open and the preview surface exists, whichever happens last. A single repeating request feeds
 * both the preview surface and a YUV frame reader, and onImage converts each frame to NV21,
 * passing it on only while a picture is pending or recording is on. Focus, flash and zoom are kept
 * in fields and written into the shared request builder: settings made before the session exists
 * are applied in onConfigured, and later ones are pushed with repeat().
 */
package com.valdatro.camera

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.graphics.ImageFormat
import android.graphics.Rect
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.hardware.camera2.params.MeteringRectangle
import android.hardware.camera2.params.StreamConfigurationMap
import android.media.Image
import android.media.ImageReader
import android.os.Handler
import android.os.HandlerThread
import android.view.Surface
import android.view.SurfaceHolder
import java.util.concurrent.TimeUnit

/**
 * The controller over the camera2 API. It does what [Camera1Controller] does, member for member:
 * preview into the [CameraPreview], frames from an [ImageReader] in NV21, the next frame handed on
 * as the picture ([takePicture]), frames handed on while recording ([startRecording] .. [stopRecording]),
 * focus, flash and a 1..10 zoom.
 */
@TargetApi(21)
internal open class Camera2Controller(preview: CameraPreview, ctx: Context, callback: FrameCallback) : CameraControllerBase(preview, callback) {

    private val manager = ctx.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    /**
     * Every device, session, capture and frame callback runs on this thread's handler. A new
     * thread is started for each open and quit in releaseCamera.
     */
    private var thread: HandlerThread? = null
    private var handler: Handler? = null

    private var cameraId: String? = null
    private var characteristics: CameraCharacteristics? = null
    private var camera: CameraDevice? = null
    private var session: CameraCaptureSession? = null
    /**
     * The single builder shared by the repeating preview request and the one-off focus captures.
     * It is null until the session is configured and again after release, which is how the apply*
     * methods decide whether to write now or only store.
     */
    private var request: CaptureRequest.Builder? = null
    private var imageReader: ImageReader? = null
    private var previewSurface: Surface? = null

    /**
     * Both lists are refilled on each startPreview, from the camera's YUV_420_888 and JPEG output
     * sizes.
     */
    private val previewSizes = ArrayList<Size2>()
    private val pictureSizes = ArrayList<Size2>()

    /**
     * Kept between sessions; applyFlash replaces an unsupported value with 0.
     */
    @Flash
    private var flash = 0
    private var zoomLevel = 1

    init {
        // This covers a preview surface that appears after the camera has opened, while onOpened
        // covers the reverse order. The session == null check skips a start when a session already
        // exists.
        preview.setListener(object : CameraPreview.Listener {
            override fun onReady() {
                if (camera != null && session == null) {
                    startSession()
                }
            }
        })
    }

    /**
     * Adds the output sizes the camera offers for [format].
     */
    protected open fun collectSizes(sizes: MutableList<Size2>, map: StreamConfigurationMap, format: Int) {
        // getOutputSizes returns null for a format the camera does not support, in which case
        // nothing is added.
        map.getOutputSizes(format)?.forEach { sizes.add(Size2(it.width, it.height)) }
    }

    override val isRunning: Boolean
        get() = camera != null

    /**
     * Opens the camera facing as [getMode] says (0 front, 1 back); the preview starts once the
     * camera is open and the preview surface is there. False when there is no such camera or it
     * can't be opened.
     */
    @SuppressLint("MissingPermission")
    override fun startPreview(): Boolean {
        val facing = if (getMode() == 0) CameraMetadata.LENS_FACING_FRONT else CameraMetadata.LENS_FACING_BACK
        return try {
            // This takes the first camera whose lens faces the wanted way. When there is none, it
            // returns false before releasing anything, so a camera that is already open stays
            // open.
            val id = manager.cameraIdList.firstOrNull {
                manager.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING) == facing
            } ?: return false
            // Releasing closes any earlier camera and thread before the new fields are set, and it
            // also reports onStop to the callback.
            releaseCamera()
            cameraId = id
            val chars = manager.getCameraCharacteristics(id)
            characteristics = chars
            chars.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)?.let { map ->
                previewSizes.clear()
                collectSizes(previewSizes, map, ImageFormat.YUV_420_888)
                pictureSizes.clear()
                collectSizes(pictureSizes, map, ImageFormat.JPEG)
            }
            // Without YUV sizes no frame reader can be made, so opening stops here, after the
            // previous camera has already been released.
            if (previewSizes.isEmpty()) {
                return false
            }
            val sensorOrientation = chars.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0
            val previewSize = getSizeStrategy(0).chooseSize(preview, getOrientation(), sensorOrientation, getMode(), previewSizes)
            // Slots 0 and 2 both get the chosen preview size, and startSession sizes the surfaces
            // from slot 0. Slot 1, chosen from the JPEG sizes, is left unchanged when the camera
            // lists no JPEG sizes.
            setSize(0, previewSize)
            setSize(2, previewSize)
            if (pictureSizes.isNotEmpty()) {
                setSize(1, getSizeStrategy(1).chooseSize(preview, getOrientation(), sensorOrientation, getMode(), pictureSizes))
            }
            val t = HandlerThread("Camera2Controller").apply { start() }
            thread = t
            handler = Handler(t.looper)
            // Opening is asynchronous: true only means the request was made, and the outcome
            // arrives in stateCallback on the new thread.
            manager.openCamera(id, stateCallback, handler)
            true
        } catch (e: CameraAccessException) {
            logException("open camera failed", e)
            false
        } catch (e: SecurityException) {
            logException("open camera failed", e)
            false
        }
    }

    private val stateCallback = object : CameraDevice.StateCallback() {
        override fun onOpened(device: CameraDevice) {
            // Storing the device first is what lets startSession, and the onReady listener, find
            // it.
            camera = device
            callback.onStart()
            if (preview.isAvailable()) {
                startSession()
            }
        }

        override fun onDisconnected(device: CameraDevice) {
            device.close()
            // A device from an earlier open may report late, so only the current device clears the
            // field.
            if (camera == device) {
                camera = null
            }
        }

        override fun onError(device: CameraDevice, error: Int) {
            logError("camera error $error")
            device.close()
            if (camera == device) {
                camera = null
            }
            callback.onStop()
        }
    }

    /**
     * This returns without effect while the device is not open or the preview has no surface yet;
     * the other trigger, onOpened or onReady, starts it later.
     */
    private fun startSession() {
        val device = camera ?: return
        val size = getSize(0)
        val surface = if (preview.getViewClass() == SurfaceHolder::class.java) {
            // Both buffers take the preview size, so the preview stream and the frame reader share
            // the same dimensions.
            preview.getHolder()?.setFixedSize(size.width, size.height)
            preview.getSurface()
        } else {
            preview.getSurfaceTexture()?.let {
                it.setDefaultBufferSize(size.width, size.height)
                Surface(it)
            }
        } ?: return
        previewSurface = surface
        // With maxImages at 2, each image must be closed before more can be acquired, which
        // onImage does in its finally block.
        val reader = ImageReader.newInstance(size.width, size.height, ImageFormat.YUV_420_888, 2)
        reader.setOnImageAvailableListener({ onImage(it) }, handler)
        imageReader = reader
        try {
            device.createCaptureSession(listOf(surface, reader.surface), object : CameraCaptureSession.StateCallback() {
                override fun onConfigured(s: CameraCaptureSession) {
                    // Release may have run while the session was configuring, so a late session is
                    // closed instead of kept.
                    if (camera == null) {
                        s.close()
                        return
                    }
                    session = s
                    // Both surfaces are targets of the same request, so every preview frame also
                    // reaches onImage.
                    request = device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).apply {
                        addTarget(surface)
                        addTarget(reader.surface)
                    }
                    // Settings stored before the session existed are written into the new builder
                    // here, and one repeat() then starts the stream.
                    applyFocusMode(getAutoFocusEnabled())
                    applyFlash(flash)
                    applyZoom(zoomLevel)
                    repeat()
                }

                override fun onConfigureFailed(s: CameraCaptureSession) {
                    logError("capture session configure failed")
                    callback.onCaptureStart()
                }
            }, handler)
        } catch (e: CameraAccessException) {
            logException("create session failed", e)
        }
    }

    /**
     * Rebuilds the request from the builder and makes it the repeating one. Without a session or
     * builder it does nothing, and the settings wait for onConfigured. IllegalStateException comes
     * from a session that is already closed.
     */
    private fun repeat() {
        val s = session ?: return
        val r = request ?: return
        try {
            s.setRepeatingRequest(r.build(), null, handler)
        } catch (e: CameraAccessException) {
            logException("repeating request failed", e)
        } catch (e: IllegalStateException) {
            logException("repeating request failed", e)
        }
    }

    override fun stopPreview() {
        releaseCamera()
    }

    /**
     * Closes the session, the camera and the frame reader; onStop is reported even when no camera
     * was open.
     */
    private fun releaseCamera() {
        // The session is closed before the device, then the reader; quitSafely lets callbacks
        // already queued on the thread run before it ends.
        session?.close()
        session = null
        request = null
        camera?.close()
        camera = null
        imageReader?.close()
        imageReader = null
        previewSurface = null
        thread?.quitSafely()
        thread = null
        handler = null
        callback.onStop()
    }

    override fun setAutoFocus(autoFocus: Boolean) {
        // Before a session exists this returns false, but the choice is still stored and applied
        // in onConfigured.
        if (applyFocusMode(autoFocus)) {
            repeat()
        }
    }

    /**
     * Continuous focus when [autoFocus], else focus on request; stored for when the preview starts.
     */
    private fun applyFocusMode(autoFocus: Boolean): Boolean {
        setAutoFocusEnabled(autoFocus)
        val r = request ?: return false
        val modes = characteristics?.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES) ?: IntArray(0)
        // This picks the first supported mode in order: continuous picture, then continuous video,
        // otherwise OFF. For the manual case the order is auto, then macro, then OFF. A camera
        // that lists no modes gets OFF either way.
        val mode = if (autoFocus) {
            when {
                CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE in modes -> CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE
                CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO in modes -> CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO
                else -> CameraMetadata.CONTROL_AF_MODE_OFF
            }
        } else {
            when {
                CameraMetadata.CONTROL_AF_MODE_AUTO in modes -> CameraMetadata.CONTROL_AF_MODE_AUTO
                CameraMetadata.CONTROL_AF_MODE_MACRO in modes -> CameraMetadata.CONTROL_AF_MODE_MACRO
                else -> CameraMetadata.CONTROL_AF_MODE_OFF
            }
        }
        r.set(CaptureRequest.CONTROL_AF_MODE, mode)
        return true
    }

    private fun isContinuousFocus(): Boolean {
        // The mode is read back from the builder, so the result is false when no session has been
        // configured.
        val mode = request?.get(CaptureRequest.CONTROL_AF_MODE)
        return mode == CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE || mode == CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO
    }

    /** Sets the flash mode (see [Flash]), as Camera1Controller does. */
    override fun setFlash(@Flash flash: Int) {
        if (applyFlash(flash)) {
            repeat()
        }
    }

    private fun applyFlash(@Flash value: Int): Boolean {
        val hasFlash = characteristics?.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
        // Values outside 0..4, and any non-zero value on a camera without a flash unit, fall back
        // to 0. For example, setFlash(2) on such a camera stores 0 and writes the else branch.
        flash = if (value in 0..4 && (hasFlash || value == 0)) value else 0
        val r = request ?: return false
        // Each case sets the auto-exposure mode. Only case 2 turns the flash unit on directly, as
        // a torch; the other cases leave firing to auto-exposure.
        when (flash) {
            1 -> {
                r.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON_ALWAYS_FLASH)
                r.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_OFF)
            }
            2 -> {
                r.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON)
                r.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_TORCH)
            }
            3 -> {
                r.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON_AUTO_FLASH)
                r.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_OFF)
            }
            4 -> {
                r.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON_AUTO_FLASH_REDEYE)
                r.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_OFF)
            }
            else -> {
                r.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON)
                r.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_OFF)
            }
        }
        return true
    }

    /** Zoom on a 1..10 scale over the camera's digital zoom, as Camera1Controller does. */
    override fun setZoom(zoom: Int) {
        // Out-of-range levels are clamped, so 0 becomes 1 and 15 becomes 10. The level is kept
        // even without a session.
        zoomLevel = zoom.coerceIn(1, 10)
        if (applyZoom(zoomLevel)) {
            repeat()
        }
    }

    private fun applyZoom(level: Int): Boolean {
        val r = request ?: return false
        // Without a known active array this returns false and no crop is set.
        val active = characteristics?.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE) ?: return false
        val max = characteristics?.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM) ?: 1f
        val factor = 1f + (max - 1f) * scaleZoom(level - 1, 9, 1000) / 1000f
        // The crop is centred and keeps the array's aspect. For example, a factor of 2 on a
        // 4000x3000 active array gives a 2000x1500 region at left 1000, top 750.
        val w = (active.width() / factor).toInt()
        val h = (active.height() / factor).toInt()
        val left = (active.width() - w) / 2
        val top = (active.height() - h) / 2
        r.set(CaptureRequest.SCALER_CROP_REGION, Rect(left, top, left + w, top + h))
        return true
    }

    /** The zoom on the 1..10 scale, as Camera1Controller answers. */
    override fun getZoom(): Int = zoomLevel

    override fun applyOrientation(rotation: Int) {
        // Only the on-screen preview is rotated here; the rotation reported with each frame comes
        // from pictureRotation.
        preview.setDisplayOrientation(rotation)
    }

    override fun autoFocus(focusRect: Rect?, exposureRect: Rect?, callback: ((result: Boolean) -> Unit)?) {
        val s = session
        val r = request
        val active = characteristics?.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)
        // Without a session, builder or active array, the callback is told false at once and
        // nothing is sent to the camera.
        if (s == null || r == null || active == null) {
            callback?.invoke(false)
            return
        }
        // A region is written only when the camera supports at least one region of that kind. A
        // null, empty or off-sensor rectangle leaves the builder's earlier region in place.
        toSensorArea(focusRect, active)?.let {
            if ((characteristics?.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF) ?: 0) > 0) {
                r.set(CaptureRequest.CONTROL_AF_REGIONS, arrayOf(MeteringRectangle(it, MeteringRectangle.METERING_WEIGHT_MAX)))
            }
        }
        toSensorArea(exposureRect, active)?.let {
            if ((characteristics?.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE) ?: 0) > 0) {
                r.set(CaptureRequest.CONTROL_AE_REGIONS, arrayOf(MeteringRectangle(it, MeteringRectangle.METERING_WEIGHT_MAX)))
            }
        }
        // Leaving continuous focus also stores auto focus as off, so a session made later starts
        // without continuous focus until setAutoFocus(true) is called.
        if (isContinuousFocus()) {
            //leave continuous focus before focusing on the given areas.
            applyFocusMode(false)
        }
        try {
            // START goes into this one capture only. The builder is set back to IDLE right after
            // it, and repeat() then resends the stream, so the trigger does not fire on every
            // frame.
            r.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START)
            s.capture(r.build(), object : CameraCaptureSession.CaptureCallback() {
                override fun onCaptureCompleted(session: CameraCaptureSession, req: CaptureRequest, result: TotalCaptureResult) {
                    val state = result.get(CaptureResult.CONTROL_AF_STATE)
                    //the trigger frame only starts the scan: follow the next frames until focus locks or fails.
                    if (state == CameraMetadata.CONTROL_AF_STATE_ACTIVE_SCAN && session == this@Camera2Controller.session) {
                        // The follow-up capture is built from the builder, which by then holds
                        // IDLE, so it follows the scan without restarting it. The session check
                        // stops following once this session has been replaced or released.
                        try {
                            session.capture(r.build(), this, handler)
                            return
                        } catch (e: CameraAccessException) {
                            logException("auto focus failed", e)
                        }
                    }
                    // The result is true only for FOCUSED_LOCKED; NOT_FOCUSED_LOCKED, a missing
                    // state or a failed follow-up capture all report false.
                    callback?.invoke(state == CameraMetadata.CONTROL_AF_STATE_FOCUSED_LOCKED)
                }
            }, handler)
            r.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE)
            repeat()
        } catch (e: CameraAccessException) {
            logException("auto focus failed", e)
            callback?.invoke(false)
        }
    }

    /** A rectangle in preview view coordinates mapped onto the sensor's active array. */
    private fun toSensorArea(rect: Rect?, active: Rect): Rect? {
        // Returns null for an empty rectangle or while the preview is unavailable, which autoFocus
        // treats as leaving that region unchanged.
        if (rect == null || rect.width() <= 0 || rect.height() <= 0 || !preview.isAvailable()) {
            return null
        }
        // Each axis is scaled separately. With a 1000x500 preview and a 4000x3000 array, sx is 4
        // and sy is 6, so left 100 maps to 400 and top 50 maps to 300.
        val sx = active.width().toFloat() / preview.getWidth()
        val sy = active.height().toFloat() / preview.getHeight()
        val area = Rect((rect.left * sx).toInt(), (rect.top * sy).toInt(), (rect.right * sx).toInt(), (rect.bottom * sy).toInt())
        // intersect clips the area to the array, and an area lying wholly outside the array gives
        // null.
        return if (area.intersect(0, 0, active.width(), active.height())) area else null
    }

    /**
     * Takes the picture: the next frame is handed on through onFrame. Throws unless a camera is
     * open.
     */
    override fun takePicture() {
        if (!isRunning) {
            throw IllegalStateException("Camera is not ready. Call start() before takePicture().")
        }
        // getAndSet means repeated calls made before the frame arrives report onCaptureStart only
        // once; onImage clears the flag after delivering the frame.
        if (!capturing.getAndSet(true)) {
            callback.onCaptureStart()
        }
    }

    /** Starts handing on frames for recording. */
    override fun startRecording() {
        // Only the first call reports onRecordingStart.
        if (!recording.getAndSet(true)) {
            callback.onRecordingStart(timestampNanos)
            // Recording switches to continuous focus when it is not already on. With no session
            // yet, this only stores the choice.
            if (!isContinuousFocus()) {
                setAutoFocus(true)
            }
        }
    }

    /** Stops handing on frames for recording. */
    override fun stopRecording() {
        if (recording.get()) {
            callback.onRecordingStop(timestampNanos)
            // The pool is emptied only when recording was actually on.
            pool.clear()
            recording.set(false)
        }
    }

    private fun onImage(reader: ImageReader) {
        // acquireLatestImage skips older queued frames and returns null when none is ready.
        val image = reader.acquireLatestImage() ?: return
        try {
            // Frames that arrive while neither flag is set are dropped, and the finally block
            // still closes them.
            if (!capturing.get() && !recording.get()) {
                return
            }
            // The NV21 size is a full Y plane plus half as many chroma bytes, so a 1280x720 frame
            // needs 1,382,400 bytes.
            val size = image.width * image.height * 3 / 2
            // The pool is rebuilt whenever the frame size changes, so pooled buffers match the
            // frame being converted.
            if (pool.bufferSize != size) {
                pool.clear()
                pool = ByteArrayPool(getSizeStrategy(0).score(Size2(image.width, image.height)), size)
            }
            val rotation = pictureRotation()
            // A pending picture takes this frame ahead of recording, in a fresh array rather than
            // a pooled one. The flag is then cleared so that only one frame goes out as the
            // picture.
            if (capturing.get()) {
                val bytes = ByteArray(size)
                toNV21(image, bytes)
                callback.onFrame(bytes, bytes.size, image.width, image.height, ImageFormat.NV21, rotation, getMode(), timestampNanos)
                capturing.set(false)
            } else {
                // With zero wait, a recording frame is dropped when every pooled buffer is still
                // held downstream, instead of blocking the camera thread.
                val bytes = pool.acquire(0, TimeUnit.NANOSECONDS) ?: return
                toNV21(image, bytes)
                callback.onFrameWithInfo(bytes, bytes.size, pool, image.width, image.height, ImageFormat.NV21, rotation, getMode(), timestampNanos)
            }
        } finally {
            image.close()
        }
    }

    private fun pictureRotation(): Int {
        val sensor = characteristics?.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0
        // The front camera adds the device orientation and the back camera subtracts it. With a
        // sensor at 90 and an orientation of 270, the back camera gives (90-270+360)%360 = 180 and
        // the front camera gives 0.
        return if (getMode() == 0) (sensor + getOrientation()) % 360 else (sensor - getOrientation() + 360) % 360
    }

    /** Copies a YUV_420_888 image into [out] as NV21: the Y plane, then V and U interleaved. */
    private fun toNV21(image: Image, out: ByteArray) {
        val w = image.width
        val h = image.height
        val planes = image.planes
        val y = planes[0]
        var pos = 0
        // Rows are read through rowStride and pixelStride, so any padding at the ends of rows is
        // skipped.
        for (row in 0 until h) {
            val buf = y.buffer
            val start = row * y.rowStride
            for (col in 0 until w) {
                out[pos++] = buf.get(start + col * y.pixelStride)
            }
        }
        val u = planes[1]
        val v = planes[2]
        // Chroma is half size in each direction, with one V and one U per 2x2 block. A 4x2 image
        // therefore writes 8 Y bytes and 2 V,U pairs, 12 bytes in all, matching 4*2*3/2.
        for (row in 0 until h / 2) {
            for (col in 0 until w / 2) {
                out[pos++] = v.buffer.get(row * v.rowStride + col * v.pixelStride)
                out[pos++] = u.buffer.get(row * u.rowStride + col * u.pixelStride)
            }
        }
    }
}
