package com.ixlaren.utils;

import java.util.List;

/**
 * Joins strings with a separator.
 */
public final class JoinUtils {

    private JoinUtils() {
    }

    /**
     * The items in order with sep between them; "" for a null or empty list.
     */
    public static String join(List<String> items, String sep) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            boolean first = true;
            for (String item : items) {
                if (!first) {
                    sb.append(sep);
                }
                first = false;
                sb.append(item);
            }
        }
        return sb.toString();
    }

    /**
     * As join(items, sep), cut to maxLength characters with more appended when it is longer.
     */
    public static String join(List<String> items, String sep, int maxLength, String more) {
        String joined = join(items, sep);
        if (joined.length() > maxLength) {
            return joined.substring(0, maxLength) + more;
        }
        return joined;
    }
}
