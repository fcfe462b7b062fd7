/*
 * Passes JSON conversion through to JSONUtil and returns null without calling it when an input is
 * null.
 */
package com.ixlaren.memobile.cache

import com.ixlaren.annotations.XRoute
import com.ixlaren.memobile.utils.json.JSONUtil
import java.lang.reflect.Type

@XRoute(path = "/cache/service/json")
class JsonCacheServiceImpl : JsonCacheService {
    override fun object2Json(instance: Any?): String? {
        return instance?.let { JSONUtil.toJSONString(it) }
    }

    /**
     * Parsing runs only when both the text and the target type are non-null; if either is null,
     * the result is null.
     */
    override fun <T> parseObject(input: String?, clazz: Type?): T? {
        return input?.let { clazz?.let { clz -> JSONUtil.parseType<T>(it, clz) } }
    }

    override fun init() {
    }

}
