package com.ixlaren.memobile.speech

import android.media.MediaFormat

/**
 * One matching track: its index in the extractor and its format.
 */
data class ExtractorInfo(val tractIndex: Int,
                         val mediaFormat: MediaFormat)
