/*
 * A button whose background is a rounded GradientDrawable filled from an XML color attribute, with
 * the platform light holo green used when no color is given. While pressed, the background is
 * darkened with a grey multiply filter. The filter is cleared on release or cancel, and normal
 * button handling runs after that.
 */
package com.ixlaren.mmuilayer.button;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ixlaren.mmuilayer.R;

public class ColorBackgroundButton extends AppCompatButton {

	private GradientDrawable mGradientDrawable;

	public ColorBackgroundButton(Context context) {
		super(context);
		init(context, null);
	}

	public ColorBackgroundButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public ColorBackgroundButton(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void init(Context context, AttributeSet attrs) {

		// With null attrs, as from the one-argument constructor, the attribute read returns its
		// default, so color is 0 and the fallback green is used.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, 
				R.styleable.mycolorbackgroundbutton);
		int color = typedArray.getColor(
				R.styleable.mycolorbackgroundbutton_buttonbackgroundcolor,
				0);
		typedArray.recycle();
		
		mGradientDrawable = new GradientDrawable();
		// A color of exactly 0, which is fully transparent, cannot be chosen through the attribute
		// because it is treated as unset.
		if (color != 0) {
			mGradientDrawable.setColor(color);
		} else {
			mGradientDrawable.setColor(getResources().getColor(
					android.R.color.holo_green_light));
		}
		mGradientDrawable.setCornerRadius(10);
		setBackground(mGradientDrawable);
		setTextColor(Color.WHITE);
		setClickable(true);
	}

	/**
	 * Recolors the same drawable already set as the background, so the rounded corners and the
	 * press darkening still apply.
	 */
	public void setButtonBackgroundColor(int color) {
		mGradientDrawable.setColor(color);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Drawable drawable = getBackground();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(isEnabled()){
				// Multiplying by 0x888888 scales each channel to about 53%, so red 0xFF becomes
				// about 0x88. A disabled button is not darkened.
				drawable.setColorFilter(0xFF888888, PorterDuff.Mode.MULTIPLY);
			}
			
			break;
		case MotionEvent.ACTION_CANCEL:
			drawable.clearColorFilter();
			break;
		case MotionEvent.ACTION_UP:
			drawable.clearColorFilter();
			break;
		default:
			break;
		}
		// The superclass result is returned so clicks and the pressed state are still handled.
		return super.onTouchEvent(event);
	}

}
