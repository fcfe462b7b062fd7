/*
 * Lays out a dialog body with a title, a message and three buttons, and reports which button was
 * pressed by passing a localized string to one callback. The text setters write straight into the
 * inflated views, and the button listeners are wired only in setOnCallBack.
 */
package com.android.miracle.chat.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.miracle.app.interfaces.CallbackInterface;
import com.app.coreutillib.R;

public class MultiSelectButtonItemView extends RelativeLayout {


	/**
	 * Root of the inflated layout; the child views are looked up under it.
	 */
	private LinearLayout rootView;
	
	TextView titleTextView;
	TextView contentTextView;
	TextView leftButtonView;
	TextView rightButtonView;
	TextView threeCenterButtonView;


	@SuppressLint("NewApi")
	public MultiSelectButtonItemView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		LayoutInflater.from(this.getContext()).inflate(R.layout.multi_select_button_dialog, this, true);
		
		rootView = (LinearLayout) findViewById(R.id.ll_root);
		titleTextView = (TextView)rootView.findViewById(R.id.tv_title);
		contentTextView = (TextView)rootView.findViewById(R.id.toast);
		leftButtonView = (TextView)rootView.findViewById(R.id.bt_cancel);
		rightButtonView = (TextView)rootView.findViewById(R.id.bt_confirm);
		threeCenterButtonView = (TextView)rootView.findViewById(R.id.bt_center);
	}
	
	public void setTitle(String title){
		titleTextView.setText(title);
	}
	public void setContent(String title){
		contentTextView.setText(title);
	}
	
	/**
	 * A null callback does nothing, so earlier listeners stay in place. Otherwise the left button
	 * passes the cancel string, the right button confirm and the center button center, so
	 * receivers must compare against those same resources rather than fixed text.
	 */
	public void setOnCallBack(final CallbackInterface clickcallback) {
		if (clickcallback != null) {
			leftButtonView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					clickcallback.onCallback(getResources().getString(R.string.cancel));
				}
				
			});
			rightButtonView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					clickcallback.onCallback(getResources().getString(R.string.confirm));
				}
			});
			threeCenterButtonView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					clickcallback.onCallback(getResources().getString(R.string.center));
				}

			});
		}
	}
	
	public void setLeftButtonText(String title){
		leftButtonView.setText(title);
	}
	public void setRightButtonText(String title){
		rightButtonView.setText(title);
	}
	
	public void setCenterText(String title){
		contentTextView.setText(title);
	}
}
