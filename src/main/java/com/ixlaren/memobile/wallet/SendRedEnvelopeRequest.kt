/*
 * Open base request for sending, which SendGroupRedEnvelopeRequest extends with a count.
 */
package com.ixlaren.memobile.wallet

open class SendRedEnvelopeRequest(
    targetId: String, targetName: String,
    sourceId: String, sourceName: String
) : WalletSourceAndTarget(targetId, targetName, sourceId, sourceName)
