/*
 * A tab item built from an inflated image and title layout that switches between a selected and an
 * unselected look. Callers first store each state's image resource and text color through the two
 * setters, and the title is given only with the unselected state. They then call setSelected or
 * setUnSelected to apply one look. Each apply method returns without change while any value it
 * needs is still zero or null.
 */
package com.ixlaren.mmuilayer.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlaren.mmuilayer.R;

public class TabBarButton extends LinearLayout {

	private ImageView mImg;
	private TextView mTv;
	private int mImgSelectedResource;
	private int mTextSelectedcolor;
	private int mUnImgSelectedResource;
	private int mTextUnSelectedcolor;
	private String mTitle;

	public TabBarButton(Context context) {
		super(context);
		init(context);
	}

	public TabBarButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TabBarButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		// Inflating with this view as root attaches the layout's children here, so rootView is
		// this view.
		View rootView = LayoutInflater.from(context).inflate(
				R.layout.view_tabbarbutton, this);
		mImg = (ImageView) rootView.findViewById(R.id.mImg);
		mTv = (TextView) rootView.findViewById(R.id.mTitle);
	}

	public void setSeletedStateResource(int xmlSelectedResourceId, int seletedcolor) {
		mImgSelectedResource = xmlSelectedResourceId;
		mTextSelectedcolor = seletedcolor;
	}

	public void setUnSelectedStateResource(int unSelectedResourceId, String title, int unseletedcolor) {
		mUnImgSelectedResource = unSelectedResourceId;
		mTextUnSelectedcolor = unseletedcolor; 
		mTitle = title;
	}

	/**
	 * Requires setSeletedStateResource to have been called first. A color of exactly 0 counts as
	 * unset, so a transparent selected color never applies. The title shown is the one stored by
	 * setUnSelectedStateResource.
	 */
	public void setSelected() {
		if (mImgSelectedResource == 0) {
			return;
		}
		if (mTextSelectedcolor == 0) {
			return;
		}
		mImg.setImageResource(mImgSelectedResource);
		mTv.setTextColor(mTextSelectedcolor);
		mTv.setText(mTitle);
	}

	public void setUnSelected() {
		if (mUnImgSelectedResource == 0) {
			return;
		}
		if (mTextUnSelectedcolor == 0) {
			return;
		} 
		// Unlike setSelected, this method also requires a title, so setUnSelectedStateResource
		// must have been called with a non-null one.
		if (mTitle == null) {
			return;
		}
		mImg.setImageResource(mUnImgSelectedResource);
		mTv.setTextColor(mTextUnSelectedcolor);
		mTv.setText(mTitle);
	}
}
