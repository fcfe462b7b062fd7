/*
 * Holds the id, action and data object of one socket request and converts it to and from that JSON
 * form. newRequest gives an outgoing request a new UUID, while emptyRequest followed by readFrom
 * rebuilds one received from the wire. putData adds fields one at a time, and jsonParameter wraps
 * data so asClass can read it as a typed object.
 */
package com.ixlaren.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixlaren.common.util.GsonUtils;
import com.ixlaren.common.util.UuidUtils;

/**
 * A named request of the IM socket: {"id": ..., "action": ..., "data": {...}}. The client sends
 * them to the server, and the server sends them to the client's receive handlers.
 */
public class JimRequest extends BaseActionRequest {

    private String requestId;
    private String action;
    /**
     * Never null, because setData replaces null with an empty object, so toJson always writes a
     * data object.
     */
    private JsonObject data = new JsonObject();

    public static JimRequest newRequest(String action) {
        JimRequest request = new JimRequest();
        request.requestId = UuidUtils.getUUID();
        request.action = action;
        return request;
    }

    /**
     * A request to be filled from the wire with readFrom.
     */
    public static JimRequest emptyRequest() {
        return new JimRequest();
    }

    public JimRequest putData(String key, Object value) {
        // A null value is stored as JsonNull under the key, and a repeated key replaces the
        // earlier value.
        data.add(key, GsonUtils.gson().toJsonTree(value));
        return this;
    }

    protected void setData(JsonObject data) {
        this.data = data == null ? new JsonObject() : data;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getAction() {
        return action;
    }

    /**
     * Wraps only data under "data", so the wrapper's code and msg stay null.
     */
    public JsonParameter jsonParameter() {
        JsonObject object = new JsonObject();
        object.add("data", data);
        return new JsonParameter().fromJsonObject(object);
    }

    public <T> T asClass(Class<T> clz) {
        return jsonParameter().asClass(clz);
    }

    public JsonObject toJson() {
        JsonObject object = new JsonObject();
        object.addProperty("id", requestId);
        object.addProperty("action", action);
        object.add("data", data);
        return object;
    }

    public JimRequest readFrom(JsonObject object) {
        JsonElement id = object.get("id");
        // A missing or null id becomes null; an id that is an object or array makes getAsString
        // throw.
        requestId = id == null || id.isJsonNull() ? null : id.getAsString();
        JsonElement name = object.get("action");
        action = name == null || name.isJsonNull() ? null : name.getAsString();
        JsonElement body = object.get("data");
        // A data that is not an object, for example an array, is replaced by an empty object.
        setData(body != null && body.isJsonObject() ? body.getAsJsonObject() : null);
        return this;
    }
}
