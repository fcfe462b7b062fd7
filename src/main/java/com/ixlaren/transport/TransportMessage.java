/*
 * Header store shared by transport requests and responses. The map is created on the first put and
 * keeps insertion order, and putting a key again overwrites its value.
 */
package com.ixlaren.transport;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Headers carried by every request and response of the transport layer.
 */
public abstract class TransportMessage {

    /**
     * Null until the first put, so a message without headers allocates no map.
     */
    private Map<String, Object> headers;

    public void putHeader(String key, Object value) {
        if (headers == null) {
            headers = new LinkedHashMap<>();
        }
        headers.put(key, value);
    }

    public void putHeaders(Map<String, Object> values) {
        if (values != null) {
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                putHeader(entry.getKey(), entry.getValue());
            }
        }
    }

    public Object getHeader(String key) {
        return headers == null ? null : headers.get(key);
    }

    public Map<String, Object> getHeaders() {
        // Returns the live map, or null if no header was ever put, so callers must check for null.
        return headers;
    }
}
