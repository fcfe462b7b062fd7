/*
 * Wraps a status code, where success means it equals DV_STATUS_SUCCESS.
 */
package com.ixlaren.documentviewer

open class DVResult internal constructor(private val status: Int) {

    fun isSuccess(): Boolean = status == DV_STATUS_SUCCESS
}
