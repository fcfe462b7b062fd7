package com.ixlaren.memobile.wallet

/**
 * Adds num, the envelope count, so sendGroupRedEnvelope can require this narrower type.
 */
class SendGroupRedEnvelopeRequest(
    targetId: String, targetName: String,
    sourceId: String, sourceName: String,
    /**
     * The count of the group red envelope.
     */
    val num: Int
) : SendRedEnvelopeRequest(targetId, targetName, sourceId, sourceName)
