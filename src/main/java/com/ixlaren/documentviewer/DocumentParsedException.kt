package com.ixlaren.documentviewer

/**
 * 文件解析失败
 */
class DocumentParsedException : DocumentException {
    /**
     * All four DocumentException constructors are forwarded unchanged.
     */
    constructor() : super()
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
    constructor(cause: Throwable?) : super(cause)
}

/** The parsers name the parse failure DocumentParseException. */
typealias DocumentParseException = DocumentParsedException
