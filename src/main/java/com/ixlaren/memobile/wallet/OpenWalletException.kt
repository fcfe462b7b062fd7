/*
 * Passed to OpenWalletCallback.onFail. It carries only a message, never a cause.
 */
package com.ixlaren.memobile.wallet

class OpenWalletException(message: String) : Exception(message)
