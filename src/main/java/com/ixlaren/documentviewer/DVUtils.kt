/*
 * Helpers shared by the document viewer: opening a Uri as a stream, hashing a stream to MD5 hex,
 * reading a Uri's extension, running work on an AsyncTask that reports to a DocumentCallback,
 * turning values into log text and copying a stream into a file. md5OfStream and writeStream2File
 * close the stream they are given, while uriAsStream leaves closing its stream to the caller.
 * runAsyncTask calls onWaiting on the caller's thread, then onStart, then one of onResult,
 * onException or onCanceled, and each of those is followed by onComplete.
 */
package com.ixlaren.documentviewer

import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import android.provider.OpenableColumns
import android.widget.Toast
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.math.BigInteger
import java.security.MessageDigest
import java.util.Arrays

internal fun toast(ctx: Context, resStrId: Int) {
    ctx.resources.getString(resStrId).apply {
        Toast.makeText(ctx, this, Toast.LENGTH_SHORT).show()
    }
}

/**
 * Any failure while opening is rethrown as DocumentNotExistException with its cause attached,
 * including a null descriptor or a null path. A scheme other than content or file falls through
 * the when and throws without a cause.
 */
internal fun uriAsStream(context: Context, uri: Uri): InputStream {
    try {
        when {
            "content".equals(uri.scheme, ignoreCase = true) -> {
                val pfd = context.contentResolver.openFileDescriptor(uri, "r")
                    ?: throw FileNotFoundException()
                return FileInputStream(pfd.fileDescriptor)
            }
            "file".equals(uri.scheme, ignoreCase = true) -> {
                val path = uri.path ?: throw FileNotFoundException()
                // The prefix is stripped before AssetManager.open, so a file path such as
                // /android_asset/docs/a.pdf is read from the app's assets as docs/a.pdf.
                return if (path.startsWith(ASSET_URI_PREFIX)) {
                    context.assets.open(path.substring(ASSET_URI_PREFIX.length))
                } else {
                    FileInputStream(path)
                }
            }
        }
    } catch (ex: Exception) {
        throw DocumentNotExistException("document not exist with uri:$uri", ex)
    }
    throw DocumentNotExistException("document uri's scheme not supported yet.uri:$uri")
}

/**
 * Returns the MD5 of every byte as lowercase hex, or null if reading or hashing throws; the
 * finally block closes the input in every case.
 */
internal fun md5OfStream(input: InputStream): String? {
    return try {
        val digest = MessageDigest.getInstance("MD5")
        val chunkSizeForReadingData = 8192
        val buffer = ByteArray(chunkSizeForReadingData)

        // Read all the bytes from the stream
        var read = input.read(buffer)
        while (read > 0) {
            digest.update(buffer, 0, read)
            read = input.read(buffer)
        }
        val md5sum = digest.digest()
        val output = BigInteger(1, md5sum).toString(16)
        // BigInteger drops leading zero bytes, so a digest starting with 0x0a gives only 31 hex
        // digits; %32s pads on the left with spaces, and those become zeros, restoring 32.
        String.format("%32s", output).replace(' ', '0')
    } catch (e: Exception) {
        null
    } finally {
        try {
            input.close()
        } catch (e: Exception) {
        }

    }
}

/**
 * For content URIs the value is the extension of the provider's DISPLAY_NAME column, or null when the query returns
 * no row.
 */
internal fun extensionOfUri(context: Context, uri: Uri): String? {
    return when {
        "content".equals(uri.scheme, ignoreCase = true) -> {
            val proj = arrayOf(OpenableColumns.DISPLAY_NAME)
            // A null cursor from the query makes the whole result null.
            context.contentResolver.query(uri, proj, null, null, null)?.use {
                // Only the first row is read. A null name gives null, a name without a dot such as
                // README gives null, and report.tar.gz gives gz.
                if (it.moveToFirst()) it.getString(it.getColumnIndex(OpenableColumns.DISPLAY_NAME))?.let { name ->
                    val lastDotIndex = name.lastIndexOf(".")
                    if (lastDotIndex >= 0) name.substring(lastDotIndex + 1) else null
                } else null
            }
        }
        "file".equals(uri.scheme, ignoreCase = true) -> {
            val path = uri.encodedPath
            if (path != null) {
                var lastSlashIndex = path.lastIndexOf("/")
                val lastDotIndex = path.lastIndexOf(".")
                // Comparing with the last slash keeps dots in folder names out: /a.b/file gives
                // null and /a/b.pdf gives pdf. A path with neither character also gives null,
                // because -1 > -1 is false.
                if (lastDotIndex > lastSlashIndex) {
                    path.substring(lastDotIndex + 1)
                } else {
                    null
                }
            } else {
                null
            }
        }
        else -> null
    }
}

/**
 * Per AsyncTask's rules, execute must be called on the main thread, so this must be too; the
 * returned handle cancels the task.
 */
internal fun <T> runAsyncTask(callback: DocumentCallback<T>, taskRunner: () -> T): DVCancelable {
    callback.onWaiting()
    val task = object : AsyncTask<Void, Int, T?>() {
        // Set by doInBackground when taskRunner throws; onPostExecute then sends the error to
        // onException instead of treating the result as null.
        private var taskException: Throwable? = null

        override fun onPreExecute() {
            super.onPreExecute()
            callback.onStart()
        }

        override fun doInBackground(vararg params: Void?): T? {
            return try {
                // Every Throwable is caught, Errors included, so the failure reaches the callback
                // instead of ending the worker thread.
                taskRunner()
            } catch (ex: Throwable) {
                taskException = ex
                null
            }
        }

        override fun onProgressUpdate(vararg values: Int?) {
            super.onProgressUpdate(*values)
            // Only the first progress value is forwarded, and a null first value is dropped.
            values[0]?.let { callback.onProgress(progress = it) }
        }

        // AsyncTask runs this instead of onPostExecute once the task is cancelled, so onResult and
        // onCanceled never both fire.
        override fun onCancelled() {
            super.onCancelled()
            callback.onCanceled()
            callback.onComplete()
        }

        override fun onPostExecute(result: T?) {
            super.onPostExecute(result)
            // A DocumentException is passed on unchanged, and any other Throwable is wrapped, so
            // callers only ever receive DocumentException.
            taskException?.let {
                if (it is DocumentException) {
                    callback.onException(it)
                } else {
                    callback.onException(DocumentException(it))
                }
                callback.onComplete()
                return
            }
            result?.let {
                callback.onResult(it)
                callback.onComplete()
                return
            }
            // 空结果按异常处理

            callback.onException(DocumentException("null task result not support...."))
            callback.onComplete()
        }

    }
    task.execute()
    return object : DVCancelable {

        override fun isCanceled(): Boolean {
            return task.isCancelled
        }

        override fun cancel() {
            // The guard makes a repeated cancel do nothing; cancel(true) also interrupts the
            // worker thread while taskRunner is running.
            if (!isCanceled()) {
                task.cancel(true)
            }
        }

    }
}


/**
 * Non-arrays use their own toString. Primitive arrays use Arrays.toString, and object arrays use
 * deepToString, so arrayOf(intArrayOf(1, 2)) prints as [[1, 2]].
 */
internal fun anyToString(obj: Any?): String {
    if (obj == null) {
        return "null"
    }
    val clazz: Class<Any> = obj.javaClass

    if (!clazz.isArray()) {
        return obj.toString()
    }

    return when (obj) {
        is BooleanArray -> Arrays.toString(obj)
        is ByteArray -> Arrays.toString(obj)
        is CharArray -> Arrays.toString(obj)
        is ShortArray -> Arrays.toString(obj)
        is IntArray -> Arrays.toString(obj)
        is LongArray -> Arrays.toString(obj)
        is FloatArray -> Arrays.toString(obj)
        is DoubleArray -> Arrays.toString(obj)
        is Array<*> -> Arrays.deepToString(obj)
        else -> "Couldn't find a correct type for the obj"
    }
}

private const val ASSET_URI_PREFIX: String = "/android_asset/"

/**
 * Closes each non-null argument in order. Checked exceptions are swallowed, but a RuntimeException
 * is rethrown and skips the closes that remain.
 */
internal fun closeQuietly(vararg closeables: Closeable?) {
    for (closeable in closeables) {
        if (closeable != null) {
            try {
                closeable.close()
            } catch (rethrown: RuntimeException) {
                throw rethrown
            } catch (ignored: Exception) {
            }

        }
    }
}

/**
 * 将数据流写入文件
 * @param inputStream 输入数据流
 * @param file 写入的文件
 * @return 是否成功
 */
internal fun writeStream2File(inputStream: InputStream, file: File): Boolean {
    // Both streams are closed in every case. Only an IOException, including failure to open the
    // file, returns false; other exceptions propagate.
    var fos: FileOutputStream? = null
    try {
        fos = FileOutputStream(file)
        val bytes = ByteArray(8192)
        var read = inputStream.read(bytes, 0, bytes.size)
        while (read > 0) {
            fos.write(bytes, 0, read)
            read = inputStream.read(bytes, 0, bytes.size)
        }
        return true
    } catch (e: IOException) {
    } finally {
        closeQuietly(fos, inputStream)
    }
    return false
}
