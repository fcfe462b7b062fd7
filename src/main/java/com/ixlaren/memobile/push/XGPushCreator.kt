/*
 * Builds the XG push implementation from a map of push configs. createPush expects the key list to
 * name xinge, huawei, xiaomi and meizu in that order, and it reads the configs by position. It
 * wraps the xinge config and the other three in an XGObj for XGPush, and returns null when the
 * xinge entry is missing or not valid.
 */
package com.ixlaren.memobile.push

import android.content.Context

import com.ixlaren.memobile.push.bean.PushObj
import com.ixlaren.memobile.push.bean.XGObj

/**
 * Description: 信鸽的推送构造器<br>
 */
class XGPushCreator : PushCreator{

    override fun getPushCreatorConfig(): PushCreatorConfig {
        return PushCreatorConfig.XG
    }

    override fun createPush(pushObjects: Map<String, PushObj>, pushObjKeys: List<String>, osVersion: String, context: Context): IPush? {
        // Keys are read by index, so a list shorter than four throws IndexOutOfBoundsException
        // here whether or not assertions are enabled.
        val flag = pushObjKeys[0] == "xinge"
        assert(flag)
        val flag1 = pushObjKeys[1] == "huawei"
        assert(flag1)
        val flag2 = pushObjKeys[2] == "xiaomi"
        assert(flag2)
        val flag3 = pushObjKeys[3] == "meizu"
        assert(flag3)
        val pushObj = pushObjects[pushObjKeys[0]]
        if (pushObj != null) {
            if (pushObj.isValidate) {
                return XGPush(XGObj(pushObj
                        , pushObjects[pushObjKeys[1]]
                        , pushObjects[pushObjKeys[2]]
                        , pushObjects[pushObjKeys[3]]))
            }
        }
        return null
    }

    override fun getPriority(): Int {
        return 99
    }
}
