/*
 * Adds a completion signal to CommonCallback, which also defaults to doing nothing.
 */
package com.ixlaren.memobile

interface CompleteCallback<in T> : CommonCallback<T> {
    fun onComplete() {}
}
