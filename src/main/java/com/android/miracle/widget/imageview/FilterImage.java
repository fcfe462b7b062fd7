/*
 * Image view whose touch handling tints its drawable grey on press and clears the tint on release
 * or cancel.
 */
package com.android.miracle.widget.imageview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.android.miracle.app.interfaces.CallbackInterface;

/**
 * 按下时给图片加灰色滤镜，抬起时清除滤镜并回调点击事件
 */
public class FilterImage extends ImageView {
	private CallbackInterface mImageViewClickback;

	public FilterImage(Context context) {
		this(context, null);
	}

	public FilterImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Drawable d = getDrawable();
		// Returning true on down is what lets this view receive the later up or cancel event for
		// the same touch.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (d != null) {
				d.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
			}
			this.setImageDrawable(d);
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (d != null) {
				d.clearColorFilter();
			}
			if (mImageViewClickback != null) {
				mImageViewClickback.onCallback(new Object());
			}
			return false;
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			if (d != null) {
				d.clearColorFilter();
			}
			return false;
		}
		return false;
	}

	public void setImageViewClickCallback(CallbackInterface mImageViewClickback) {
		this.mImageViewClickback = mImageViewClickback;
	}

}
