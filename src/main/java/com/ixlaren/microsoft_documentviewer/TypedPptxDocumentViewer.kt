/*
 * Binds this viewer to a TypedPptxDocumentParser built with the viewer as its argument.
 */
package com.ixlaren.microsoft_documentviewer

import com.ixlaren.documentviewer.DocumentParser

class TypedPptxDocumentViewer : MicrosoftDocumentViewer<TypedPptxDocument>() {

    override val mParser: DocumentParser<TypedPptxDocument> = TypedPptxDocumentParser(this)
}
