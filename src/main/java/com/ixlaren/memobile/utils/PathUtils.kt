/*
 * Resolves a content or file Uri to a filesystem path string, or null when no path can be found.
 * Document Uris from the external storage, downloads and media providers are first rewritten:
 * external storage maps straight to a path, downloads become a numeric content Uri, and media
 * documents become a MediaStore collection Uri plus an _id selection. Any content Uri left is then
 * queried for its DATA column, file Uris return their path, and anything else yields null.
 */
package com.ixlaren.memobile.utils

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore

object PathUtils {
    /**
     * 获取content协议的文件路径
     * @param ctx [Context]
     * @param uri [Uri]
     */
    fun retrieveFilePath(ctx: Context, uri: Uri): String? {
        var uri = uri
        val authority = uri.authority
        var where: String? = null
        var selectionArgs: Array<String?>? = null
        // Document handling runs only on API 19+ and only for Uris that DocumentsContract
        // recognises; all other Uris skip straight to the scheme check below.
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(ctx, uri)) {
            if ("com.android.externalstorage.documents" == authority) {
                val docId = DocumentsContract.getDocumentId(uri)
                // Trailing empty parts are dropped, so "primary:" splits to just ["primary"] and
                // maps to the storage root with no suffix.
                val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // Expects docId as type:path. For example, primary:Download/a.txt yields <external
                // storage>/Download/a.txt. Only the primary volume is mapped; others yield null.
                if (!"primary".equals(split[0], ignoreCase = true)) return null
                return Environment.getExternalStorageDirectory().absolutePath +
                        if (split.size > 1) "/" + split[1] else ""
            } else if ("com.android.providers.downloads.documents" == authority) {
                val id = DocumentsContract.getDocumentId(uri)
                // The rewritten Uri is queried below with no selection, since where and
                // selectionArgs stay null in this branch.
                val contentUri = Uri.parse("content://downloads/public_downloads")
                // The document id must be numeric. Otherwise no path is resolved and null is
                // returned.
                uri = ContentUris.withAppendedId(contentUri, id.toLongOrNull() ?: return null)
            } else if ("com.android.providers.media.documents" == authority) {
                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // For example, "image:42" selects the Images collection and queries it with
                // _id=42.
                when (split[0]) {
                    "image" -> {
                        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    }
                    "video" -> {
                        uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    }
                    "audio" -> {
                        uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    }
                }
                where = "_id=?"
                selectionArgs = arrayOf(split[1])
            }
        }
        if ("content".equals(uri.scheme, ignoreCase = true)) {
            var cursor: Cursor? = null
            try {
                val proj = arrayOf(MediaStore.Images.Media.DATA)
                // Only the DATA column is projected; the selection is non-null only after the
                // media-documents branch.
                cursor = ctx.contentResolver.query(uri, proj, where, selectionArgs, null)
                if (cursor != null) {
                    // getColumnIndexOrThrow throws if the provider lacks this column; the catch
                    // below turns that into a null result.
                    val column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                    // Only the first row is read; an empty cursor falls through to return null.
                    if (cursor.moveToFirst()) {
                        return cursor.getString(column_index)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Runs even after the return above, so the cursor is closed on every path.
                cursor?.close()
            }
        } else if ("file".equals(uri.scheme, ignoreCase = true)) {
            // File Uris need no query; their path component is returned as is.
            return uri.path
        }
        return null
    }
}
