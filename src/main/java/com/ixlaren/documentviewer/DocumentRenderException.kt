package com.ixlaren.documentviewer

/**
 * 文档渲染失败
 */
class DocumentRenderException : DocumentException {
    constructor() : super()
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
    constructor(cause: Throwable?) : super(cause)
}
