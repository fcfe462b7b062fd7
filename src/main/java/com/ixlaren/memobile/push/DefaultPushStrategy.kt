package com.ixlaren.memobile.push

import android.content.Context
import android.os.Build

import com.google.gson.reflect.TypeToken
import com.ixlaren.common.util.GsonUtils
import com.ixlaren.memobile.push.bean.NamedPushConfig
import com.ixlaren.memobile.push.bean.PushObj
import java.util.Locale

class DefaultPushStrategy : PushStrategy
{
    // Tries each creator whose manufacturer filter matches, lowest priority value first, and
    // returns the first non-null push. It throws UnsupportedOperationException when every match
    // returns null.
    override fun createPush(context: Context): IPush
    {
        val matches = mutableListOf<PushCreator>()
        // Filters always receive the manufacturer in lower case.
        val manufacturer = Build.MANUFACTURER.lowercase(Locale.getDefault())
        for (pushConfig in PushCreatorConfig.values())
        {
            if (pushConfig.filter.invoke(manufacturer))
            {
                matches += pushConfig.creator.invoke()
            }
        }
        // sortedBy is stable, so creators with equal priority keep the declaration order of
        // PushCreatorConfig.values().
        val sortedMatches = matches.sortedBy { it.priority }
        val osVersion = Build.VERSION.RELEASE
        val configJson = """
            [{"name":"xinge","config":{"id":"XINGE_ACCESS_ID","key":"XINGE_ACCESS_KEY","secret":"null"}},{"name":"huawei","config":{"id":"HUAWEI_APP_ID","key":"null","secret":"HUAWEI_APP_SECRET"}},{"name":"xiaomi","config":{"id":"XIAOMI_APP_ID","key":"XIAOMI_APP_KEY","secret":"XIAOMI_APP_SECRET"}},{"name":"meizu","config":{"id":"MEIZU_APP_ID","key":"MEIZU_APP_KEY","secret":"MEIZU_APP_SECRET"}},{"name":"vivo","config":{"id":"VIVO_APP_ID","key":"VIVO_APP_KEY","secret":"VIVO_APP_SECRET"}},{"name":"oppo","config":{"id":"OPPO_APP_ID","key":"OPPO_APP_KEY","secret":"OPPO_APP_SECRET"}}]
        """.trimIndent()

        val namedPushConfigList =
            GsonUtils.toClass<List<NamedPushConfig>>(configJson, object : TypeToken<List<NamedPushConfig>>() {}.type)
        // Keyed by the "name" field. If a name appears twice, the later entry wins.
        val pushObjMap = hashMapOf<String, PushObj>()
        namedPushConfigList.forEach {
            pushObjMap[it.name] = it.config
        }
        sortedMatches.forEach {
            val supportedPushKeys = it.pushCreatorConfig.supportPushKeys
            val push = it.createPush(pushObjMap, supportedPushKeys, osVersion, context)
            // A null result means this creator declined, so the next match gets a turn.
            if (null != push)
            {
                return push
            }
        }
        throw UnsupportedOperationException("找不到对应设备的PUSH策略！")
    }
}
