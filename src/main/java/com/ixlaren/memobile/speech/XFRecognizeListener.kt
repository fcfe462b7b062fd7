/*
 * Receives one recognition session's SDK callbacks for a single call. Each JSON result becomes a
 * RecognizedPart and is forwarded together with the earlier parts. After the last result or an
 * error, completeCallback runs so the owning service can release the call.
 */
package com.ixlaren.memobile.speech

import android.os.Bundle
import com.iflytek.cloud.RecognizerListener
import com.iflytek.cloud.RecognizerResult
import com.iflytek.cloud.SpeechError

class XFRecognizeListener(
    private val recognizeCall: RecognizeCall,
    private val completeCallback: (RecognizeCall) -> Unit
) : RecognizerListener {
    private val parsedParts = ArrayList<RecognizedPart>()

    override fun onVolumeChanged(volume: Int, data: ByteArray?) {}
    override fun onBeginOfSpeech() {}
    override fun onEvent(eventType: Int, arg1: Int, arg2: Int, obj: Bundle?) {}

    override fun onEndOfSpeech() {}

    override fun onResult(results: RecognizerResult?, isLast: Boolean) {
        try {
            // Null or unparseable results still reach the callback, as an empty part with a null
            // sn.
            val part = XFResultParser.parseRecognizedPart(results?.resultString) ?: RecognizedPart(null, "")
            // The copy is taken before adding, so on the third result oldParts holds the first two
            // parts and part is the third.
            val oldParts = ArrayList(parsedParts)
            parsedParts.add(part)
            recognizeCall.callback.onResult(RecognizedResult(oldParts, part, isLast))

            if (isLast) {
                recognizeCall.callback.onComplete()
            }
        } finally {
            // Placed in finally so the call is released even if the client callback throws.
            if (isLast) {
                completeCallback(recognizeCall)
            }
        }
    }

    override fun onError(error: SpeechError?) {
        try {
            recognizeCall.callback.onException(SpeechRecognizeException(error?.getPlainDescription(true) ?: "识别结果出现未知错误！"))
        } finally {
            // Runs on every error, even if onException throws.
            completeCallback(recognizeCall)
        }
    }

}
