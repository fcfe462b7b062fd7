package com.ixlaren.memobile.speech

import android.media.MediaExtractor

/**
 * Open extractor and matching tracks; a null extractor means nothing usable was found.
 */
data class ExtractorResult(val extractor: MediaExtractor? = null,
                           val extractorInfo: List<ExtractorInfo> = emptyList())
