/*
 * Flattens an object into a map of strings by reflection, reading its class and each superclass up
 * to, but not including, Object.
 */
package com.android.miracle.app.util.ui;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * 把请求实体转为参数集合：字段名为键，非空字段的值（文本）为值
 */
public class BeanResolveUtils {

    @SuppressWarnings("unchecked")
    public static Map<String, String> fillParams(Object bean) {
        Map<String, String> params = new HashMap<String, String>();
        // A null bean yields an empty map, not null.
        if (bean == null) {
            return params;
        }
        // Subclass fields are read first, so a superclass field with the same name overwrites the
        // subclass value; if both declare "id", the superclass value wins.
        for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // Static constants and compiler-added fields, such as an inner class's outer
                // reference, are left out.
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) {
                    continue;
                }
                f.setAccessible(true);
                Object value;
                try {
                    value = f.get(bean);
                } catch (IllegalAccessException e) {
                    continue;
                }
                if (value == null) {
                    continue;
                }
                // A Map field contributes its own entries under their own keys rather than the
                // field name; entries with a null key or value are dropped.
                if (value instanceof Map) {
                    // 额外的参数集合并入
                    for (Map.Entry<Object, Object> entry : ((Map<Object, Object>) value).entrySet()) {
                        if (entry.getKey() != null && entry.getValue() != null) {
                            params.put(entry.getKey().toString(), entry.getValue().toString());
                        }
                    }
                } else if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean) {
                    // Only text, number and boolean values are kept; fields of other types, such
                    // as lists, enums or nested objects, are skipped.
                    params.put(f.getName(), value.toString());
                }
            }
        }
        return params;
    }
}
