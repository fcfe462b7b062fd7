package com.ixlaren.mmbusinesslogiclayer.utils;

import android.content.Context;

/**
 * Resources looked up by name.
 */
public final class ResUtils {

    private ResUtils() {
    }

    /**
     * The id of the app's drawable called name; 0 when there is none.
     */
    public static int getImgResource(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
