/*
 * Switches the ViewPager to the page index it was built with whenever the tab view is clicked.
 */
package com.ixlaren.listener;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 页签按钮：点击后切换到ViewPager的对应页
 */
public class MyPageOnClickListener implements View.OnClickListener {

	private final int index;
	private final ViewPager viewPager;

	public MyPageOnClickListener(Context context, int index, ViewPager viewPager) {
		this.index = index;
		this.viewPager = viewPager;
	}

	@Override
	public void onClick(View v) {
		// The index is passed as given, with no range check here.
		viewPager.setCurrentItem(index);
	}
}
