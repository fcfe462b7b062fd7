package com.ixlaren.gdmail.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * One answer of the mail (GDMail) server: {"code", "msg", "data"}. The fields of "data" are read
 * with {@link #asClz(String, Type)}.
 */
public class GdModel {

    private static final Gson GSON = new Gson();

    private final String code;
    private final String msg;
    private final JsonObject data;

    private GdModel(String code, String msg, JsonObject data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    /**
     * Fails when the body is no JSON object or its code is not a success code ("0", "200" or
     * "success").
     */
    public static GdModel parse(String body) throws IOException {
        JsonObject root;
        try {
            root = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new IOException("mail server answer is no JSON object: " + body, e);
        }
        String code = root.has("code") && !root.get("code").isJsonNull() ? root.get("code").getAsString() : null;
        String msg = root.has("msg") && !root.get("msg").isJsonNull() ? root.get("msg").getAsString() : null;
        if (!"0".equals(code) && !"200".equals(code) && !"success".equalsIgnoreCase(code)) {
            throw new IOException("mail server refused: " + code + " " + msg);
        }
        JsonElement data = root.get("data");
        return new GdModel(code, msg, data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject());
    }

    /**
     * The field key of "data" as the given type, or null when it is absent.
     */
    public <T> T asClz(String key, Type type) {
        JsonElement element = data.get(key);
        if (element == null || element.isJsonNull()) {
            return null;
        }
        return GSON.fromJson(element, type);
    }
}
