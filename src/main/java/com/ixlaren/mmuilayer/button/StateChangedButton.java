/*
 * An image view that swaps between two background drawables on touch: the touch drawable while a
 * finger is down, and the normal one on release or cancel. Both drawables come from XML attributes
 * at construction and can later be replaced by resource ids. In both cases the normal drawable is
 * shown at once.
 */
package com.ixlaren.mmuilayer.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.ixlaren.mmuilayer.R;

public class StateChangedButton extends ImageView {

	private Drawable mNormalbg;
	private Drawable mTouchbg;
	private Context mContext;

	public StateChangedButton(Context context) {
		super(context);
		init(context, null);
	}

	public StateChangedButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public StateChangedButton(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		mContext = context;
		// With null attrs, both drawables read as null, so there is no background until
		// setStateChangedBackground supplies one.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.mystatechangedbutton_background);
		mNormalbg = typedArray
				.getDrawable(R.styleable.mystatechangedbutton_background_normalbg);
		mTouchbg = typedArray
				.getDrawable(R.styleable.mystatechangedbutton_background_touchbg);
		typedArray.recycle();
		setBackgroundDrawable(mNormalbg);
		setClickable(true);
	}

	/**
	 * Takes drawable resource ids, which are loaded through the context that init saved.
	 */
	public void setStateChangedBackground(int normalbg, int touchbg) {
		mNormalbg = mContext.getResources().getDrawable(normalbg);
		mTouchbg = mContext.getResources().getDrawable(touchbg);
		setBackgroundDrawable(mNormalbg);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setBackgroundDrawable(mTouchbg);
			break;
		// Up and cancel share one branch, so an interrupted touch also restores the normal
		// background.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundDrawable(mNormalbg);
		default:
			break;
		}
		// The superclass still handles click detection after the background swap.
		return super.onTouchEvent(event);
	}
}
