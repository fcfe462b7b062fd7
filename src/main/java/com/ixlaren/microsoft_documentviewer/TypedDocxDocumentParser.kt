/*
 * Converts an XML-based Word document to XHTML at destDir/destName through XWPFDocument and
 * XHTMLConverter. The options send embedded images into the image cache directory. They also build
 * image links from the image cache identifier, the same prefix the .doc parser uses. parse just
 * wraps a Uri in a TypedDocxDocument bound to this parser.
 */
package com.ixlaren.microsoft_documentviewer

import android.content.Context
import android.net.Uri
import com.ixlaren.documentviewer.CacheType
import com.ixlaren.documentviewer.DVParsedResult
import com.ixlaren.documentviewer.disklrucache.DocumentViewerDiskCache
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import fr.opensagres.poi.xwpf.converter.core.BasicURIResolver
import fr.opensagres.poi.xwpf.converter.core.FileImageExtractor
import fr.opensagres.poi.xwpf.converter.xhtml.XHTMLConverter
import fr.opensagres.poi.xwpf.converter.xhtml.XHTMLOptions
import org.apache.poi.xwpf.usermodel.XWPFDocument

class TypedDocxDocumentParser(documentViewer: TypedDocxDocumentViewer) :
    MicrosoftDocumentParser<TypedDocxDocument>() {
    override fun parse(uri: Uri): TypedDocxDocument {
        return TypedDocxDocument(uri, this)
    }

    override fun convert2Html(
        ctx: Context,
        inStream: InputStream,
        destDir: File,
        destName: String
    ): DVParsedResult {
        val document = XWPFDocument(inStream)
        val options = XHTMLOptions.create()
        // Extracted images are written into the image cache directory derived from destDir.
        val imageExtractor = FileImageExtractor(DocumentViewerDiskCache.getCacheDir(destDir, CacheType.IMAGE))
        options.setExtractor(imageExtractor)
        // Image references in the XHTML are built from this identifier plus the extracted file
        // name.
        options.URIResolver(BasicURIResolver(CacheType.IMAGE.identifier))
        val xhtmlConverter = XHTMLConverter.getInstance() as XHTMLConverter
        val file = File(destDir, destName)
        // use closes the output stream even if convert throws.
        FileOutputStream(file).use { out ->
            xhtmlConverter.convert(
                document,
                out,
                options
            )
        }
        return DVParsedResult(File(destDir, destName).absolutePath, 0)
    }
}
