/*
 * Base parser for the Office document types. Unless a subclass overrides convert2Html, it throws
 * DocumentParseException.
 */
package com.ixlaren.microsoft_documentviewer

import android.content.Context

import com.ixlaren.documentviewer.DVParsedResult
import com.ixlaren.documentviewer.DocumentParseException
import com.ixlaren.documentviewer.DocumentParser

import java.io.File
import java.io.InputStream

/**
 * 默认不支持将文档转为 HTML，需由子类实现 [convert2Html]
 */
abstract class MicrosoftDocumentParser<DocumentType : MicrosoftDocument> : DocumentParser<DocumentType> {
    /**
     * MicrosoftDocument.render calls this inside the cache edit with the name preview.html.
     */
    open fun convert2Html(ctx: Context, inStream: InputStream, destDir: File, destName: String): DVParsedResult =
        throw DocumentParseException("unsupported convert2Html function...")
}
