/*
 * Converts a spreadsheet stream to HTML by handing it to WorkbookToHtml together with a FileWriter
 * on destDir/destName. The completeHTML flag is set before printPage runs.
 */
package com.ixlaren.microsoft_documentviewer

import android.content.Context
import android.net.Uri
import com.ixlaren.documentviewer.DVParsedResult
import com.ixlaren.microsoft_documentviewer.fetech_in.WorkbookToHtml
import java.io.File
import java.io.FileWriter
import java.io.InputStream

class TypedXlsDocumentParser(typedXlsDocumentViewer: TypedXlsDocumentViewer) :
    MicrosoftDocumentParser<TypedXlsDocument>() {
    override fun parse(uri: Uri): TypedXlsDocument {
        return TypedXlsDocument(uri, this)
    }

    override fun convert2Html(
        ctx: Context,
        inStream: InputStream,
        destDir: File,
        destName: String
    ): DVParsedResult {
        val file = File(destDir, destName)
        val fw = FileWriter(file)
        // apply sets completeHTML on the created instance before printPage is called on it.
        WorkbookToHtml.create(inStream, fw).apply {
            completeHTML = true
        }.printPage(ctx)
        return DVParsedResult(File(destDir, destName).absolutePath, 0)
    }
}
