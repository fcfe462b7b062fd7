/*
 * Renders each slide of an XML-based PowerPoint file to a PNG in the image cache directory and
 * builds an HTML page of full-width images pointing at them. A single bitmap sized to the page is
 * shared across slides. Each slide is drawn via Graphics2D over a Canvas, saved, and then the
 * bitmap is cleared. The HTML goes to destDir/destName once the loop ends.
 */
package com.ixlaren.microsoft_documentviewer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import com.ixlaren.documentviewer.CacheType
import com.ixlaren.documentviewer.DVParsedResult
import com.ixlaren.documentviewer.disklrucache.DocumentViewerDiskCache
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import org.apache.poi.java.awt.Dimension
import org.apache.poi.java.awt.Graphics2D
import org.apache.poi.xslf.usermodel.XMLSlideShow

class TypedPptxDocumentParser(typedPptxDocumentViewer: TypedPptxDocumentViewer) :
    MicrosoftDocumentParser<TypedPptxDocument>() {
    override fun parse(uri: Uri): TypedPptxDocument {
        return TypedPptxDocument(uri, this)
    }

    override fun convert2Html(
        ctx: Context,
        inStream: InputStream,
        destDir: File,
        destName: String
    ): DVParsedResult {
        val ppt = XMLSlideShow(inStream)
        val htmlBuilder = StringBuilder()
        htmlBuilder.append("<html>\n<body> \n")
        val imageCacheDir = DocumentViewerDiskCache.getCacheDir(destDir, CacheType.IMAGE)
        var i = 0
        // All slides are drawn onto one bitmap of this size. For example, a 960x540 page needs
        // 960*540*4 = 2,073,600 bytes.
        val pgSize: Dimension = ppt.pageSize
        // 创建位图
        val bitmap: Bitmap =
            Bitmap.createBitmap(pgSize.width, pgSize.height, Bitmap.Config.ARGB_8888)
        // 创建Canvas对象
        val canvas = Canvas(bitmap)
        val length = ppt.slides.size
        while (i < length) {
            val slide = ppt.slides[i]
            val graphics2D = Graphics2D(canvas)
            slide.draw(graphics2D)

            // Files are numbered from 0. The pptx- prefix keeps these files apart from the ppt-
            // files when both share one image directory.
            val out = File(imageCacheDir, "pptx-image-${i}.png")

            // 保存图片
            FileOutputStream(out).use { fos ->
                bitmap.compress(
                    Bitmap.CompressFormat.PNG,
                    100,
                    fos
                )
            }

            // clear the shared bitmap before the next slide is drawn on it
            bitmap.eraseColor(Color.TRANSPARENT)
            // The src is built from the cache identifier and the file name, so it points at the
            // PNG saved above.
            htmlBuilder.append("<img style='width:100%;display:block' src='${CacheType.IMAGE.identifier}/${out.name}' /> <br/>\n")
            i++
        }
        // The bitmap is released after the loop and is unusable afterward. With zero slides the
        // body is simply empty.
        bitmap.recycle()
        htmlBuilder.append("</body>\n</html>")
        val result = File(destDir, destName)
        // Kotlin's writeText writes UTF-8 by default.
        result.writeText(htmlBuilder.toString())
        return DVParsedResult(result.absolutePath, 0)
    }
}
