/*
 * Builds the OPPO push client, but only when the OPPO SDK reports the device supports push and at
 * least one key is given; otherwise createPush returns null.
 */
package com.ixlaren.memobile.push

import android.content.Context

import com.ixlaren.memobile.push.bean.PushObj

class OPPOPushCreator : PushCreator {
    override fun getPushCreatorConfig(): PushCreatorConfig {
        return PushCreatorConfig.OPPO
    }

    override fun getPriority(): Int {
        // Keeps the interface default priority of 1.
        return super.getPriority()
    }

    override fun createPush(
        pushObjects: Map<String, PushObj>,
        pushObjKeys: List<String>,
        osVersion: String,
        context: Context
    ): IPush? {
        if (com.coloros.mcssdk.PushManager.isSupportPush(context) && pushObjKeys.isNotEmpty()) {
            // Only the first key is used; a missing entry or one failing isValidate gives null and
            // later keys are not tried.
            return pushObjects[pushObjKeys[0]]?.run {//取第一个
                if (isValidate()) {
                    OPPOPush(this)
                } else {
                    null
                }
            }
        }
        return null
    }
}
