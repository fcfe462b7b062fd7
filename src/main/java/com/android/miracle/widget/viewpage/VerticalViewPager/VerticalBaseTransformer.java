/*
 * Base class for page transformers that give a ViewPager a vertical look. transformPage runs three
 * steps in a fixed order: a reset, the subclass's onTransform, then an empty post hook. Because of
 * that order, each subclass starts from a view with rotation, scale, pivot and horizontal
 * translation cleared. The reset also shifts the page vertically by minus its height times
 * position, unless a subclass makes isPagingEnabled return true.
 */
package com.android.miracle.widget.viewpage.VerticalViewPager;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public abstract class VerticalBaseTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {

        onPreTransform(view, position);
        onTransform(view, position);
        onPostTransform(view, position);
    }

    protected boolean hideOffscreenPages() {
        return true;
    }

    protected boolean isPagingEnabled() {
        return false;
    }

    protected void onPreTransform(View view, float position) {
        final float width = view.getWidth();
        final float height = view.getHeight();

        ViewHelper.setRotationX(view, 0);
        ViewHelper.setRotationY(view, 0);
        ViewHelper.setRotation(view, 0);
        ViewHelper.setScaleX(view, 1);
        ViewHelper.setScaleY(view, 1);
        ViewHelper.setPivotX(view, 0);
        ViewHelper.setPivotY(view, 0);
        ViewHelper.setTranslationX(view, 0);
        // Example: an 800-pixel-tall page at position 0.5 gets translationY -400. Subclasses that
        // return true from isPagingEnabled keep it at 0.
        ViewHelper.setTranslationY(view, isPagingEnabled() ? 0f : -height * position);
        if (hideOffscreenPages()) {
            // Pages one full page or more away (position ≤ -1 or ≥ 1) are made transparent, and
            // anything in between stays opaque.
            ViewHelper.setAlpha(view, position <= -1f || position >= 1f ? 0f : 1f);
        } else {
            ViewHelper.setAlpha(view, 1f);
        }
    }

    protected void onPostTransform(View view, float position) {
    }

    /**
     * Returns the larger of the two values, so val is raised to at least the floor: min(0.2f,
     * 0.5f) gives 0.5f.
     */
    protected static final float min(float val, float min) {
        return val < min ? min : val;
    }

    protected abstract void onTransform(View view, float position);

}
