/*
 * Wraps a Cancelable so that equality and hashing depend only on uniqueId, and sets treat two
 * wrappers with the same id as one entry. Cancel and the status checks go straight to the wrapped
 * object.
 */
package com.ixlaren.mmbusinesslogiclayer.http

import com.ixlaren.http.Cancelable

/**
 * 以 uniqueId 判等的 Cancelable 包装,其余操作交给 delegate.
 *
 */
class UniqueCancelable(val uniqueId:String,private val delegate:Cancelable):Cancelable{
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass means a subclass instance never equals a plain UniqueCancelable,
        // even when the ids match.
        if (javaClass != other?.javaClass) return false
        other as UniqueCancelable
        if (uniqueId != other.uniqueId) return false
        return true
    }

    override fun hashCode(): Int {
        return uniqueId.hashCode()
    }

    override fun cancel() {
        delegate.cancel()
    }

    override fun isCanceled(): Boolean = delegate.isCanceled()

    override fun isExecuted(): Boolean = delegate.isExecuted()

}
