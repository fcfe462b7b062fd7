package com.ixlaren.documentviewer

/**
 * Base of the document viewer's exceptions; [DocumentCallback.onException] receives it.
 */
open class DocumentException : Exception {
    constructor() : super()
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
    constructor(cause: Throwable?) : super(cause)
}
