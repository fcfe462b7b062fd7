/*
 * Passed to OpenRedEnvelopeCallback.onSuccess once an envelope has been opened.
 */
package com.ixlaren.memobile.wallet

data class OpenRedEnvelopeResponse(
    val hasLeft: Int,
    val total: Int,
    val totalMoney: String?,
    val grabMoney: String?,
    val envelopeStatus: Int,
    val hadGrabRp: Boolean
)
