package com.ixlaren.documentviewer.disklrucache

import java.util.concurrent.locks.ReentrantLock

/**
 * One lock per cache key, so two writers of the same key take turns while other keys go on.
 * A key's lock is dropped when its last holder releases it.
 */
internal class DiskCacheWriteLocker {
    private class WriteLock {
        val lock = ReentrantLock()
        var holders = 0
    }

    private val locks = HashMap<String, WriteLock>()

    fun acquire(key: String) {
        val writeLock = synchronized(this) {
            locks.getOrPut(key) { WriteLock() }.also { it.holders++ }
        }
        writeLock.lock.lock()
    }

    fun release(key: String) {
        val writeLock = synchronized(this) {
            val l = locks[key] ?: throw IllegalStateException("release of $key that was never acquired")
            if (--l.holders == 0) {
                locks.remove(key)
            }
            l
        }
        writeLock.lock.unlock()
    }
}
