package com.ixlaren.documentviewer.disklrucache

import android.content.Context
import com.ixlaren.documentviewer.CacheType
import com.ixlaren.documentviewer.gDVLogger as GDVLogger
import com.ixlaren.documentviewer.lifecycle.AbstractLifecycleComponent
import com.ixlaren.documentviewer.writeStream2File
import java.io.File
import java.io.IOException
import java.io.InputStream

/**
 * Singleton: dir is set only in doStart, so any use before start fails inside getDiskCache, and
 * callers turn that into false or null.
 */
object DocumentViewerDiskCache : AbstractLifecycleComponent() {
    private val writeLocker = DiskCacheWriteLocker()
    private var diskLruCache: DiskLruCache? = null
    private var dir: File? = null
    /**
     * 1024 * 1024 * 100 = 104,857,600 bytes (100 MiB); the product fits in Int before it widens to
     * Long.
     */
    private var maxSize: Long = (1024 * 1024) * 100

    @Synchronized
    @Throws(IOException::class)
    fun getDiskCache(): DiskLruCache {
        // Opened once and reused; @Synchronized stops two threads from each opening an instance.
        return diskLruCache ?: run {
            val dir = dir ?: throw IOException("no saved dir find by diskCache...")
            DiskLruCache.open(dir, 1, 1, maxSize).also {
                diskLruCache = it
            }
        }
    }

    /**
     * update disk cache size
     * @param size default cache size is 1024 * 1024 * 100
     */
    fun updateCacheSize(size: Long) {
        // Zero or negative sizes are ignored; an already open cache gets the new limit too, not
        // only the next open.
        if (size > 0) {
            maxSize = size
            diskLruCache?.maxSize = maxSize
        }
    }

    /**
     * Edit the cache directory of [key] with [action]
     *
     * @return true if committed, otherwise false
     */
    fun editDir(key: String, action: (File) -> (Unit)): Boolean = writeLocker.run {
        // The per-key lock covers the whole edit and is released in finally on every path.
        acquire(key)
        try {
            val diskCache = getDiskCache()
            val editor = diskCache.edit(key)
            // No editor means nothing is written and the call reports false.
            if (editor == null) {
                false
            } else {
                try {
                    val dir = editor.getDir(0)
                    action(dir)
                    editor.commit()
                    true
                } finally {
                    // Runs on every path, so a throw from action or commit does not leave the edit
                    // open.
                    editor.abortUnlessCommitted()
                }
            }
        } catch (e: IOException) {
            GDVLogger.w(e, "Unable to put to disk cache")
            false
        } finally {
            release(key)
        }
    }

    /**
     * Put to file 2 cache
     * @param key key of the cache
     * @param stream input stream
     *
     * @return true if success, otherwise false
     */
    fun put(key: String, stream: InputStream): Boolean {
        writeLocker.acquire(key)
        try {
            val diskCache = getDiskCache()
            diskCache.edit(key)?.let { editor ->
                try {
                    val file = editor.getFile(0)
                    // Commits only when the whole stream was written; otherwise the finally block
                    // aborts the edit.
                    if (writeStream2File(stream, file)) {
                        editor.commit()
                        return true
                    }
                } finally {
                    editor.abortUnlessCommitted()
                }
            }
        } catch (e: IOException) {
            GDVLogger.w(e, "Unable to put to disk cache", e)
        } finally {
            writeLocker.release(key)
        }
        // Reached on a null editor, a failed write or an IOException.
        return false
    }

    /**
     * Try to Get File Cache Dir
     *
     * @return dir of disk cache
     */
    fun getDir(key: String): File? = try {
        getDiskCache().get(key)?.getDirFile(0)
    } catch (e: IOException) {
        GDVLogger.w(e, "unable 2 get disk dir cache ...")
        null
    }

    /**
     * Try 2 get disk cache file
     * @param key of element
     * @return cached file, or null if absent
     */
    fun getFile(key: String): File? = try {
        getDiskCache().get(key)?.getFile(0)
    } catch (e: IOException) {
        GDVLogger.e(e, "unable 2 get disk  cache ...")
        null
    }

    /**
     * Delete element from lru cache
     * @param key of element
     */
    fun delete(key: String) {
        try {
            getDiskCache().remove(key)
        } catch (e: IOException) {
            GDVLogger.w(e, "Unable to delete from disk cache")
        }
    }

    /**
     * disposing
     */
    @Synchronized
    fun clear() {
        try {
            getDiskCache().delete()
            // Cleared only after delete succeeds, so the next getDiskCache reopens in the same
            // dir; on failure the old instance is kept.
            diskLruCache = null
        } catch (e: IOException) {
            GDVLogger.w(e, "Unable to clear disk cache")
        }
    }

    /**
     * Create or get the cache directory by type of [CacheType] with [rootDir]
     * @see [getCacheDir]
     */
    fun getCacheDir(rootDir: File, cacheType: CacheType): File {
        return getCacheDir(rootDir, cacheType.identifier)
    }

    /**
     * Create or get the cache directory with [identifier] in [rootDir]
     */
    fun getCacheDir(rootDir: File, identifier: String): File {
        return File(rootDir, identifier).apply {
            // The mkdirs result is unchecked, so the returned directory may not exist.
            if (!exists()) mkdirs()
        }
    }

    override fun doStart(context: Context) {
        // The first dir wins; later starts never replace it.
        if (dir == null) {
            dir = File(context.cacheDir, "documentViewer")
        }
    }

    override fun doStop(context: Context) {
    }

    override fun doClose(context: Context) {
    }
}
