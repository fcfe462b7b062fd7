/*
 * Lists VoIP media kinds; from() gives AUDIO only for "AUDIO", else VIDEO.
 */
package com.ixlaren.memobile.mm

enum class VoipMediaType{
    AUDIO,
    VIDEO;

    companion object {
        fun from(name: String): VoipMediaType {
            return if (name == AUDIO.name) {
                AUDIO
            } else {
                VIDEO
            }
        }
    }
}
