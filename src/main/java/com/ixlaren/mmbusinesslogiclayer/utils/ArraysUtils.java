package com.ixlaren.mmbusinesslogiclayer.utils;

/**
 * Array helpers.
 */
public final class ArraysUtils {

    private ArraysUtils() {
    }

    /**
     * True when both arrays exist and have the same length.
     */
    public static boolean isArrayLengthEqual(Object[] left, Object[] right) {
        return left != null && right != null && left.length == right.length;
    }
}
