package com.ixlaren.mmbusinesslogiclayer.mapper;

import java.util.HashMap;
import java.util.Map;

/**
 * A message body or parameter map with typed reads; numbers may come as numbers or as text (JSON
 * numbers arrive as Double).
 */
public class SimpleMap extends HashMap<String, Object> {

    public SimpleMap() {
    }

    public SimpleMap(Map<String, ?> values) {
        if (values != null) {
            putAll(values);
        }
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        Object value = get(key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value == null ? defaultValue : Boolean.parseBoolean(String.valueOf(value));
    }

    /**
     * 0 when the key is absent or its value is no number.
     */
    public double getDouble(String key) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value != null) {
            try {
                return Double.parseDouble(String.valueOf(value).trim());
            } catch (NumberFormatException ignored) {
                // not a number
            }
        }
        return 0;
    }
}
