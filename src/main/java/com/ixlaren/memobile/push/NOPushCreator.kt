/*
 * A fallback creator that ignores all of its inputs and always returns NoPush.EMPTY.
 */
package com.ixlaren.memobile.push

import android.content.Context

import com.ixlaren.memobile.push.bean.PushObj

class NOPushCreator : PushCreator
{
    // A value of 100 sorts this creator after any with a smaller priority. Its result is never
    // null, so reaching it ends DefaultPushStrategy's search.
    override fun getPriority(): Int = 100
    override fun getPushCreatorConfig(): PushCreatorConfig = PushCreatorConfig.NO_PUSH

    override fun createPush(
        pushObjects: Map<String, PushObj>,
        pushObjKeys: List<String>,
        osVersion: String,
        context: Context,
    ): IPush
    {
        return NoPush.EMPTY
    }
}
