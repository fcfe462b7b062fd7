/*
 * Builds a VIVOPush only when the OS version is at least 7.1, the key list is non-empty, and the
 * PushObj under the first key exists and passes isValidate; in every other case it returns null.
 */
package com.ixlaren.memobile.push

import android.content.Context
import com.ixlaren.memobile.push.bean.PushObj
import com.ixlaren.memobile.utils.VersionCompare

class VIVOPushCreator : PushCreator {
    override fun getPushCreatorConfig(): PushCreatorConfig {
        return PushCreatorConfig.VIVO
    }

    override fun createPush(pushObjects: Map<String, PushObj>,
                            pushObjKeys: List<String>,
                            osVersion: String,
                            context: Context): IPush? {
        var result: IPush? = null
        if (isOSSupported(osVersion) && pushObjKeys.isNotEmpty()) {
            pushObjects[pushObjKeys[0]]?.let {
                if (it.isValidate()) {
                    result = VIVOPush(it)
                }
            }
        }
        return result
    }

    private fun isOSSupported(osVersion: String): Boolean {
        // A result of 0 or more accepts equal versions: "7.1" passes, "7.0" does not.
        return VersionCompare.safeCompareVersion(osVersion, "7.1") >= 0
    }
}
