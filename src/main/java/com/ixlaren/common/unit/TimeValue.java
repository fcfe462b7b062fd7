/*
 * Pairs a duration with its TimeUnit, and converts to seconds or milliseconds through TimeUnit on
 * demand.
 */
package com.ixlaren.common.unit;

import java.util.concurrent.TimeUnit;

/**
 * A duration with its unit; settings give it as "10s", "500ms", "2m", "1h" or plain milliseconds.
 */
public class TimeValue {

    private final long duration;
    private final TimeUnit timeUnit;

    public TimeValue(long millis) {
        this(millis, TimeUnit.MILLISECONDS);
    }

    public TimeValue(long duration, TimeUnit timeUnit) {
        this.duration = duration;
        this.timeUnit = timeUnit;
    }

    public static TimeValue timeValueMillis(long millis) {
        return new TimeValue(millis, TimeUnit.MILLISECONDS);
    }

    public static TimeValue timeValueSeconds(long seconds) {
        return new TimeValue(seconds, TimeUnit.SECONDS);
    }

    /**
     * TimeUnit.toMillis saturates at Long.MAX_VALUE instead of wrapping on overflow.
     */
    public long millis() {
        return timeUnit.toMillis(duration);
    }

    public long getDuration() {
        return duration;
    }

    public TimeUnit getTimeUnit() {
        return timeUnit;
    }

    /**
     * Truncates, so 1500 milliseconds gives 1.
     */
    public long seconds() {
        return timeUnit.toSeconds(duration);
    }

    /**
     * Null or blank input returns defaultValue unchanged, so the result can be null if
     * defaultValue is. Only whole numbers parse, so "1.5s" becomes an IllegalArgumentException.
     */
    public static TimeValue parseTimeValue(String value, TimeValue defaultValue) {
        if (value == null || value.trim().isEmpty()) {
            return defaultValue;
        }
        String v = value.trim().toLowerCase();
        try {
            // "ms" must be tested before "s" because "500ms" also ends in s. "2m" reaches the
            // minutes branch only because it ends in neither.
            if (v.endsWith("ms")) {
                return new TimeValue(Long.parseLong(v.substring(0, v.length() - 2).trim()), TimeUnit.MILLISECONDS);
            } else if (v.endsWith("s")) {
                return new TimeValue(Long.parseLong(v.substring(0, v.length() - 1).trim()), TimeUnit.SECONDS);
            } else if (v.endsWith("m")) {
                return new TimeValue(Long.parseLong(v.substring(0, v.length() - 1).trim()), TimeUnit.MINUTES);
            } else if (v.endsWith("h")) {
                return new TimeValue(Long.parseLong(v.substring(0, v.length() - 1).trim()), TimeUnit.HOURS);
            }
            // A bare number is milliseconds, so "250" gives 250 ms.
            return new TimeValue(Long.parseLong(v), TimeUnit.MILLISECONDS);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Failed to parse time value [" + value + "]", e);
        }
    }

    @Override
    public String toString() {
        // Prints the duration and the enum name, such as "10 SECONDS".
        return duration + " " + timeUnit;
    }
}
