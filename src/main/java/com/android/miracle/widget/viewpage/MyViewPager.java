/*
 * A ViewPager whose page swiping can be switched off at run time. One flag, on by default, gates
 * touch interception, touch handling and left/right arrow-key scrolling. When the flag is off,
 * those calls return false without reaching the base pager, so swipes and left/right keys no
 * longer move pages while other calls pass through unchanged.
 */
package com.android.miracle.widget.viewpage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以通过开关打开手势的viewPage
 * 
 * 
 */
public class MyViewPager extends ViewPager {
	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 触摸时是否可以进行滑动
	private boolean isViewPagePagingEnabled = true;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false without calling super keeps the pager from claiming the gesture, so the
		// page's children still receive it.
		return isViewPagePagingEnabled ? super.onInterceptTouchEvent(ev)
				: false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return isViewPagePagingEnabled ? super.onTouchEvent(event) : false;
	}

	public boolean isViewPagePagingEnabled() {
		return isViewPagePagingEnabled;
	}

	/**
	 * 设置是否可以滑动
	 * 
	 * @param isViewPagePagingEnabled
	 */
	public void setViewPagePagingEnabled(boolean isViewPagePagingEnabled) {
		this.isViewPagePagingEnabled = isViewPagePagingEnabled;
	}

	@Override
	public boolean arrowScroll(int direction) {
		// Only left and right focus moves are blocked; up, down and other directions still go to
		// the base pager even when paging is off.
		return (!isViewPagePagingEnabled && (direction == FOCUS_LEFT || direction == FOCUS_RIGHT)) ? false
				: super.arrowScroll(direction);
	}

}
