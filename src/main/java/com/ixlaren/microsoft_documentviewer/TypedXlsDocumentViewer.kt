/*
 * Binds this viewer to a TypedXlsDocumentParser built with the viewer as its argument.
 */
package com.ixlaren.microsoft_documentviewer

import com.ixlaren.documentviewer.DocumentParser

class TypedXlsDocumentViewer : MicrosoftDocumentViewer<TypedXlsDocument>() {

    override val mParser: DocumentParser<TypedXlsDocument> = TypedXlsDocumentParser(this)
}
