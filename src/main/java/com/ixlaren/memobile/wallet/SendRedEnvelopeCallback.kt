package com.ixlaren.memobile.wallet

/**
 * Empty default bodies let implementers handle only the outcome they need.
 */
interface SendRedEnvelopeCallback {
    /**
     * Call this,when send red envelope success.
     */
    fun onSuccess(result: SendRedEnvelopeResponse) {}

    /**
     * Call this,when send red envelope fail.
     */
    fun onFail(ex: SendRedEnvelopeException) {}
}
