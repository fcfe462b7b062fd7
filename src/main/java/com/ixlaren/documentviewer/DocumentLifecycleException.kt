/*
 * A DocumentException subtype with the same four constructors, each passing its arguments straight
 * to the superclass.
 */
package com.ixlaren.documentviewer

class DocumentLifecycleException : DocumentException {
    constructor() : super()
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
    constructor(cause: Throwable?) : super(cause)
}
