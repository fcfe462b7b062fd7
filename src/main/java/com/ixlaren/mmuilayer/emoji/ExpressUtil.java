package com.ixlaren.mmuilayer.emoji;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.android.miracle.app.util.string.StringUtils;

import java.util.regex.Pattern;

/**
 * Sizes for expression pictures and the check of phone numbers found in text.
 */
public final class ExpressUtil {

    /** A fixed-line number with its area code, e.g. 010-12345678 or 075512345678. */
    private static final Pattern LANDLINE = Pattern.compile("^0\\d{2,3}-?\\d{7,8}$");

    private ExpressUtil() {
    }

    /**
     * The height of a line of the paint's text (descent minus ascent).
     */
    public static float measureTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    public static Bitmap zoomBitmap(Bitmap bitmap, float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * A mobile number or a fixed-line number with its area code.
     */
    public static boolean checkPhone(String phone) {
        return StringUtils.isPhoneNumber(phone) || (phone != null && LANDLINE.matcher(phone).matches());
    }
}
