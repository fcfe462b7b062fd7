/*
 * User identified by id: equality and hash use only id, so two users with the same id but
 * different names are equal.
 */
package com.ixlaren.memobile

import android.support.annotation.Keep

@Keep
data class NamedUser(
    val id: String,
    val name: String
) {
    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            javaClass != other?.javaClass -> false
            else -> {
                other as NamedUser
                id == other.id
            }
        }
    }
}
