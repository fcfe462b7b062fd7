/*
 * Measures a view at its natural size, with no parent constraint, and returns the measured width
 * and height.
 */
package com.android.miracle.app.util.ui;

import android.view.View;

/**
 * View 工具
 */
public class ViewUtils {

    /** 测量后的宽高 {宽, 高}（不受父布局限制） */
    public static int[] getViewWH(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // This overwrites the view's measured size until its next layout pass.
        view.measure(spec, spec);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }
}
