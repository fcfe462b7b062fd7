package com.ixlaren.memobile.wallet

/**
 * Both methods have empty defaults, so implementers override only the outcome they need.
 */
interface OpenRedEnvelopeCallback {
    /**
     * Call This,when open red envelope success.
     */
    fun onSuccess(result: OpenRedEnvelopeResponse) {}

    /**
     * Call This,when open red envelope fail.
     */
    fun onFail(ex: OpenRedEnvelopeException) {}
}
