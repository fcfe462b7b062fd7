/*
 * Builds a JimRequest with a fresh id and action, then takes its data from the body's Gson tree.
 */
package com.ixlaren.api;

import com.google.gson.JsonElement;
import com.ixlaren.common.util.GsonUtils;

/**
 * A JimRequest whose data is a request object's fields.
 */
public class JimCustomRequest extends JimRequest {

    public static JimCustomRequest newRequest(String action, Object body) {
        JimCustomRequest request = new JimCustomRequest();
        // Copies the id and action by passing a new JimRequest through its JSON form, because the
        // fields are private.
        request.readFrom(JimRequest.newRequest(action).toJson());
        JsonElement data = GsonUtils.gson().toJsonTree(body);
        // A body that does not serialize to a JSON object, such as a string, a list or null,
        // leaves data as an empty object.
        request.setData(data != null && data.isJsonObject() ? data.getAsJsonObject() : null);
        return request;
    }
}
