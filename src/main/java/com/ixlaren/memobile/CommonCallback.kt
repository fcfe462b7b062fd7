/*
 * Result and error callback; both methods default to doing nothing.
 */
package com.ixlaren.memobile

interface CommonCallback<in T> {
    fun onResult(t: T) {}
    fun onException(ex: Throwable) {}
}
