/*
 * Picks a text-avatar background color from a fixed palette of eight, indexed by the name's hash,
 * so the same name always gets the same color.
 */
package com.android.miracle.app.util.headimg;

import android.content.Context;
import android.graphics.Color;

/**
 * 文字头像的背景色：同一个名字总是同一种颜色
 */
public class PersonHeadImgUtils {

    private static final int[] COLORS = {
            Color.parseColor("#5C9CE6"), Color.parseColor("#4DB6AC"), Color.parseColor("#F0A04B"),
            Color.parseColor("#E57373"), Color.parseColor("#9575CD"), Color.parseColor("#7CB342"),
            Color.parseColor("#4FC3F7"), Color.parseColor("#F06292")};

    public static int getPersonHeadBackgroudColor(Context context, String name) {
        if (name == null || name.length() == 0) {
            return COLORS[0];
        }
        // Masking clears the sign bit so the index is never negative. For example a hash of -5
        // becomes 2147483643, and 2147483643 % 8 = 3.
        return COLORS[(name.hashCode() & 0x7fffffff) % COLORS.length];
    }
}
