/*
 * Enlarges a header ImageView while the list is pulled down past its top, and snaps it back when
 * the finger lifts. overScrollBy adds part of the drag to the image's layout height, up to the
 * first measured height times the zoom ratio. onTouchEvent restores the remembered height on
 * ACTION_UP or ACTION_CANCEL. Nothing changes until an image is given through
 * setParallaxImageView.
 */
package com.ixlaren.ui.my.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * 下拉时放大头部图片的 ListView：越界下拉的距离按 zoomRatio 加到图片高度上，松手后恢复原高度。
 */
public class ParallaxScollListView extends ListView {

    private ImageView mImageView;
    /**
     * -1 means the normal height has not been captured yet. It is read once, on the first pull,
     * and never reset, so a later change in the image's normal size is not picked up.
     */
    private int mImageViewHeight = -1;
    private double mZoomRatio = 1;

    public ParallaxScollListView(Context context) {
        super(context);
    }

    public ParallaxScollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParallaxScollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setZoomRatio(double zoomRatio) {
        mZoomRatio = zoomRatio;
    }

    public void setParallaxImageView(ImageView imageView) {
        mImageView = imageView;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Only touch-driven pulls toward the top (negative deltaY) act here. Flings and upward
        // over-scroll go straight to the list.
        if (mImageView != null && isTouchEvent && deltaY < 0) {
            ViewGroup.LayoutParams params = mImageView.getLayoutParams();
            if (mImageViewHeight < 0) {
                mImageViewHeight = mImageView.getHeight();
            }
            // With the default ratio of 1, the cap equals the normal height, so the image never
            // grows.
            int maxHeight = (int) (mImageViewHeight * mZoomRatio);
            if (params != null && mImageView.getHeight() < maxHeight) {
                // Half the drag is added. Example: normal height 300, ratio 1.5 (cap 450) and
                // deltaY -40 give min(450, 300 + 20) = 320.
                params.height = Math.min(maxHeight, mImageView.getHeight() - deltaY / 2);
                mImageView.setLayoutParams(params);
            }
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && mImageView != null && mImageViewHeight >= 0) {
            ViewGroup.LayoutParams params = mImageView.getLayoutParams();
            if (params != null) {
                params.height = mImageViewHeight;
                mImageView.setLayoutParams(params);
            }
        }
        return super.onTouchEvent(ev);
    }
}
