/*
 * Parsers turn a Uri, or optionally string content, into a concrete Document subtype.
 */
package com.ixlaren.documentviewer

import android.net.Uri

/**
 * [DocumentParser]负责将文档来源解析为[Document].
 */
interface DocumentParser<DocumentType : Document> {

    /**
     * 解析来源于Uri的[DocumentType]
     */
    @Throws(DocumentParseException::class)
    fun parse(uri: Uri): DocumentType

    /**
     * 解析来源于String内容的[DocumentType].(可选方法)
     */
    @Throws(DocumentParseException::class)
    fun parse(content: String): DocumentType {
        // Parsers that only handle Uris keep this default, so string input always fails.
        throw DocumentParseException("UnSupport Operation...")
    }
}
