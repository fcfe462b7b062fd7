/*
 * Request to open one envelope: its id plus the source and target ids and names.
 */
package com.ixlaren.memobile.wallet

open class OpenRedEnvelopeRequest(
    /**
     * The id of envelope.
     */
    val envelopeId: String,
    targetId: String, targetName: String,
    sourceId: String, sourceName: String
) : WalletSourceAndTarget(targetId, targetName, sourceId, sourceName)
