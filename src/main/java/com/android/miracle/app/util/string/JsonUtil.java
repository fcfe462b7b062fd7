/*
 * Classifies JSON text and parses it with fastjson into a JSONObject, a JSONArray, a typed object
 * or serialized text. getJSONType picks the kind from the first non-blank character and confirms
 * it with a trial parse. getJsonObjectOrJsonArray relies on that check, then parses the same text
 * a second time to return the result.
 */
package com.android.miracle.app.util.string;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * JSON 工具类（fastjson）
 */
public class JsonUtil {

    public enum JSON_TYPE {
        JSON_TYPE_OBJECT, JSON_TYPE_ARRAY, JSON_TYPE_INVALID
    }

    /** 判断文本是JSON对象、JSON数组还是都不是 */
    public static JSON_TYPE getJSONType(String str) {
        if (str == null) {
            return JSON_TYPE.JSON_TYPE_INVALID;
        }
        // Surrounding white space is dropped, so "  [1,2] " is classed by its '[' and counts as an
        // array.
        String s = str.trim();
        if (s.length() == 0) {
            return JSON_TYPE.JSON_TYPE_INVALID;
        }
        // A parse exception from malformed text that starts with a brace or bracket becomes
        // JSON_TYPE_INVALID instead of being thrown.
        try {
            if (s.charAt(0) == '{') {
                JSON.parseObject(s);
                return JSON_TYPE.JSON_TYPE_OBJECT;
            } else if (s.charAt(0) == '[') {
                JSON.parseArray(s);
                return JSON_TYPE.JSON_TYPE_ARRAY;
            }
        } catch (Exception e) {
            return JSON_TYPE.JSON_TYPE_INVALID;
        }
        // Text starting with any other character, such as a bare number or a quoted string, is
        // classed as invalid.
        return JSON_TYPE.JSON_TYPE_INVALID;
    }

    public static String getJsonStringByObject(Object obj) {
        return JSON.toJSONString(obj);
    }

    public static JSONObject getJsonObject(String str) {
        return JSON.parseObject(str);
    }

    public static JSONArray getJsonArray(String str) {
        return JSON.parseArray(str);
    }

    /** 对象文本得JSONObject，数组文本得JSONArray，其它为null */
    public static Object getJsonObjectOrJsonArray(String str) {
        // Null, blank or invalid text returns null, and no parse exception reaches the caller.
        switch (getJSONType(str)) {
            case JSON_TYPE_OBJECT:
                return getJsonObject(str);
            case JSON_TYPE_ARRAY:
                return getJsonArray(str);
            default:
                return null;
        }
    }

    public static <T> T getT(String str, Class<T> clazz) {
        return JSON.parseObject(str, clazz);
    }
}
