/*
 * A vertical depth transformer. The page moving toward negative positions fades and narrows around
 * its horizontal center, while the page in (0, 1] keeps full width with no vertical shift. It
 * returns true from isPagingEnabled, so the base reset already leaves translationY at zero.
 */
package com.android.miracle.widget.viewpage.VerticalViewPager.transformer;

import android.view.View;

import com.android.miracle.widget.viewpage.VerticalViewPager.VerticalBaseTransformer;
import com.nineoldandroids.view.ViewHelper;

public class VerticalDepthUpPageTransformer extends VerticalBaseTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    protected void onTransform(View view, float position) {
        if (position <= 0f) {
            // Scale runs linearly from 1 at position 0 down to MIN_SCALE at -1. At -0.5 it is 0.75
            // + 0.25 × 0.5 = 0.875, with alpha 0.5.
            final float scaleFactor = MIN_SCALE
                    + (1 - MIN_SCALE) * (1 - Math.abs(position));
            ViewHelper.setAlpha(view, 1 + position);
            ViewHelper.setPivotX(view, 0.5f * view.getWidth());
            ViewHelper.setScaleX(view, scaleFactor);

        } else if (position <= 1f) { // (0,1]
            // Counteract the default swipe
            ViewHelper.setTranslationY(view, 0);
            ViewHelper.setScaleX(view, 1);
        }

    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

}
