/*
 * A compound row view that inflates a fixed layout into itself and exposes its child views as
 * public fields. Callers set the row's text, icons and background on those views directly, not
 * through setters.
 */
package com.ixlaren.mmuilayer.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlaren.mmuilayer.R;

/**
 * 用于列表
 *
 */
public class ListItemButton extends LinearLayout {

	public RelativeLayout mLayoutBackground;
	public TextView mTvName;
	public TextView mTvDesc;
	public ImageView mIvInto;
	public ImageView mIvLeftIcon;
	public TextView mIvNewNotify;
	
	public ListItemButton(Context context) {
		// Delegates so that both constructors share the inflation and the view lookups.
		this(context,null);
	}

	public ListItemButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With this view as root and attach set to true, the layout's children go under this
		// LinearLayout and m_view is this view. A field stays null if its id is missing from the
		// layout.
		View m_view = LayoutInflater.from(context).inflate(
				R.layout.view_listitembutton, this, true);
		mLayoutBackground=(RelativeLayout) m_view.findViewById(R.id.layoutBackground);
		mTvName=(TextView) m_view.findViewById(R.id.tvName);
		mTvDesc=(TextView) m_view.findViewById(R.id.tvDesc);
		mIvInto=(ImageView) m_view.findViewById(R.id.ivInto);
		mIvLeftIcon=(ImageView) m_view.findViewById(R.id.ivLeftIcon);
		mIvNewNotify=(TextView) m_view.findViewById(R.id.ivNewNotify);
	}
	
}
