/*
 * Converts dp lengths to pixels by scaling with the display density.
 */
package com.ixlaren.memobile.utils;

import android.content.Context;

/**
 * dp to pixel conversion.
 */
public class DensityUtil {

    public static float dip2px(Context context, float dpValue) {
        return dpValue * context.getResources().getDisplayMetrics().density;
    }

    public static int dip2pxInt(Context context, float dpValue) {
        // Adding 0.5 then truncating rounds: 1dp at density 2.75 gives 3.25, then 3.
        return (int) (dip2px(context, dpValue) + 0.5f);
    }
}
