/*
 * Pairs a URI with a TypedDocDocumentParser, reusing MicrosoftDocument's rendering.
 */
package com.ixlaren.microsoft_documentviewer

import android.net.Uri

class TypedDocDocument(uri: Uri,typedDocDocumentParser: TypedDocDocumentParser) : MicrosoftDocument(uri,typedDocDocumentParser) {
}
