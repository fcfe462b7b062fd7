/*
 * Picks a camera output size from candidate sizes, with a parcelable strategy bounded by a maximum
 * width and height. createForDisplay measures the screen and builds that strategy from its height,
 * width and their ratio. chooseSize then puts the preview and limit dimensions into the sensor's
 * orientation and returns the allowed candidate closest to the preview size.
 */
package com.valdatro.camera

import android.content.Context
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.util.DisplayMetrics
import android.view.Surface
import android.view.WindowManager
import kotlin.math.abs

/**
 * 摄像头尺寸选择 策略
 */
interface ChooseSizeStrategy : Parcelable {

    /**
     * The implementation here reads the first element or index 0 of sizes, so the list must not be
     * empty.
     */
    fun chooseSize(preview: CameraPreview, displayOrientation: Int, cameraSensorOrientation: Int, facing: Int, sizes: List<Size2>): Size2

    fun score(size: Size2): Int {
        return 6
    }

    /**
     * 通过[DisplayMetrics]获取屏幕宽度和高度，并用来构造[AspectRatioStrategy]
     */
    companion object {

        fun createForDisplay(context: Context): AspectRatioStrategy {
            var metrics = DisplayMetrics()
            // On API 17 and later getRealMetrics reports the full display size, including areas
            // taken by system bars; older versions use the resources metrics instead.
            if (Build.VERSION.SDK_INT >= 17) {
                val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                wm.defaultDisplay.getRealMetrics(metrics)
            } else {
                metrics = context.resources.displayMetrics
            }
            // A 1080x1920 portrait screen gives aspectRatio 1920/1080 ≈ 1.78, maxHeight 1920 and
            // maxWidth 1080.
            return AspectRatioStrategy(metrics.heightPixels / metrics.widthPixels.toFloat(), metrics.heightPixels, metrics.widthPixels)
        }
    }

    /**
     * 通过预设的最大宽高来选择与预览尺寸最接近的尺寸
     */
    open class AspectRatioStrategy(private val aspectRatio: Float, private val maxHeight: Int, private val maxWidth: Int) : ChooseSizeStrategy {

        /**
         * Reads values in the order writeToParcel writes them: the ratio, then maxHeight, then
         * maxWidth.
         */
        constructor(parcel: Parcel) : this(parcel.readFloat(), parcel.readInt(), parcel.readInt())

        /**
         * 根据屏幕方向与传感器方向，必要时交换最大宽高及预览宽高
         */
        override fun chooseSize(preview: CameraPreview, displayOrientation: Int, cameraSensorOrientation: Int, facing: Int, sizes: List<Size2>): Size2 {
            // When the preview is not ready, no filtering happens and the first candidate is
            // returned.
            if (!preview.isAvailable()) {
                return sizes.first()
            }
            var mTempPreviewWidth = preview.getWidth()
            var mTempPreviewHeight = preview.getHeight()
            var mTempMaxWidth = maxWidth
            var mTempMaxHeight = maxHeight
            //获取设备正方向
            var swappedDimensions = false
            // Camera sizes are in sensor orientation, so when the display and sensor differ by 90
            // degrees both limits and preview are swapped; a portrait phone at ROTATION_0 with
            // sensor 90 and a 1080x1920 preview compares candidates against 1920x1080 with limits
            // 1920 wide and 1080 high. Any other rotation value leaves nothing swapped.
            when (displayOrientation) {
                Surface.ROTATION_0, Surface.ROTATION_180 -> {
                    swappedDimensions = cameraSensorOrientation == 90 || cameraSensorOrientation == 270
                }
                Surface.ROTATION_90, Surface.ROTATION_270 -> {
                    swappedDimensions = cameraSensorOrientation == 0 || cameraSensorOrientation == 180
                }
            }
            if (swappedDimensions) {
                mTempMaxWidth = maxHeight
                mTempMaxHeight = maxWidth
                mTempPreviewWidth = preview.getHeight()
                mTempPreviewHeight = preview.getWidth()
            }
            // 从宽高不大于最大宽高的尺寸集合中选出与预览尺寸最接近的尺寸
            var ret = Int.MAX_VALUE
            var targetIndex = 0
            // Distance is the sum of width and height differences; with a 1920x1080 target,
            // 1280x720 scores 640+360=1000 while 1920x1080 scores 0 and wins. Because of <=, a
            // later candidate wins a tie, and if no candidate fits the limits index 0 is returned.
            for ((index, size) in sizes.withIndex()) {
                if (size.width <= mTempMaxWidth && size.height <= mTempMaxHeight) {
                    val currentRet = abs(size.width - mTempPreviewWidth) + abs(size.height - mTempPreviewHeight)
                    if (currentRet <= ret) {
                        ret = currentRet
                        targetIndex = index
                    }
                }
            }
            return sizes[targetIndex]
        }

        /**
         * The write order must match the Parcel constructor's read order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeFloat(aspectRatio)
            parcel.writeInt(maxHeight)
            parcel.writeInt(maxWidth)
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AspectRatioStrategy) return false

            if (aspectRatio != other.aspectRatio) return false
            if (maxHeight != other.maxHeight) return false
            if (maxWidth != other.maxWidth) return false

            return true
        }

        override fun hashCode(): Int {
            var result = aspectRatio.hashCode()
            result = 31 * result + maxHeight
            result = 31 * result + maxWidth
            return result
        }

        /**
         * Android finds this creator by the name CREATOR when rebuilding the strategy from a
         * Parcel.
         */
        companion object CREATOR : Parcelable.Creator<AspectRatioStrategy> {
            override fun createFromParcel(parcel: Parcel): AspectRatioStrategy {
                return AspectRatioStrategy(parcel)
            }

            override fun newArray(size: Int): Array<AspectRatioStrategy?> {
                return arrayOfNulls(size)
            }
        }
    }
}
