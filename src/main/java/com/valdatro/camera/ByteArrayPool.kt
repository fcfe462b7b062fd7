/*
 * Hands out byte arrays of one fixed size, creates at most maxSize of them before a clear, and
 * reuses arrays that callers hand back. Callers acquire an array, which first takes a returned one
 * and only then allocates while under the cap, and later release it into the queue. Clear empties
 * the queue and resets the count so fresh arrays can be created again.
 */
package com.valdatro.camera

import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.TimeUnit

/**
 * byte[]缓存池
 */
class ByteArrayPool(private val maxSize: Int, val bufferSize: Int) {

    companion object {
        private val defaultPool: ByteArrayPool = ByteArrayPool(1, 1)

        fun getInstance(): ByteArrayPool {
            return defaultPool
        }
    }

    /**
     * Counts arrays created by allocate since the last clear, guarded by lock; once it reaches
     * maxSize, acquire can only get arrays that were released back.
     */
    private var allocatedCount: Int = 0
    private val pool: LinkedBlockingDeque<ByteArray> = LinkedBlockingDeque(maxSize)
    private val lock: ByteArray = ByteArray(0)

    /**
     * First tries without waiting; if the queue is empty and the cap is reached, it waits
     * Long.MAX_VALUE milliseconds for a release, so the NullPointerException is only reached when
     * that wait yields nothing, such as after an interrupt.
     */
    fun acquire(): ByteArray {
        var ret: ByteArray? = acquire(0, TimeUnit.MILLISECONDS)
        if (null == ret) {
            ret = acquire(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
        }
        return ret ?: throw NullPointerException("force get bytes is null.");
    }

    /**
     * Returns null when nothing was released within the timeout and maxSize arrays have already
     * been created.
     */
    fun acquire(timeout: Long, timeUnit: TimeUnit): ByteArray? {
        var ret: ByteArray? = pollPooled(timeout, timeUnit)
        if (ret == null) {
            ret = allocate()
        }
        return ret
    }

    private fun pollPooled(timeout: Long, timeUnit: TimeUnit): ByteArray? {
        // 等待时不持有锁，以便其他线程可以归还缓存
        return try {
            this.pool.poll(timeout, timeUnit)
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
            null
        }
    }

    private fun allocate(): ByteArray? {
        return synchronized(this.lock) {
            if (this.allocatedCount >= this.maxSize) {
                null
            } else {
                this.allocatedCount++
                ByteArray(this.bufferSize)
            }
        }
    }

    /**
     * Queues the array only if its length equals bufferSize and the queue holds fewer than
     * maxSize, and reports whether it was queued; with bufferSize 1024, a 512-byte array returns
     * false without taking the lock.
     */
    fun release(bytes: ByteArray) = bytes.size == this.bufferSize && synchronized(this.pool) {
        if (this.pool.size >= this.maxSize) {
            false
        } else {
            this.pool.offer(bytes)
            true
        }
    }

    /**
     * Arrays still held by callers stay valid and can be released back afterwards.
     */
    fun clear() {
        synchronized(this.pool) {
            this.pool.clear();
        }
        synchronized(this.lock) {
            this.allocatedCount = 0;
        }
    }

    /**
     * Compares configuration only, so two distinct pools with the same sizes are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ByteArrayPool) return false

        if (bufferSize != other.bufferSize) return false
        if (maxSize != other.maxSize) return false

        return true
    }

    override fun hashCode(): Int {
        var result = bufferSize
        result = 31 * result + maxSize
        return result
    }
}
