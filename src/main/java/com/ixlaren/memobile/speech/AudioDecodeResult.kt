package com.ixlaren.memobile.speech

import android.media.MediaFormat

/**
 * Outcome of a decode: the track format on success, otherwise a failure reason.
 */
data class AudioDecodeResult(val success: Boolean = false,
                             val audioFormat: MediaFormat? = null,
                             val reason: String? = null)
