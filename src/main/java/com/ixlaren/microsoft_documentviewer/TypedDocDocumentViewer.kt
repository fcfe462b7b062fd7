/*
 * Binds this viewer to a TypedDocDocumentParser, created with the viewer itself as its argument.
 */
package com.ixlaren.microsoft_documentviewer

import com.ixlaren.documentviewer.DocumentParser

class TypedDocDocumentViewer : MicrosoftDocumentViewer<TypedDocDocument>() {

    override val mParser: DocumentParser<TypedDocDocument> = TypedDocDocumentParser(this)
}
