/*
 * Contract for building a non-null IPush from a Context.
 */
package com.ixlaren.memobile.push

import android.content.Context

interface PushStrategy {
    fun createPush(context: Context): IPush
}
