/*
 * Binds this viewer to a TypedDocxDocumentParser that receives the viewer as its argument.
 */
package com.ixlaren.microsoft_documentviewer

import com.ixlaren.documentviewer.DocumentParser

class TypedDocxDocumentViewer : MicrosoftDocumentViewer<TypedDocxDocument>() {

    override val mParser: DocumentParser<TypedDocxDocument> = TypedDocxDocumentParser(this)
}
