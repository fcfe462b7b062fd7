/*
 * isBlank scans for the first non-whitespace character, so null, "" and "  " all count as blank.
 * isEmpty only tests for null or zero length, so "  " is blank but not empty.
 */
package com.ixlaren.common;

/**
 * String helpers of the SDK.
 */
public final class Strings {

    private Strings() {
    }

    public static boolean isBlank(CharSequence s) {
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence s) {
        return !isBlank(s);
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
