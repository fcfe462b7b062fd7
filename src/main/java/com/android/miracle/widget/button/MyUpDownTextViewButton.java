/*
 * A LinearLayout holding two TextViews from the updown_text_btn layout, exposed through getters so
 * callers set their text and style directly.
 */
package com.android.miracle.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.coreutillib.R;

public class MyUpDownTextViewButton extends LinearLayout {

	private TextView up_tv;
	private TextView down_tv;

	public MyUpDownTextViewButton(Context context) {
		this(context, null);
	}

	public MyUpDownTextViewButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		// With attachToRoot true, inflate returns this view itself, so the lookups below search
		// the merged children.
		View m_view = LayoutInflater.from(context).inflate(R.layout.updown_text_btn, this, true);
		up_tv = (TextView) m_view.findViewById(R.id.tv_up);
		down_tv = (TextView) m_view.findViewById(R.id.tv_down);
	}

	public TextView getUp_tv() {
		return up_tv;
	}

	public TextView getDown_tv() {
		return down_tv;
	}

}
