/*
 * A ViewPager that can jump straight to a starting page when its adapter is set, and that swallows
 * IllegalArgumentException during touch handling, treating such an event as neither intercepted
 * nor consumed.
 */
package com.android.miracle.widget.viewpage;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片浏览用的ViewPager：子视图（缩放中的图片）抛出的多点触控异常不会使界面崩溃
 */
public class ScrollViewPager extends ViewPager {

    public ScrollViewPager(Context context) {
        super(context);
    }

    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 设置适配器并定位到第 item 页 */
    public void setAdapter(PagerAdapter adapter, int item) {
        super.setAdapter(adapter);
        // Passing false jumps to the page without a scroll animation, so the first page shown is
        // already item.
        setCurrentItem(item, false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
