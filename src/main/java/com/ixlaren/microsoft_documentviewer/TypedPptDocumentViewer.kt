/*
 * Binds this viewer to a TypedPptDocumentParser built with the viewer as its argument.
 */
package com.ixlaren.microsoft_documentviewer

import com.ixlaren.documentviewer.DocumentParser

class TypedPptDocumentViewer : MicrosoftDocumentViewer<TypedPptDocument>() {

    override val mParser: DocumentParser<TypedPptDocument> = TypedPptDocumentParser(this)
}
