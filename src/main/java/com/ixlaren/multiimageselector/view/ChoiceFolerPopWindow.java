/*
 * Builds a focusable PopupWindow around the inflated choice_folder_pop layout when constructed and
 * exposes its list view so callers can fill it. Construction runs three steps in order: inflate
 * the root view, configure the window with that root as content, then find the list inside the
 * same root. showViewUp places the popup directly above an anchor view, measuring the content
 * first when the height is a wrap-content constant.
 */
package com.ixlaren.multiimageselector.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixlaren.multiimageselector.R;

public class ChoiceFolerPopWindow extends LinearLayout {
	// ~ 组件Variables
	// =======================================================================================
	private PopupWindow mWindow;
	private View mRootView;
	private ListView choicefoler_listView;

	public ListView getChoicefoler_listView() {
		return choicefoler_listView;
	}

	public void setChoicefoler_listView(ListView choicefoler_listView) {
		this.choicefoler_listView = choicefoler_listView;
	}

	public PopupWindow getmWindow() {
		return mWindow;
	}

	public void setmWindow(PopupWindow mWindow) {
		this.mWindow = mWindow;
	}

	public ChoiceFolerPopWindow(Context context) {
		this(context, null);
	}

	public ChoiceFolerPopWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPopWindow(context);
	}

	/**
	 * Inflation must come first, because preShow throws on a null root view and initView looks the
	 * list up inside that same root.
	 */
	private void initPopWindow(Context context) {
		mRootView = LayoutInflater.from(context).inflate(
				R.layout.choice_folder_pop, null);
		mWindow = new PopupWindow(context);
		preShow(mRootView);
		initView();
	}

	/**
	 * 初始化界面元素以及控件
	 */
	private void initView() {
		choicefoler_listView = (ListView) mRootView
				.findViewById(R.id.choicefoler_listView);
	}

	/**
	 * 
	 * 功能描述：在显示PopupWindow前调用 returns：void
	 */
	private void preShow(View mRootView) {
		if (mRootView == null) {
			throw new IllegalStateException(
					"setContentView was not called with a view to display.");
		}
		// Together with setOutsideTouchable below, a background lets the window receive touches
		// that land outside its bounds.
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		// WRAP_CONTENT is a negative constant, so getHeight later returns a value below zero, and
		// showViewUp then measures the content instead.
		mWindow.setWidth(LayoutParams.MATCH_PARENT);
		mWindow.setHeight(LayoutParams.WRAP_CONTENT);
		mWindow.setTouchable(true);
		mWindow.setFocusable(true);
		mWindow.setOutsideTouchable(true);
		mWindow.setContentView(mRootView);
		mWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				// A touch outside the window dismisses it and is consumed; any other touch returns
				// false and is handled normally.
				if ((event.getAction() == MotionEvent.ACTION_OUTSIDE)) {
					mWindow.dismiss();
					return true;
				}
				return false;
			}
		});
	}

	public void showViewUp(View view) {
		int location[] = new int[2];
		view.getLocationOnScreen(location);

		int X = location[0];
		int height = mWindow.getHeight();
		// The content is measured at exactly the root view's width, with its height capped at the
		// anchor's top y, which is the space available above the anchor.
		if (height < 0) {
			View content = mWindow.getContentView();
			content.measure(
					View.MeasureSpec.makeMeasureSpec(view.getRootView().getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(location[1], View.MeasureSpec.AT_MOST));
			height = content.getMeasuredHeight();
		}
		// For example, an anchor whose top is at y=1200 and content measured at 500 high give
		// Y=700, so the popup's bottom edge meets the anchor's top.
		int Y = location[1] - height;

		// Gravity 0 is no gravity, so X and Y are taken as screen coordinates from the top-left
		// corner.
		mWindow.showAtLocation(view, 0, X, Y);
	}
}
