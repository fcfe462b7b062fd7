/*
 * Wraps a CommonCallback and passes each result and exception straight to it.
 */
package com.ixlaren.memobile

class CommonCallbackDelegate<T>(val delegate: CommonCallback<T>) : CommonCallback<T> {
    override fun onResult(t: T) = delegate.onResult(t)

    override fun onException(ex: Throwable) = delegate.onException(ex)
}
