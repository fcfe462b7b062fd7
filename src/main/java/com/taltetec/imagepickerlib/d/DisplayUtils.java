package com.taltetec.imagepickerlib.d;

import android.content.Context;
import android.util.TypedValue;

public class DisplayUtils {

    /**
     * dp to whole pixels on this screen, rounded.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
