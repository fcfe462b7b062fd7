package com.ixlaren.common.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * One shared Gson for the SDK.
 */
public final class GsonUtils {

    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    public static Gson gson() {
        return GSON;
    }

    public static <T> T toClass(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T toClass(JsonElement json, Type type) {
        return json == null || json.isJsonNull() ? null : GSON.<T>fromJson(json, type);
    }

    /**
     * The element at a path of field names parted by "/" (e.g. "lastMessage/time"); null when a
     * step is missing or not an object.
     */
    public static JsonElement parse(JsonObject object, String path) {
        JsonElement current = object;
        for (String name : path.split("/")) {
            if (current == null || !current.isJsonObject()) {
                return null;
            }
            current = current.getAsJsonObject().get(name);
        }
        return current == null || current.isJsonNull() ? null : current;
    }

    public static String toStr(JsonElement element, String defaultValue) {
        return element == null || !element.isJsonPrimitive() ? defaultValue : element.getAsString();
    }

    public static long toLong(JsonElement element, long defaultValue) {
        try {
            return element == null || !element.isJsonPrimitive() ? defaultValue : element.getAsLong();
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
