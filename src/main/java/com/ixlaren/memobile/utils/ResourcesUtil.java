package com.ixlaren.memobile.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;

import com.ixlaren.memobile.MyApplication;

/**
 * Reads resources, from the application context when no context is given.
 */
public class ResourcesUtil {

    public static String getResourcesString(int resId) {
        return getResourcesString(MyApplication.myApplication, resId);
    }

    public static String getResourcesString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * A number kept as a string resource.
     */
    public static float getResourcesFloat(int resId) {
        return Float.parseFloat(getResourcesString(resId).trim());
    }

    public static int getResourcesColor(Context context, int resId) {
        return context.getResources().getColor(resId);
    }

    public static float getResourcesDimen(Context context, int resId) {
        return context.getResources().getDimension(resId);
    }

    public static Drawable getResourcesDrawable(Context context, int resId) {
        return context.getResources().getDrawable(resId);
    }

    /**
     * A grey ripple over a transparent background, for rows that react to touches.
     */
    public static Drawable getRippleDrawable(Context context) {
        return new RippleDrawable(ColorStateList.valueOf(Color.LTGRAY), null, new ColorDrawable(Color.WHITE));
    }
}
