/*
 * True only for a non-null sequence of at least one character.
 */
package com.ixlaren.memobile.utils.string;

/**
 * String checks.
 */
public class StringUtils {

    public static boolean isNotEmpty(CharSequence cs) {
        return cs != null && cs.length() > 0;
    }
}
