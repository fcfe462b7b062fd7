package com.ixlaren.http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reflection helpers of the http package.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * The first type argument a class gives its generic superclass or one of its interfaces, as
     * in new Listener&lt;String&gt;(){} giving String; null when there is none.
     */
    public static Type getFirstParameterType(Class<?> clz) {
        for (Class<?> c = clz; c != null && c != Object.class; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                return ((ParameterizedType) superType).getActualTypeArguments()[0];
            }
            for (Type type : c.getGenericInterfaces()) {
                if (type instanceof ParameterizedType) {
                    return ((ParameterizedType) type).getActualTypeArguments()[0];
                }
            }
        }
        return null;
    }
}
