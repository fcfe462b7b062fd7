/*
 * Keeps a static, thread-safe map from a response type to the converter that produces it,
 * preloaded for File and String.
 */
package com.ixlaren.http.convert;

import com.ixlaren.http.Converter;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

/**
 * register some convert for data response
 */
public class TypeRegister {

    //all registered convert
    private static final Map<Type, Converter<Response, ?>> ADAPTER_MAPPING = new ConcurrentHashMap<>();

    static {
        ADAPTER_MAPPING.put(File.class, new FileConverter());
        ADAPTER_MAPPING.put(String.class, new StringConvert());
    }

    /**
     * A second registration for the same type replaces the first.
     */
    public static <T> void register(Type type, Converter<Response, T> converter) {
        ADAPTER_MAPPING.put(type, converter);
    }

    public static void unregister(Type type) {
        ADAPTER_MAPPING.remove(type);
    }

    /**
     * Returns null for an unregistered type; the cast is unchecked, so a wrong R only fails where
     * the result is used.
     */
    public static <R> Converter<Response, R> getTypeConverter(Type type) {
        Converter<Response, ?> converter = ADAPTER_MAPPING.get(type);
        if (converter == null) {
            converter = null;
        }
        return (Converter<Response, R>) converter;
    }
}
