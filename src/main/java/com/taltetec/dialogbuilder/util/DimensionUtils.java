package com.taltetec.dialogbuilder.util;

import android.content.Context;
import android.util.TypedValue;

public class DimensionUtils {

    /**
     * dp to pixels on this screen, rounded, and at least 1 for any positive size.
     */
    public static int dpToPx(Context context, float dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
        return px > 0 && px < 1 ? 1 : Math.round(px);
    }
}
