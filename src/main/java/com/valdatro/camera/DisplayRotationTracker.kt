/*
 * Follows the display's rotation while started and reports it in degrees to the subclass through
 * applyOrientation. start stores the display, enables an orientation sensor listener and applies
 * the current rotation at once. Each later sensor event rereads the display and forwards only a
 * changed rotation. stop disables the listener and clears the display, after which events return
 * early.
 */
package com.valdatro.camera

import android.content.Context
import android.util.SparseIntArray
import android.view.Display
import android.view.OrientationEventListener
import android.view.Surface

/**
 * <pre>
 *     desc  : 显示旋转方向跟踪
 * </pre>
 */
abstract class DisplayRotationTracker(ctx: Context) {

    private var display: Display? = null
    private var orientation: Int = 0

    private val listener: OrientationEventListener =
        object : OrientationEventListener(ctx) {
            // Starts at -1 so the first event always forwards; stop does not reset it, but start
            // applies the current rotation itself.
            private var lastRotation: Int = -1
            override fun onOrientationChanged(degrees: Int) {
                val display = this@DisplayRotationTracker.getDisplay()

                if (display == null || degrees == OrientationEventListener.ORIENTATION_UNKNOWN ||
                    this@DisplayRotationTracker.getDisplay() == null) return

                // Only the display's rotation index is used, and the sensor degrees just trigger
                // the check; for example, index 1 maps to 90 through orientationMap.
                val rotation = display.orientation
                if (lastRotation != rotation) {
                    lastRotation = rotation
                    setOrientation(orientationMap.get(rotation))
                }
            }
        }

    fun getDisplay(): Display? = display

    fun start(display: Display) {
        this.display = display
        listener.enable()
        setOrientation(orientationMap.get(display.rotation))
    }
    
    fun stop() {
        this.listener.disable()
        this.display = null
    }

    fun setOrientation(orientation: Int) {
        this.orientation = orientation
        applyOrientation(orientation)
    }

    companion object {
        /** 0/1/2/3 对应 手机坐标 0/90/180/270 */
        val orientationMap: SparseIntArray = SparseIntArray()
                                                        .apply {
                                                            put(Surface.ROTATION_0, 0)
                                                            put(Surface.ROTATION_90, 90)
                                                            put(Surface.ROTATION_180, 180)
                                                            put(Surface.ROTATION_270, 270)
                                                        }
    }

    abstract fun applyOrientation(orientation: Int)

}
