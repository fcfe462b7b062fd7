/*
 * Null-returning MediaFormat readers for rate, channel count and duration (in microseconds), which
 * check containsKey before reading; mimeType reads KEY_MIME with getString without a check.
 */
@file:JvmName("DecoderUtilsKt")

package com.ixlaren.memobile.speech

import android.media.MediaFormat

val MediaFormat.sampleRate: Int?
    get() = if (containsKey(MediaFormat.KEY_SAMPLE_RATE)) getInteger(MediaFormat.KEY_SAMPLE_RATE) else null

val MediaFormat.channelCount: Int?
    get() = if (containsKey(MediaFormat.KEY_CHANNEL_COUNT)) getInteger(MediaFormat.KEY_CHANNEL_COUNT) else null

val MediaFormat.duration: Long?
    get() = if (containsKey("durationUs")) getLong("durationUs") else null

val MediaFormat.mimeType: String?
    get() = getString(MediaFormat.KEY_MIME)
