/*
 * Pairs a viewer's context and parser; name defaults to its class's simple name.
 */
package com.ixlaren.documentviewer

interface DocumentViewer<DocumentType: Document> {
    val context: DocumentContext
    val parser: DocumentParser<DocumentType>
    val name: String
        get() = this::class.java.simpleName
}
