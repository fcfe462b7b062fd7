/*
 * Provides null-tolerant helpers for loosely typed maps such as Gson-parsed JSON: lookup along a
 * key path, string and int conversion with fallbacks, and copying into a string-keyed map.
 */
package com.ixlaren.memobile.plugins;

import java.util.HashMap;
import java.util.Map;

public class ParseUtils {

    /**
     * Walks nested maps one key at a time. Every key but the last must yield a Map, otherwise the
     * result is null; the last key's value is returned whatever its type. For example,
     * {"data":{"url":"x"}} with ["data","url"] gives "x". A null or empty path returns data
     * itself.
     */
    public static Object parse(Map data, String[] params) {
        if(params != null && params.length != 0){
            Object result = null;
            for (int i = 0;i< params.length;i++) {
                result = data.get(params[i]);
                if(i == params.length - 1) {
                } else {
                    if(result == null || !(result instanceof Map)) {
                        return null;
                    }
                    data = (Map) result;
                }
            }
            return result;
        }  else {
            return data;
        }
    }

    public static Object parse(Map data, String params){
        if(params != null) {
            // Spaces are removed and the text is split on '/', so "data / url" becomes
            // ["data","url"]. A null path returns the whole map.
            return parse(data, params.replaceAll(" ", "").split("/"));
        }
        return parse(data, new String[]{});
    }

    public static String toStr(Object obj) {
        if(obj == null) {
            return null;
        }
        return obj.toString();
    }

    public static int toInt(String str, int defaultValue) {
        if (str == null) {
            return defaultValue;
        }
        try{
            // Parsing through Double accepts decimals and truncates them, so "3.9" gives 3. Any
            // parse failure returns defaultValue.
            return Double.valueOf(str).intValue();
        }catch (Throwable e) {

        }
        return defaultValue;
    }

    public static Map<String, Object> toMap(Object param) {
        Map<String, Object> result;
        // A null or non-Map input gives a new empty map. Otherwise the result is a new map whose
        // keys are the originals' toString forms.
        if (param == null || !(param instanceof Map)) {
            return new HashMap<>();
        } else {
            result = new HashMap<>();
            Map o = (Map) param;
            for (Object key : o.keySet()) {
                result.put(key.toString(), o.get(key));
            }
        }
        return result;
    }

}
