package com.ixlaren.common.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Named values handed along with a call; a null value removes the name.
 */
public class Attributes {

    private final Map<String, Object> attributes = new ConcurrentHashMap<>();

    public void setAttribute(String key, Object value) {
        if (value == null) {
            attributes.remove(key);
        } else {
            attributes.put(key, value);
        }
    }

    public void setAttribute(Map<String, ?> values) {
        if (values != null) {
            for (Map.Entry<String, ?> entry : values.entrySet()) {
                setAttribute(entry.getKey(), entry.getValue());
            }
        }
    }

    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    /**
     * Null when the name is unset or its value is of another type.
     */
    public <T> T getAttribute(String key, Class<T> clz) {
        Object value = attributes.get(key);
        return clz.isInstance(value) ? clz.cast(value) : null;
    }

    public Object removeAttribute(String key) {
        return attributes.remove(key);
    }
}
