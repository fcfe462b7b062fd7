package com.ixlaren.mmuilayer.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.ixlaren.data.EmoticonData;

import java.util.Map;

/**
 * The expression table: "[name]" codes and their pictures (the app's own table, EmoticonData).
 */
public final class Express {

    private Express() {
    }

    /**
     * Code with brackets, e.g. "[微笑]", to its drawable resource id.
     */
    public static Map<String, Integer> getExpressesMap() {
        return EmoticonData.getEmoctionMap();
    }

    public static Bitmap getExpress(Context context, int expressId) {
        return BitmapFactory.decodeResource(context.getResources(), expressId);
    }

    /**
     * Null when the id names no drawable.
     */
    public static Drawable getExpressDrawable(Context context, int expressId) {
        try {
            return context.getResources().getDrawable(expressId, context.getTheme());
        } catch (android.content.res.Resources.NotFoundException e) {
            return null;
        }
    }
}
