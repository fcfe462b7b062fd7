/*
 * Turns a bean into a name-to-value map by reflection, reading the instance fields declared by its
 * class and superclasses; a null bean gives an empty map.
 */
package com.ixlaren.mmbusinesslogiclayer.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Reflection helpers for beans.
 */
public final class FieldUtils {

    private FieldUtils() {
    }

    /**
     * The bean's non-static fields (its class's and its superclasses') by name; null values are
     * left out.
     */
    public static Map<String, Object> bean2Map(Object bean) {
        Map<String, Object> map = new HashMap<>();
        if (bean == null) {
            return map;
        }
        // Walks from the runtime class up the superclass chain and stops before Object, so
        // Object's own fields are never read.
        for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Static and compiler-made fields are skipped. The subclass is visited first, so a
                // superclass field whose name is already taken is skipped and the subclass's value
                // wins.
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || map.containsKey(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    Object value = field.get(bean);
                    if (value != null) {
                        map.put(field.getName(), value);
                    }
                } catch (IllegalAccessException ignored) {
                    // not readable
                }
            }
        }
        return map;
    }
}
