/*
 * Thrown by uriAsStream when a Uri cannot be opened or has an unsupported scheme.
 */
package com.ixlaren.documentviewer

class DocumentNotExistException : DocumentException {
    constructor() : super()
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
    constructor(cause: Throwable?) : super(cause)
}
