/*
 * Binds this viewer to a TypedXlsxDocumentParser built with the viewer as its argument.
 */
package com.ixlaren.microsoft_documentviewer

import com.ixlaren.documentviewer.DocumentParser

class TypedXlsxDocumentViewer : MicrosoftDocumentViewer<TypedXlsxDocument>() {

    override val mParser: DocumentParser<TypedXlsxDocument> = TypedXlsxDocumentParser(this)
}
