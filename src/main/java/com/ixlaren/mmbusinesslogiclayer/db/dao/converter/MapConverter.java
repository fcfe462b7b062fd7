/*
 * Stores a Map property as a JSON string through JSONUtil and parses it back into a Map. Reading
 * first tries a normal parse; if that throws, the error is logged and the result of
 * parseObjectIndirect on the same text is returned instead.
 */
package com.ixlaren.mmbusinesslogiclayer.db.dao.converter;

import com.ixlaren.memobile.utils.json.JSONUtil;
import com.ixlaren.memobile.utils.log.VLogger;

import java.util.Map;

public class MapConverter {

    public Object convertToDatabaseValue(Object o) {
        return convertToDatabaseValue((Map) o);
    }

    public Object convertToEntityProperty(Object o) {
        return convertToEntityProperty((String) o);
    }

    /**
     * 从数据库转到实体Bean的属性
     */
    public Map convertToEntityProperty(String databaseValue) {
        return convertMaybeDuplicatedKey(databaseValue);
    }

    private Map convertMaybeDuplicatedKey(String databaseValue) {
        Map map;
        try {
            map = JSONUtil.parseObject(databaseValue, Map.class);
        } catch (Exception ex) {
            VLogger.e(ex, "MapConverter error!");
            // An exception thrown by this second parse is not caught here and reaches the caller.
            map = JSONUtil.parseObjectIndirect(databaseValue, Map.class);
        }
        return map;
    }

    /**
     * 从实体Bean的属性转到数据库
     */
    public String convertToDatabaseValue(Map entityProperty) {
        return JSONUtil.toJSONString(entityProperty);
    }
}
