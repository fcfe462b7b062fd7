/*
 * Shows or hides itself based on its child count: with one or more children it takes the "has
 * child" visibility, and with none it takes the "no child" one. This is rechecked on construction
 * and on every child add or remove.
 */
package com.ixlaren.memobile.view.autovisibleframelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 自定义frameLayout
 * 不同的是该frameLayout根据子view的情况改变其本身visibility属性
 */
public class AutoVisibilityFrameLayout extends FrameLayout {

    private int mAppear = VISIBLE;
    private int mDisAppear = GONE;

    public AutoVisibilityFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // With no children yet, this applies mDisAppear, which is GONE by default.
        changeVisibility();
    }

    public AutoVisibilityFrameLayout(Context context) {
        this(context, null);
    }

    public AutoVisibilityFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);

        changeVisibility();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);

        changeVisibility();
    }

    private void changeVisibility() {
        int targetVisibility = getChildCount() > 0 ? mAppear : mDisAppear;
        if (getVisibility() != targetVisibility) {
            // Skipped when the visibility is unchanged, to avoid a redundant setVisibility.
            setVisibility(targetVisibility);
        }
    }

    public void setVisibilityWhenHasChild(final int visibility) {
        // Takes effect at the next child add or remove; the current visibility is not reapplied.
        mAppear = visibility;
    }

    public void setVisibilityWhenNoneChild(final int visibility) {
        mDisAppear = visibility;
    }


}
