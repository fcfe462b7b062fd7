/*
 * Immutable configuration filled through Builder, which collects string values and a DeviceInfo
 * and copies them when build() runs. Typed getters parse the stored text on every call. They fall
 * back to the default when a key is absent or blank, but an unparsable int throws. put(Settings)
 * merges another instance into a builder, so later puts override earlier keys.
 */
package com.ixlaren.settings;

import com.ixlaren.common.unit.TimeValue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's configuration: string values by key, read as the type the caller asks for, plus the
 * device description.
 */
public class Settings {

    /**
     * Holds no values and a null DeviceInfo, so driveInfo() on it returns null.
     */
    public static final Settings EMPTY = builder().build();

    private final Map<String, String> values;
    private final DeviceInfo deviceInfo;

    private Settings(Map<String, String> values, DeviceInfo deviceInfo) {
        // Copying before wrapping keeps later Builder puts out of instances already built, and
        // getAsMap hands out this read-only view.
        this.values = Collections.unmodifiableMap(new HashMap<>(values));
        this.deviceInfo = deviceInfo;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getString(String key) {
        return values.get(key);
    }

    public String getString(String key, String defaultValue) {
        String value = values.get(key);
        return value == null ? defaultValue : value;
    }

    public int getInt(String key, int defaultValue) {
        String value = values.get(key);
        // Blank text counts as absent: "  " gives the default, while " 42 " parses as 42 after
        // trimming.
        if (value == null || value.trim().isEmpty()) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            // A bad value is reported rather than replaced by the default: "abc" under key "x"
            // throws and names both.
            throw new IllegalArgumentException("Failed to parse int setting [" + key + "] with value [" + value + "]", e);
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = values.get(key);
        if (value == null || value.trim().isEmpty()) {
            return defaultValue;
        }
        // parseBoolean is true only for "true" in any case, so other non-blank text such as "yes"
        // or "1" gives false, not the default.
        return Boolean.parseBoolean(value.trim());
    }

    public TimeValue getAsTime(String key, TimeValue defaultValue) {
        return TimeValue.parseTimeValue(values.get(key), defaultValue);
    }

    public DeviceInfo driveInfo() {
        return deviceInfo;
    }

    public Map<String, String> getAsMap() {
        return values;
    }

    public static class Builder {
        private final Map<String, String> values = new HashMap<>();
        private DeviceInfo deviceInfo;

        public Builder put(String key, Object value) {
            // A null value is kept as null, which the getters treat as absent; any other object is
            // stored as its String.valueOf text, e.g. 30 becomes "30".
            values.put(key, value == null ? null : String.valueOf(value));
            return this;
        }

        public Builder put(Settings settings) {
            values.putAll(settings.values);
            // A merged instance without DeviceInfo keeps the one already set on this builder.
            if (settings.deviceInfo != null) {
                deviceInfo = settings.deviceInfo;
            }
            return this;
        }

        public Builder driveInfo(DeviceInfo deviceInfo) {
            this.deviceInfo = deviceInfo;
            return this;
        }

        public Settings build() {
            return new Settings(values, deviceInfo);
        }
    }
}
