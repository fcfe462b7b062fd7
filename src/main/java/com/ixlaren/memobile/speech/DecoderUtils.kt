/*
 * Decodes the first audio track of a media file into raw output bytes using MediaExtractor and
 * MediaCodec. The path overload prepares the destination file and passes a stream to the stream
 * overload. That overload calls extractor to open the file and collect the tracks whose MIME
 * matches a pattern, then calls decode to run samples through the codec and copy its output to the
 * stream. decode releases the codec, the extractor and the output channel when it finishes. So an
 * extractor returned by extractor must either go to decode or be released by the caller.
 */
package com.ixlaren.memobile.speech

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.nio.channels.Channels
import java.util.regex.Pattern

class DecoderUtils {

    /**
     * Not instantiable; every entry point is in the companion.
     */
    private constructor()

    companion object {

        fun decodeAudio(sourcePath: String, dstPath: String): AudioDecodeResult {
            val dstFile = File(dstPath)
            // Removes earlier output so the destination holds only this decode.
            if (dstFile.exists()) {
                dstFile.delete()
            }
            // Creates missing parent directories so FileOutputStream can open the file.
            if (dstFile.parentFile != null && !dstFile.parentFile.exists()) {
                dstFile.parentFile.mkdirs()
            }
            return try {
                decodeAudio(sourcePath, FileOutputStream(dstFile))
            } catch (ex: IOException) {
                AudioDecodeResult(reason = "解码目标文件获取错误!")
            }
        }

        fun decodeAudio(sourcePath: String, outputStream: OutputStream): AudioDecodeResult {
            return try {
                val (extractor, extractorInfo) = extractor(sourcePath)
                if (extractor != null) {
                    // A non-null extractor always comes with a non-empty track list, so index 0
                    // exists; only that first matching track is decoded.
                    val mediaFormat = extractorInfo[0].mediaFormat
                    decode(extractor, extractorInfo[0].tractIndex, mediaFormat, outputStream)
                    AudioDecodeResult(true, mediaFormat)
                } else {
                    // decode is skipped on this branch, so the stream is closed here instead of
                    // through decode's channel.
                    outputStream.close()
                    AudioDecodeResult(reason = "解析不到音频数据!")
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                AudioDecodeResult(reason = "获取或者解码音频数据异常!")
            }
        }

        // Returns an empty ExtractorResult when the file is missing, has no tracks or has no
        // matching track, releasing the extractor in each case. The default pattern accepts MIME
        // types starting with "audio", such as "audio/mp4a-latm".
        fun extractor(path: String,
                      mimeRegex: String = "^audio.*$"): ExtractorResult {
            val source = File(path)
            return if (!source.exists()) {
                ExtractorResult()
            } else {
                val extractor = MediaExtractor()
                try {
                    extractor.setDataSource(path)
                } catch (ex: Exception) {
                    extractor.release()
                    throw ex
                }
                if (extractor.trackCount <= 0) {
                    extractor.release()
                    ExtractorResult()
                } else {
                    val infos = ArrayList<ExtractorInfo>()
                    val regex = Pattern.compile(mimeRegex)
                    for (i in 0 until extractor.trackCount) {
                        val trackFormat = extractor.getTrackFormat(i)
                        val mime = trackFormat.getString(MediaFormat.KEY_MIME)
                        // find matches anywhere unless the pattern is anchored; the default
                        // pattern anchors both ends.
                        if (mime != null && regex.matcher(mime).find()) {
                            infos.add(ExtractorInfo(i, trackFormat))
                        }
                    }
                    if (infos.isEmpty()) {
                        extractor.release()
                        ExtractorResult()
                    } else {
                        ExtractorResult(extractor, infos)
                    }
                }
            }
        }

        // Feeds one input buffer, then waits for one output buffer, until the input ends. It then
        // drains the remaining output until the decoder flags end of stream.
        fun decode(extractor: MediaExtractor, tractIndex: Int, format: MediaFormat, outputStream: OutputStream) {
            extractor.selectTrack(tractIndex)
            val outputChannel = Channels.newChannel(outputStream)
            var codec: MediaCodec? = null
            try {
                val decoder = MediaCodec.createDecoderByType(format.mimeType!!)
                codec = decoder
                decoder.configure(format, null, null, 0)
                decoder.start()
                var eos = false
                val bufInfo = MediaCodec.BufferInfo()
                label@ while (!eos) {
                    // A timeout of -1 blocks until an input buffer is free, so the else branch
                    // only covers negative status codes.
                    val inIndex = decoder.dequeueInputBuffer(-1)
                    when {
                        inIndex >= 0 -> {
                            val inBuf = decoder.inputBuffers[inIndex]
                            val read = extractor.readSampleData(inBuf, 0)
                            // A negative read means no samples remain; an empty buffer carrying
                            // END_OF_STREAM is queued instead.
                            if (read < 0) {
                                eos = true
                            }
                            decoder.queueInputBuffer(inIndex,
                                    0,
                                    if (eos) 0 else read,
                                    if (eos) 0 else extractor.sampleTime,
                                    if (eos) MediaCodec.BUFFER_FLAG_END_OF_STREAM else 0)
                            // Negative status codes such as a format change are skipped without
                            // writing anything.
                            val outIndex = decoder.dequeueOutputBuffer(bufInfo, -1L)
                            if (outIndex >= 0) {
                                if (bufInfo.size > 0) {
                                    val outBuf = decoder.outputBuffers[outIndex]
                                    // Writes the buffer's remaining bytes to the stream through
                                    // the channel.
                                    outputChannel.write(outBuf)
                                }
                                decoder.releaseOutputBuffer(outIndex, false)
                                // If the end flag is already set, the drain loop below does not
                                // run, because bufInfo still carries the flag.
                                if (bufInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                                    break@label
                                }
                            }
                            if (!eos) {
                                // The extractor advances only after its current sample has been
                                // queued.
                                extractor.advance()
                            }
                        }
                        else -> Unit
                    }
                }
                // Output still held by the decoder after end of input is drained here.
                while (bufInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM == 0) {
                    val outIndex = decoder.dequeueOutputBuffer(bufInfo, -1L)
                    if (outIndex >= 0) {
                        if (bufInfo.size > 0) {
                            outputChannel.write(decoder.outputBuffers[outIndex])
                        }
                        decoder.releaseOutputBuffer(outIndex, false)
                    }
                }
                decoder.stop()
            } finally {
                // Runs on success and on failure; codec stays null if createDecoderByType threw.
                codec?.release()
                extractor.release()
                outputChannel.close()
            }
        }

    }
}
