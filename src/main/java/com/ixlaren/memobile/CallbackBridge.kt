/*
 * Keeps an ordered list of callbacks of type T and lets callers call each one in turn; every
 * method holds the same lock, so adding, removing and calling never overlap.
 */
package com.ixlaren.memobile

import java.util.concurrent.CopyOnWriteArrayList

open class CallbackBridge<T> {
    private val mCallbacks = CopyOnWriteArrayList<T>()
    private val mLock = Any()
    
    /**
     * A callback that adds or removes callbacks while being called does not change the current
     * pass, because the copy-on-write list iterates a snapshot.
     */
    fun callback(methods: T.() -> Unit) {
        synchronized(mLock) {
            mCallbacks.forEach {
                methods(it)
            }
        }
    }

    /**
     * Runs methods on each callback, for example to release it, then empties the list.
     */
    fun clear(methods: (T) -> Unit) {
        synchronized(mLock) {
            mCallbacks.forEach(methods)
            mCallbacks.clear()
        }
    }
    
    fun addCallback(vararg cbs: T) = synchronized(mLock) { cbs.forEach { mCallbacks.add(it) } }

    fun addFirst(cb: T) {
        synchronized(mLock) {
            mCallbacks.add(0, cb)
        }
    }

    fun removeCallback(cb: T) {
        synchronized(mLock) { mCallbacks.remove(cb) }
    }

    fun clear() = synchronized(mLock) {
        mCallbacks.clear()
    }
    
    /**
     * Skips any callback already present by equals; the inner addCallback takes the same lock
     * again, which is allowed because the lock is reentrant.
     */
    fun addCallbackIfNotExist(vararg cbs: T) {
        synchronized(mLock) {
            cbs.forEach { 
                val exist = mCallbacks.contains(it)
                when (exist) {
                    false -> addCallback(it)
                    else -> {}
                }
            }
        }
    }
}
