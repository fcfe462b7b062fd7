/*
 * Lists the sides of a VoIP chat; from() gives RECEIVING for any name but CALLING.
 */
package com.ixlaren.memobile.mm

enum class VoipChattingSourceAction {
    CALLING, RECEIVING;

    companion object {
        fun from(name: String): VoipChattingSourceAction {
            return if (name == CALLING.name) {
                CALLING
            } else {
                RECEIVING
            }
        }
    }
}
