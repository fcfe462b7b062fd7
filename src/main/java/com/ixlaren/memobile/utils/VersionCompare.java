package com.ixlaren.memobile.utils;

/**
 * Compares dotted version strings ("7.1.2") part by part as numbers.
 */
public class VersionCompare {

    /**
     * Negative, zero or positive as v1 is lower, equal or higher than v2. A version that cannot be
     * read counts as lower (-1); missing parts count as 0.
     */
    public static int safeCompareVersion(String v1, String v2) {
        try {
            String[] a = v1.trim().split("\\.");
            String[] b = v2.trim().split("\\.");
            int n = Math.max(a.length, b.length);
            for (int i = 0; i < n; i++) {
                int x = i < a.length ? Integer.parseInt(a[i].replaceAll("[^0-9].*$", "")) : 0;
                int y = i < b.length ? Integer.parseInt(b[i].replaceAll("[^0-9].*$", "")) : 0;
                if (x != y) {
                    return x < y ? -1 : 1;
                }
            }
            return 0;
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
