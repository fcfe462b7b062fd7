package com.ixlaren.memobile.wallet

/**
 * Amount and count arrive as nullable strings, not numbers. Parse them before doing arithmetic.
 */
data class SendRedEnvelopeResponse(
    /**
     * The id of the red envelope.
     */
    val envelopesID: String?,
    val envelopeMessage: String?,
    val envelopeName: String?,
    /**
     * The amount of red amount.
     */
    val envelopeAmount: String?,
    /**
     * The count of the group red amount.
     */
    val envelopeNumber: String?,
    val envelopeType: Int
)
