/*
 * Converts dp to pixels with nearest rounding and reports the screen height in pixels.
 */
package com.android.miracle.app.util.ui;

import android.content.Context;

/**
 * dp/px 换算
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // At density 2.75, 10 dp is 27.5, plus 0.5 is 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dip2pxInt(Context context, float dpValue) {
        // Gives exactly the same result as dip2px.
        return dip2px(context, dpValue);
    }

    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
