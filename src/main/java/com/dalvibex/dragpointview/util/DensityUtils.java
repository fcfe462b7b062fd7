package com.dalvibex.dragpointview.util;

import android.content.Context;

public class DensityUtils {

    /** dp to pixels on this screen, rounded. */
    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
