/*
 * Parses the server's answer. It keeps the request id, and keeps the whole object in a
 * JsonParameter that supplies the code, message and data.
 */
package com.ixlaren.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixlaren.common.util.GsonUtils;

import java.lang.reflect.Type;

/**
 * The server's answer to a JimRequest: {"id": the request's id, "code": ..., "msg": ..., "data": {...}}.
 */
public class JimResponse extends ActionResponse<JimResponse> {

    private String requestId;
    private JsonParameter parameter = new JsonParameter();

    @Override
    public void readFrom(JsonObject object) {
        JsonElement id = object.get("id");
        requestId = id == null || id.isJsonNull() ? null : id.getAsString();
        // The full object is parsed, so code and msg come from the top level and data from its
        // "data" field.
        parameter = new JsonParameter().fromJsonObject(object);
    }

    public String getRequestId() {
        return requestId;
    }

    @Override
    public boolean isSuccess() {
        // Success means the code equals ServerCode.SUCCEED, so a missing code counts as failure.
        return ServerCode.isSucceed(parameter.getCode());
    }

    @Override
    public String getCode() {
        return parameter.getCode();
    }

    public String getMsg() {
        return parameter.getMsg();
    }

    public JsonParameter.MapObject asMapObject() {
        return parameter.asMapObject();
    }

    public <T> T asClass(Class<T> clz) {
        return parameter.asClass(clz);
    }

    /**
     * One field of the data as the given type; null when data or the field is missing.
     */
    public <T> T asClass(String field, Type type) {
        JsonElement data = parameter.getData();
        if (data == null || !data.isJsonObject()) {
            return null;
        }
        JsonElement value = data.getAsJsonObject().get(field);
        // Gson converts the field with the given Type, so a generic Type, such as one from
        // TypeWrapper, keeps its type arguments.
        return value == null || value.isJsonNull() ? null : GsonUtils.gson().<T>fromJson(value, type);
    }
}
