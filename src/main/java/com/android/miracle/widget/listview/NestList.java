/*
 * ListView that, when its height is wrap_content or match_parent, measures against a very large
 * at-most bound. It therefore grows to the full height of its rows instead of scrolling, while
 * fixed heights are measured normally.
 */
package com.android.miracle.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class NestList extends ListView{
	public NestList(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}

	public NestList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NestList(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int newHeight;
		if(getLayoutParams().height==LayoutParams.WRAP_CONTENT||getLayoutParams().height==LayoutParams.MATCH_PARENT){
			// (1 << 29) - 1 fits in MeasureSpec's size bits, leaving the top two bits for the
			// AT_MOST mode.
			newHeight = View.MeasureSpec.makeMeasureSpec((1 << 29) - 1, View.MeasureSpec.AT_MOST);
		}else{
			newHeight = heightMeasureSpec;
		}
		super.onMeasure(widthMeasureSpec, newHeight);
	}
}
