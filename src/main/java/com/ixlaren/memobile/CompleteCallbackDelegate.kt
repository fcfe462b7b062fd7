/*
 * Wraps a CompleteCallback and passes result, exception and completion calls straight to it, so
 * none of them falls back to the empty defaults.
 */
package com.ixlaren.memobile

class CompleteCallbackDelegate<T>(val delegate: CompleteCallback<T>) : CompleteCallback<T> {
    override fun onException(ex: Throwable) {
        delegate.onException(ex)
    }

    override fun onResult(t: T) {
        delegate.onResult(t)
    }

    override fun onComplete() {
        delegate.onComplete()
    }
}
