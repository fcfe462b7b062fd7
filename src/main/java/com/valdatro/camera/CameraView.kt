package com.valdatro.camera

/**
 * The camera's frames as handed to their consumers.
 */
class CameraView private constructor() {

    /**
     * One frame's bytes. A consumer that keeps them after the frame callback retains them, and the
     * buffer then doesn't go back to the pool for reuse.
     */
    class FrameBytes(val data: ByteArray) {
        @Volatile
        private var retained = false

        fun retain() {
            retained = true
        }

        fun isRetained(): Boolean = retained
    }
}
