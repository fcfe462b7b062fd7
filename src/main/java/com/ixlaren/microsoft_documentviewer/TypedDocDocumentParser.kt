/*
 * Turns a binary Word document read from a stream into one HTML file at destDir/destName, and
 * saves its pictures as separate files. HWPFDocument parses the stream. WordToHtmlConverter builds
 * an HTML DOM from it and calls the pictures manager once per picture while it processes. A
 * Transformer then writes that DOM to disk. parse only wraps a Uri in a TypedDocDocument tied to
 * this parser; the actual work happens in convert2Html.
 */
package com.ixlaren.microsoft_documentviewer

import android.content.Context
import android.net.Uri
import com.ixlaren.documentviewer.CacheType
import com.ixlaren.documentviewer.DVParsedResult
import com.ixlaren.documentviewer.disklrucache.DocumentViewerDiskCache
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.transform.OutputKeys
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult
import org.apache.poi.hwpf.HWPFDocument
import org.apache.poi.hwpf.converter.PicturesManager
import org.apache.poi.hwpf.converter.WordToHtmlConverter
import org.apache.poi.hwpf.usermodel.PictureType

class TypedDocDocumentParser(documentViewer: TypedDocDocumentViewer) :
    MicrosoftDocumentParser<TypedDocDocument>() {
    override fun parse(uri: Uri): TypedDocDocument {
        return TypedDocDocument(uri, this)
    }

    override fun convert2Html(
        ctx: Context,
        inStream: InputStream,
        destDir: File,
        destName: String
    ): DVParsedResult {
        val wordDocument = HWPFDocument(inStream)
        val wordToHtmlConverter = WordToHtmlConverter(
            DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument()
        )
        wordToHtmlConverter.setPicturesManager(object : PicturesManager {
            override fun savePicture(
                content: ByteArray,
                pictureType: PictureType?,
                suggestedName: String?,
                widthInches: Float,
                heightInches: Float
            ): String {
                // The image cache directory under destDir is looked up again on every picture
                // callback.
                val imageDir = DocumentViewerDiskCache.getCacheDir(destDir, CacheType.IMAGE)
                val file = File(imageDir, suggestedName)
                // Canonical paths resolve any '..' in the suggested name, so a name like
                // '../a.png' lands outside imageDir. The IOException it raises aborts the whole
                // conversion.
                if (!file.canonicalPath.startsWith(imageDir.canonicalPath + File.separator)) {
                    throw IOException("Invalid picture name: $suggestedName")
                }
                file.writeBytes(content)

                // The converter uses this string as the picture's reference in the HTML: the image
                // cache identifier followed by the file name, not an absolute path.
                return "${CacheType.IMAGE.identifier}/$suggestedName"
            }
        })
        // This must run before document is read below, since the pictures manager is called during
        // this step.
        wordToHtmlConverter.processDocument(wordDocument)
        val document = wordToHtmlConverter.document
        val domSource = DOMSource(document)
        val file = File(destDir, destName)
        val streamResult = StreamResult()
        val tf = TransformerFactory.newInstance()
        val serializer = tf.newTransformer()
        // 设置输出编码
        serializer.setOutputProperty(OutputKeys.ENCODING, "UTF-8")
        // 设置生成html不是以一整行显示。
        serializer.setOutputProperty(OutputKeys.INDENT, "yes")
        // 设置文档的类型，要生成html的类型。
        serializer.setOutputProperty(OutputKeys.METHOD, "html")
        // use closes the file stream even if transform throws.
        FileOutputStream(file).use { out ->
            streamResult.outputStream = out
            serializer.transform(domSource, streamResult)
        }
        return DVParsedResult(File(destDir, destName).absolutePath, 0)
    }
}
