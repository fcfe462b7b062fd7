/*
 * Collects the high-resolution output sizes the stream configuration map lists for a format, and
 * falls back to the inherited size collection only when the list is still empty afterwards.
 */
package com.valdatro.camera

import android.content.Context
import android.hardware.camera2.params.StreamConfigurationMap

internal class HighResCamera2Controller(preview: CameraPreview, ctx: Context, callback: FrameCallback) : Camera2Controller(preview, ctx, callback) {

    override fun collectSizes(sizes: MutableList<Size2>, map: StreamConfigurationMap, format: Int) {

        if (map.getHighResolutionOutputSizes(format) != null) {
            map.getHighResolutionOutputSizes(format).forEach {
                val width: Int = it.width
                val height: Int = it.height
                sizes.add(Size2(width, height))
            }
        }
        //if nothing was collected, call the super method to collect sizes.
        if (sizes.isEmpty()){
            super.collectSizes(sizes, map, format)
        }
    }
}
