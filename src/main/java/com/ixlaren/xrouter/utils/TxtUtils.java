package com.ixlaren.xrouter.utils;

/**
 * Text helpers of the router.
 */
public final class TxtUtils {

    private TxtUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
