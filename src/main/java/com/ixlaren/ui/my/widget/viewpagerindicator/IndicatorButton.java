/*
 * A LinearLayout tab button that inflates its own layout into itself and exposes the inner text
 * view, so code such as the pager listener can set the title and color.
 */
package com.ixlaren.ui.my.widget.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlaren.memobile.R;

public class IndicatorButton extends LinearLayout{
	/**
	 * 分类按钮的布局组件
	 */
	private TextView tab_Textview;

	/**
	 * 构造方法
	 * @param context
	 */
	public IndicatorButton(Context context) {
		this(context, null);
	}

	/**
	 * 构造方法,初始化分类按钮的布局组件
	 * @param context
	 * @param attrs
	 */
	public IndicatorButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// With attachToRoot true, the layout's views become children of this button and the call
		// returns this button, so the lookup below searches inside it.
		View mView = LayoutInflater.from(context).inflate(R.layout.tab_my_indcation_button, this, true);
		tab_Textview = (TextView) mView.findViewById(R.id.tab_text);
		
		
	}
	
	/**
	 * 获取分类按钮的文字组件
	 * @return
	 */
	public TextView getTab_TextView(){

		return tab_Textview;
	}

	
}
