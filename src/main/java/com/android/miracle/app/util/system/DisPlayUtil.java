/*
 * Converts dp to pixels and reports the screen width and height, all read from the resources'
 * DisplayMetrics.
 */
package com.android.miracle.app.util.system;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸工具
 */
public class DisPlayUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 3.0, 10.5 dp is
        // 31.5, plus 0.5 is 32 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** {宽, 高} */
    public static int[] getScreenDispaly(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /** 屏幕像素 {宽, 高} */
    public static int[] getSizePx(Context context) {
        // Returns the same two-element array as getScreenDispaly, width first and then height.
        return getScreenDispaly(context);
    }
}
