/*
 * Passed to OpenRedEnvelopeCallback.onFail, built from a message, a cause, or both.
 */
package com.ixlaren.memobile.wallet

class OpenRedEnvelopeException : Exception {
    constructor(message: String) : super(message)
    constructor(message: String, cause: Throwable) : super(message, cause)
    constructor(cause: Throwable) : super(cause)

}
