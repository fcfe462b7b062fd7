/*
 * Shows a document as an HTML preview in a WebView placed inside a given container. render runs an
 * async task that finds or builds preview.html in the disk cache and yields its path, and the
 * callback delegate then loads that path into the container. The conversion itself is left to the
 * MicrosoftDocumentParser given to the constructor.
 */
package com.ixlaren.microsoft_documentviewer

import android.net.Uri
import android.view.ViewGroup

import com.ixlaren.documentviewer.DVCancelable
import com.ixlaren.documentviewer.DVParsedResult
import com.ixlaren.documentviewer.DVResult
import com.ixlaren.documentviewer.Document
import com.ixlaren.documentviewer.DocumentCallback
import com.ixlaren.documentviewer.DocumentCallbackDelegate
import com.ixlaren.documentviewer.DocumentParseException
import com.ixlaren.documentviewer.DocumentRenderException
import com.ixlaren.documentviewer.WebViewBasedPreview
import com.ixlaren.documentviewer.disklrucache.DocumentViewerDiskCache
import com.ixlaren.documentviewer.md5OfStream
import com.ixlaren.documentviewer.runAsyncTask
import com.ixlaren.documentviewer.uriAsStream

import java.io.File

abstract class MicrosoftDocument (private val uri: Uri,private val parser: MicrosoftDocumentParser<*>) : Document {
    /**
     * The cast in onResult holds because the task below only yields a DVParsedResult. A successful
     * load is reported as DVResult(0), and a failed one through onException.
     */
    final override fun render(container: ViewGroup, callback: DocumentCallback<DVResult>): DVCancelable =
            runAsyncTask(object : DocumentCallbackDelegate<DVResult>(callback) {
                override fun onResult(result: DVResult) {
                    result as DVParsedResult
                    if (renderHtml2View(container, result.parsedPath)) {
                        super.onResult(DVResult(0))
                    } else {
                        onException(DocumentRenderException("can't render document with given path:" + result.parsedPath))
                    }
                }
            }) {
                uriAsStream(container.context,uri).use {inStream->
                    // 默认以 uri 加时间戳作为缓存键，能算出文件 MD5 时改用 MD5
                    var key = "${uri}_${System.currentTimeMillis()}"
                    try {
                        // A separate stream is hashed so that inStream stays unread for the
                        // parser. Any failure keeps the timestamp key, which differs on each call,
                        // so only MD5 keys can hit the cache across renders.
                        md5OfStream(uriAsStream(container.context, uri))?.let { key = it }
                    } catch (ex: Exception) {}
                    var parsedResult: DVParsedResult? = null
                    // A cached directory that already holds preview.html is reused without
                    // parsing.
                    val destDirCache = DocumentViewerDiskCache.getDir(key)
                    if (null != destDirCache) {
                        val existHtml = File(destDirCache, "preview.html")
                        if (existHtml.exists()) {
                            parsedResult = DVParsedResult(existHtml.absolutePath, 0)
                        }
                    }
                    if (null == parsedResult) {
                        // Every failure, including a missing cache directory, surfaces as a
                        // DocumentParseException; one that already is such an exception is
                        // rethrown as it is.
                        try {
                            DocumentViewerDiskCache.editDir(key) { destDir ->
                                parsedResult = parser.convert2Html(container.context, inStream, destDir, "preview.html")
                            }
                            // After a successful conversion the path is taken from getDir, not
                            // from the parser's result, so it points at the directory the cache
                            // returns for this key. An unsuccessful result is passed on unchanged.
                            parsedResult?.let {
                                if (it.isSuccess()) {
                                    val destDirCacheX = DocumentViewerDiskCache.getDir(key) ?: throw DocumentParseException("unable 2 query cached files")
                                    val existHtml = File(destDirCacheX, "preview.html")
                                    parsedResult = DVParsedResult(existHtml.absolutePath, 0)
                                }
                            }
                        } catch (ex: Throwable) {throw if (ex is DocumentParseException) ex else DocumentParseException(ex)}
                    }
                    // Null here becomes the task's error instead of a result.
                    parsedResult ?: throw DocumentParseException("unable 2 parse given file,uri:$uri ,see logs....")
                }
            }

    /**
     * Replaces whatever the container showed with a new preview view and returns whether browse
     * accepted the path.
     */
    private fun renderHtml2View(container: ViewGroup, htmlPath: String): Boolean {
        container.removeAllViews()
        val preview = WebViewBasedPreview(container.context)
        container.addView(preview)
        return preview.browse(htmlPath)
    }

}
