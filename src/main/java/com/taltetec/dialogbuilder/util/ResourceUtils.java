/*
 * Static one-line lookups that return a dimension in pixels, as a float, and a colour int from
 * resource ids through the given context.
 */
package com.taltetec.dialogbuilder.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public class ResourceUtils {

    public static float getDimension(Context context, int dimenRes) {
        return context.getResources().getDimension(dimenRes);
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
