/*
 * Base viewer that gives each instance its own DocumentContextImpl and exposes, as parser, the one
 * a subclass supplies through mParser.
 */
package com.ixlaren.microsoft_documentviewer

import com.ixlaren.documentviewer.DocumentContextImpl
import com.ixlaren.documentviewer.DocumentParser
import com.ixlaren.documentviewer.DocumentViewer

/**
 * Microsoft Office 文档查看器基类
 */
abstract class MicrosoftDocumentViewer<DocumentType : MicrosoftDocument> : DocumentViewer<DocumentType> {
    /**
     * Created once per viewer, so every read of context returns this same object.
     */
    private val mDocumentContext = DocumentContextImpl()

    override val parser: DocumentParser<DocumentType> get() = mParser
    override val context: DocumentContextImpl get() = mDocumentContext

    protected abstract val mParser : DocumentParser<DocumentType>
}
