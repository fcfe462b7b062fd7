package com.ixlaren.memobile.wallet

/**
 * Empty default bodies let callers ignore either success or failure.
 */
interface OpenWalletCallback {
    /**
     * Call this,when open the wallet success.
     */
    fun onOpen() {}

    /**
     * Call this,when open the wallet fail.
     */
    fun onFail(ex: OpenWalletException) {}
}
