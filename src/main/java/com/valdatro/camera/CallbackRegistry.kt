/*
 * Keeps a lock-guarded list of callbacks that subclasses invoke through dispatch, in registration
 * order.
 */
package com.valdatro.camera

/**
 * 数据分发注册表
 */
open class CallbackRegistry<T> {

    private val lock = Any()
    private val callbacks = mutableListOf<T>()

    protected open fun dispatch(methods: (method: T) -> Unit) {
        synchronized(lock) {
            // Iterating a copy lets a callback register or unregister on this thread, since the
            // lock is reentrant, without disturbing the loop.
            callbacks.toList().forEach(methods)
        }
    }

    open fun register(cb: T) {
        synchronized(lock) {
            callbacks.add(cb)
        }
    }

    open fun unregister(cb: T) {
        synchronized(lock) {
            callbacks.remove(cb)
        }
    }
}
