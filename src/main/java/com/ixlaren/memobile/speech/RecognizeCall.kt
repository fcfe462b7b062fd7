package com.ixlaren.memobile.speech

import com.ixlaren.memobile.CompleteCallback

/**
 * A pending recognition request holding a file path and the callback for results. Equality and
 * hash use only recognizeId, so calls sharing an id collide in sets and maps.
 */
class RecognizeCall(val recognizeId: String,
                    val path: String,
                    val callback: CompleteCallback<RecognizedResult>) {

    override fun equals(other: Any?): Boolean {
        return if (this === other) true else {
            if (javaClass != other?.javaClass)
                false

            else {
                other as RecognizeCall
                recognizeId == other.recognizeId
            }
        }
    }

    override fun hashCode(): Int {
        return recognizeId.hashCode()
    }

}
