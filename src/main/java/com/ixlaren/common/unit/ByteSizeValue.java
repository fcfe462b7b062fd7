/*
 * Holds a byte count, and builds one from text by stripping an optional b suffix, then an optional
 * k, m or g suffix, before scaling the number that remains.
 */
package com.ixlaren.common.unit;

/**
 * A size in bytes, parsed from "512", "10k", "2M", "1g" (binary units, case ignored).
 */
public class ByteSizeValue {

    private final long bytes;

    public ByteSizeValue(long bytes) {
        this.bytes = bytes;
    }

    public long bytes() {
        return bytes;
    }

    /**
     * Trace for "1.5Mb": it lowercases to "1.5mb", the b is dropped, m sets 1048576 and is
     * dropped, and 1.5 times 1048576 gives 1572864. Fractions are truncated by the long cast. A
     * lone "b" leaves an empty string, which fails to parse. A null value throws
     * NullPointerException at trim.
     */
    public static ByteSizeValue parseBytesSizeValue(String value) {
        String v = value.trim().toLowerCase();
        if (v.endsWith("b")) {
            v = v.substring(0, v.length() - 1);
        }
        long multiplier = 1;
        if (v.endsWith("k")) {
            multiplier = 1024L;
        } else if (v.endsWith("m")) {
            multiplier = 1024L * 1024;
        } else if (v.endsWith("g")) {
            multiplier = 1024L * 1024 * 1024;
        }
        if (multiplier != 1) {
            v = v.substring(0, v.length() - 1);
        }
        try {
            return new ByteSizeValue((long) (Double.parseDouble(v.trim()) * multiplier));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Failed to parse byte size [" + value + "]", e);
        }
    }
}
