/*
 * Adds a full-size TextureView to the given parent and feeds its texture events into the base
 * preview. When the texture becomes available or resizes, the size is stored, the rotation matrix
 * is rebuilt and the listener is told the preview is ready. Orientation from setDisplayOrientation
 * is kept in a field and applied as a view transform about the centre. Output goes to the
 * SurfaceTexture directly or through a Surface wrapped around it.
 */
package com.valdatro.camera

import android.content.Context
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup

/**
 * <pre>
 *     desc  : TextureView预览
 * </pre>
 */
class TexturePreview(private val parent: ViewGroup) : CameraPreview() {

    private val context: Context = parent.context
    private val textureView: TextureView = TextureView(context).apply {
        this@TexturePreview.parent.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        this.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
                setSize(width, height)
                updateTransform()
                notifyListener()
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                setSize(0, 0)
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true
            }

            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                setSize(width, height)
                updateTransform()
                notifyListener()
            }
        }
    }

    private var orientation: Int = 0

    override fun isAvailable(): Boolean {
        // Unlike SurfacePreview, readiness depends on the texture existing, not on the stored
        // size.
        return textureView.surfaceTexture != null
    }

    fun getTextureView(): TextureView? {
        return textureView
    }

    override fun getView(): View? {
        return getTextureView()
    }

    override fun getSurfaceTexture(): SurfaceTexture? {
        return textureView.surfaceTexture
    }

    override fun getSurface(): Surface? {
        // Each call wraps the current texture in a new Surface object.
        return Surface(textureView.surfaceTexture)
    }

    override fun setDisplayOrientation(orientation: Int) {
        this.orientation = orientation
        updateTransform()
    }

    override fun onSizeChanged(width: Int, height: Int) {
        // Needs the texture to exist; before it is available, the !! throws NullPointerException.
        textureView.surfaceTexture!!.setDefaultBufferSize(width, height)
    }

    override fun getViewClass(): Class<out Any> {
        return SurfaceTexture::class.java
    }

    private fun updateTransform() {
        val matrix = Matrix()
        val centerX = getWidth().toFloat() / 2
        val centerY = getHeight().toFloat() / 2

        // A quarter turn rotates by orientation % 360 - 180, so 90 gives -90 degrees and 270 gives
        // 90. An orientation of 180 turns half way, and 0 keeps the identity matrix.
        if (orientation % 180 == 90) {
            matrix.postRotate(
                orientation % 360 - 180.toFloat(),
                centerX,
                centerY
            )
        } else if (orientation == 180) {
            matrix.postRotate(180f, centerX, centerY)
        }

        textureView.setTransform(matrix)
    }

}
