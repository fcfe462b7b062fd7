/*
 * Picks the push implementation for the running device. Creators whose filter accepts the
 * manufacturer are collected, ordered by priority, and asked in turn to build an IPush from the
 * named configs parsed from BuildConfig.PUSH_CONFIG. The first non-null result wins; if none is
 * returned, an exception is thrown.
 */
package com.ixlaren.memobile.push

import android.content.Context
import android.os.Build

import com.google.gson.reflect.TypeToken
import com.ixlaren.common.util.GsonUtils
import com.ixlaren.memobile.BuildConfig
import com.ixlaren.memobile.push.bean.NamedPushConfig
import com.ixlaren.memobile.push.bean.PushObj
import java.util.Locale

class DefaultPushStrategy : PushStrategy
{
    override fun createPush(context: Context): IPush
    {
        val matches = mutableListOf<PushCreator>()
        // Locale.ROOT makes the lowercasing independent of the device language, so the filters see
        // the same string on every device.
        val manufacturer = Build.MANUFACTURER.lowercase(Locale.ROOT)
        for (pushConfig in PushCreatorConfig.values())
        {
            if (pushConfig.filter.invoke(manufacturer))
            {
                matches += pushConfig.creator.invoke()
            }
        }
        // The sort is ascending, so a creator with priority 10 is tried before one with priority
        // 100.
        val sortedMatches = matches.sortedBy { it.getPriority() }
        val osVersion = Build.VERSION.RELEASE
        val configJson = BuildConfig.PUSH_CONFIG

        val namedPushConfigList =
            GsonUtils.toClass<List<NamedPushConfig>>(configJson, object : TypeToken<List<NamedPushConfig>>() {}.type)
        val pushObjMap = hashMapOf<String, PushObj>()
        // If two entries share a name, the later one overwrites the earlier one in the map.
        namedPushConfigList.forEach {
            pushObjMap[it.name] = it.config
        }
        sortedMatches.forEach {
            val supportedPushKeys = it.getPushCreatorConfig().supportPushKeys
            val push = it.createPush(pushObjMap, supportedPushKeys, osVersion, context)
            if (null != push)
            {
                return push
            }
        }
        throw UnsupportedOperationException("找不到对应设备的PUSH策略！")
    }
}
