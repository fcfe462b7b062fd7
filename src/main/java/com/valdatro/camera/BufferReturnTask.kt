package com.valdatro.camera

/**
 * Returns the frame buffer to the pool only when the frame no longer holds it, so a retained
 * buffer isn't reused while still in use.
 */
internal class BufferReturnTask(private val frameBytes: CameraView.FrameBytes, private val bytesPool: ByteArrayPool, private val data: ByteArray) : Runnable {
    override fun run() {
        //hand the buffer back to the pool unless the frame still holds it.
        if (!frameBytes.isRetained()) {
            bytesPool.release(data)
        }
    }
}
