/*
 * Document type that passes its Uri and parser straight to MicrosoftDocument.
 */
package com.ixlaren.microsoft_documentviewer

import android.net.Uri

class TypedXlsDocument(uri: Uri, typedXlsDocumentParser: TypedXlsDocumentParser) :
    MicrosoftDocument(uri, typedXlsDocumentParser)
