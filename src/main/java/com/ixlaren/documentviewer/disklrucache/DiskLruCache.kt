package com.ixlaren.documentviewer.disklrucache

import java.io.File
import java.io.IOException

/**
 * A size-bounded, least-recently-used cache on disk. Each entry holds [valueCount] values, and a
 * value is either a file or a directory ([Editor.getFile] / [Editor.getDir]). A value is written
 * beside its final place and moved there on [Editor.commit]; leftovers of unfinished edits are
 * dropped when the cache is opened again.
 */
class DiskLruCache private constructor(
    val directory: File,
    private val valueCount: Int,
    maxSize: Long
) {
    private val entries = LinkedHashMap<String, Long>(0, 0.75f, true)
    private val editing = HashSet<String>()
    private var size: Long = 0

    /** Largest number of bytes the cache keeps; a lower value trims it at once. */
    var maxSize: Long = maxSize
        @Synchronized set(value) {
            field = value
            trimToSize()
        }

    companion object {
        private val KEY_PATTERN = Regex("[a-zA-Z0-9_-]{1,120}")
        private const val TMP = ".tmp"

        @Throws(IOException::class)
        fun open(directory: File, appVersion: Int, valueCount: Int, maxSize: Long): DiskLruCache {
            require(maxSize > 0) { "maxSize <= 0" }
            require(valueCount > 0) { "valueCount <= 0" }
            if (!directory.isDirectory && !directory.mkdirs()) {
                throw IOException("unable to create cache dir $directory")
            }
            return DiskLruCache(directory, valueCount, maxSize).apply { rebuild() }
        }

        private fun sizeOf(f: File): Long =
            if (f.isDirectory) (f.listFiles() ?: emptyArray()).sumOf { sizeOf(it) } else f.length()

        private fun deleteRecursively(f: File): Boolean = !f.exists() || f.deleteRecursively()
    }

    private fun valueFile(key: String, index: Int) = File(directory, "$key.$index")

    private fun tmpFile(key: String, index: Int) = File(directory, "$key.$index$TMP")

    private fun entrySize(key: String): Long = (0 until valueCount).sumOf { sizeOf(valueFile(key, it)) }

    private fun rebuild() {
        val found = HashMap<String, Long>()
        for (f in directory.listFiles() ?: emptyArray()) {
            if (f.name.endsWith(TMP)) {
                deleteRecursively(f)
                continue
            }
            val dot = f.name.lastIndexOf('.')
            if (dot <= 0) continue
            val key = f.name.substring(0, dot)
            found[key] = maxOf(found[key] ?: 0L, f.lastModified())
        }
        found.entries.sortedBy { it.value }.forEach { (key, _) ->
            if ((0 until valueCount).all { valueFile(key, it).exists() }) {
                val s = entrySize(key)
                entries[key] = s
                size += s
            } else {
                (0 until valueCount).forEach { deleteRecursively(valueFile(key, it)) }
            }
        }
    }

    private fun checkKey(key: String) {
        require(KEY_PATTERN.matches(key)) { "keys must match [a-zA-Z0-9_-]{1,120}: \"$key\"" }
    }

    /** The committed values of [key], or null when it is not cached. */
    @Synchronized
    fun get(key: String): Value? {
        checkKey(key)
        if (!entries.containsKey(key)) return null
        val now = System.currentTimeMillis()
        (0 until valueCount).forEach { valueFile(key, it).setLastModified(now) }
        return Value(key)
    }

    /** An editor for [key], or null when another edit of it is in progress. */
    @Synchronized
    fun edit(key: String): Editor? {
        checkKey(key)
        if (!editing.add(key)) return null
        (0 until valueCount).forEach { deleteRecursively(tmpFile(key, it)) }
        return Editor(key)
    }

    /** Drops [key]; true when it was cached. */
    @Synchronized
    @Throws(IOException::class)
    fun remove(key: String): Boolean {
        checkKey(key)
        val s = entries.remove(key) ?: return false
        (0 until valueCount).forEach {
            if (!deleteRecursively(valueFile(key, it))) throw IOException("failed to delete ${valueFile(key, it)}")
        }
        size -= s
        return true
    }

    @Synchronized
    fun size(): Long = size

    /** Deletes the whole cache directory; the instance must not be used afterwards. */
    @Synchronized
    @Throws(IOException::class)
    fun delete() {
        entries.clear()
        size = 0
        if (!deleteRecursively(directory)) throw IOException("failed to delete $directory")
    }

    private fun trimToSize() {
        val it = entries.entries.iterator()
        while (size > maxSize && it.hasNext()) {
            val (key, s) = it.next()
            if (key in editing) continue
            (0 until valueCount).forEach { i -> deleteRecursively(valueFile(key, i)) }
            size -= s
            it.remove()
        }
    }

    @Synchronized
    private fun completeEdit(key: String, success: Boolean) {
        try {
            if (success) {
                val ready = (0 until valueCount).all { tmpFile(key, it).exists() || (entries.containsKey(key) && valueFile(key, it).exists()) }
                if (!ready) {
                    throw IllegalStateException("edit of $key didn't create every value")
                }
                for (i in 0 until valueCount) {
                    val tmp = tmpFile(key, i)
                    if (tmp.exists()) {
                        val dest = valueFile(key, i)
                        deleteRecursively(dest)
                        if (!tmp.renameTo(dest)) throw IOException("failed to move $tmp")
                    }
                }
                size -= entries[key] ?: 0L
                val s = entrySize(key)
                entries[key] = s
                size += s
                trimToSize()
            }
        } finally {
            (0 until valueCount).forEach { deleteRecursively(tmpFile(key, it)) }
            editing.remove(key)
        }
    }

    /** The values of one committed entry. */
    inner class Value internal constructor(private val key: String) {
        fun getFile(index: Int): File = valueFile(key, index)

        fun getDirFile(index: Int): File = valueFile(key, index)
    }

    /** Writes the values of one entry; ends with [commit] or [abort]. */
    inner class Editor internal constructor(private val key: String) {
        private var done = false

        /** The file to write value [index] to. */
        fun getFile(index: Int): File = tmpFile(key, index)

        /** The directory to fill for value [index]; it is created. */
        fun getDir(index: Int): File = tmpFile(key, index).apply { mkdirs() }

        @Throws(IOException::class)
        fun commit() {
            check(!done) { "edit already completed" }
            done = true
            completeEdit(key, true)
        }

        fun abort() {
            if (!done) {
                done = true
                completeEdit(key, false)
            }
        }

        fun abortUnlessCommitted() {
            abort()
        }
    }
}
