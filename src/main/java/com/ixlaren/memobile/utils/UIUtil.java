/*
 * Pins a view's layout width and height and later restores them, keeping the original sizes and a
 * fixed flag in view tags; it also changes visibility only when the new value differs.
 */
package com.ixlaren.memobile.utils;

import android.view.View;
import android.view.ViewGroup;

import com.ixlaren.memobile.R;

/**
 * UI工具类
 */

public class UIUtil {
    /**
     * 固定view的宽高
     */
    public static void fixViewWH(View v, int fixWidth, int fixHeight){
        // The flag guards the saved sizes: a second fix while the view is fixed is ignored, so the
        // first originals survive; for example, MATCH_PARENT is saved, the width is fixed to 300,
        // and recovery restores MATCH_PARENT.
        if(!isViewFix(v)){
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            v.setTag(R.id.fix_view_original_width, lp.width);
            v.setTag(R.id.fix_view_original_height, lp.height);
            lp.width = fixWidth;
            lp.height = fixHeight;
            setViewFix(v, true);
            v.requestLayout();
        }
    }

    public static void recoveryViewWH(View v){
        if(isViewFix(v)){
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            int width = (int)v.getTag(R.id.fix_view_original_width);
            int height = (int)v.getTag(R.id.fix_view_original_height);
            lp.width = width;
            lp.height = height;
            setViewFix(v, false);
            v.requestLayout();
        }
    }

    private static void setViewFix(View v, boolean isFix){
        v.setTag(R.id.fix_view_is_fix, isFix);
    }

    private static boolean isViewFix(View v){
        Object isFixObj = v.getTag(R.id.fix_view_is_fix);
        // A missing tag counts as not fixed.
        return isFixObj != null && (boolean)isFixObj;
    }

    public static void changeViewVisibility(View view, int visibility) {
        if (view == null) {
            return;
        }
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }
}
