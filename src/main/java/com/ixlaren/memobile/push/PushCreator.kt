/*
 * Contract for each push backend: a priority, its PushCreatorConfig entry, and a factory returning
 * an IPush or null.
 */
package com.ixlaren.memobile.push

import android.content.Context

import com.ixlaren.memobile.push.bean.PushObj

interface PushCreator {

    fun getPriority(): Int {
        // Priority is 1 unless overridden.
        return 1
    }

    fun getPushCreatorConfig(): PushCreatorConfig

    fun createPush(
        pushObjects: Map<String, PushObj>, pushObjKeys: List<String>, osVersion: String,
        context: Context
    ): IPush?
}
