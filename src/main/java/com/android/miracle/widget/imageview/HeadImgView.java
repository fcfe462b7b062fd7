/*
 * Inflates a circular image view and a circle view from one layout and shows one or the other.
 * hideText shows the image and hideImg shows the circle with its text. The color, text and outline
 * setters all forward to the circle view.
 */
package com.android.miracle.widget.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.android.miracle.widget.view.CircleView;
import com.app.coreutillib.R;

public class HeadImgView extends FrameLayout {
	private CircleImageView imgView;
	private CircleView backView;

	/**
	 * Delegates so both constructors inflate the children and bind the two fields.
	 */
	public HeadImgView(Context context) {
		this(context, null);
	}

	public HeadImgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.head_image_view,
				this, true);
		imgView = (CircleImageView) findViewById(R.id.head_circle_image_view);
		backView = (CircleView) findViewById(R.id.head_img_back);
	}

	public CircleImageView getImgView() {
		return imgView;
	}

	public CircleView getBackView() {
		return backView;
	}

	public void setBackColor(int color) {
		backView.setCircleColor(color);
	}

	public void setTextView(String text) {
		backView.setText(text);
	}

	public void hideText() {
		backView.setVisibility(View.GONE);
		imgView.setVisibility(View.VISIBLE);
	}

	public void hideImg() {
		backView.setVisibility(View.VISIBLE);
		imgView.setVisibility(View.GONE);
	}

	public void setOutWidthAndColor(int width, int color) {
		backView.setOutWidthAndColor(width, color);
	}
	
	public void setOutWidth(int width){
		backView.setOutWith(width);
	}
}
