package com.ixlaren.memobile.utils.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * JSON over Gson. The direct parsers throw on malformed input; the keyed readers and parseType
 * give null instead.
 */
public class JSONUtil {

    private static final Gson GSON = new Gson();

    public static String toJSONString(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Null when the text is not JSON of the type.
     */
    public static <T> T parseType(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> T parseObject(String json, Class<T> clz) {
        return GSON.fromJson(json, clz);
    }

    /**
     * Reads through the JSON tree first, where a key given twice keeps its last value.
     */
    public static <T> T parseObjectIndirect(String json, Class<T> clz) {
        JsonElement tree = JsonParser.parseString(json);
        return GSON.fromJson(tree, clz);
    }

    /**
     * The value under key of a JSON object, as clz; null when the key is absent or unreadable.
     */
    public static <T> T parseObject(String json, String key, Class<T> clz) {
        return parseObject(json, key, (Type) clz);
    }

    public static <T> T parseObject(String json, String key, Type type) {
        JsonElement value = member(json, key);
        if (value == null || value.isJsonNull()) {
            return null;
        }
        try {
            return GSON.fromJson(value, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * True for the text of a JSON object.
     */
    public static boolean isJsonCorrect(String json) {
        try {
            return json != null && JsonParser.parseString(json).isJsonObject();
        } catch (JsonSyntaxException e) {
            return false;
        }
    }

    /**
     * A primitive under key as text, or the JSON text of an object/array; null when absent.
     */
    public static String getAsString(String json, String key) {
        JsonElement value = member(json, key);
        if (value == null || value.isJsonNull()) {
            return null;
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private static JsonElement member(String json, String key) {
        try {
            JsonElement tree = JsonParser.parseString(json);
            if (!tree.isJsonObject()) {
                return null;
            }
            JsonObject object = tree.getAsJsonObject();
            return object.get(key);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
