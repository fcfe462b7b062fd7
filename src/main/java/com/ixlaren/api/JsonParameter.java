package com.ixlaren.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A server reply or request body: {"code": ..., "msg": ..., "data": ...}.
 */
public class JsonParameter {

    private static final Gson GSON = new Gson();

    private String code;
    private String msg;
    private JsonElement data;

    public JsonParameter fromJsonObject(JsonObject object) {
        if (object != null) {
            code = string(object, "code");
            msg = string(object, "msg");
            data = object.get("data");
        }
        return this;
    }

    private static String string(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public JsonElement getData() {
        return data;
    }

    /**
     * The data as an instance of clz; null without data.
     */
    public <T> T asClass(Class<T> clz) {
        return data == null || data.isJsonNull() ? null : GSON.fromJson(data, clz);
    }

    /**
     * The data object as a map (numbers come as Double); null without data.
     */
    public MapObject asMapObject() {
        return data == null || !data.isJsonObject() ? null
                : new MapObject(GSON.<Map<String, Object>>fromJson(data, new TypeToken<Map<String, Object>>() {
                }.getType()));
    }

    /**
     * The data object's fields by name.
     */
    public static class MapObject extends LinkedHashMap<String, Object> {

        MapObject(Map<String, Object> values) {
            super(values);
        }

        /**
         * The field as text; null when it is missing or null.
         */
        public String getString(String key) {
            Object value = get(key);
            return value == null ? null : String.valueOf(value);
        }
    }
}
