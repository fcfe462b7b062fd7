/*
 * A LinearLayout that adds no behavior beyond the two standard constructors; any content comes
 * from children placed inside it.
 */
package com.ixlaren.ui.contacts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 通讯录加载中的提示区域
 */
public class AddressLodingView extends LinearLayout {

	public AddressLodingView(Context context) {
		super(context);
	}

	public AddressLodingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
