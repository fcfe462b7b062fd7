/*
 * Builds a bottom-sheet style option list. addSelectItem fills a container with one row per name
 * plus a cancel row, and one click listener serves all of them, telling rows apart by tag: the
 * row's name, or the localized cancel string for the cancel row. Rows get top, middle or bottom
 * backgrounds by position and are separated by one-pixel grey lines.
 */
package com.android.miracle.chat.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.coreutillib.R;

import java.util.List;

public class BottomSelectView extends LinearLayout {

	private LinearLayout parentView;
	TextView mCancleTextView;
	LinearLayout mContentlayout;

	@SuppressLint("NewApi")
	public BottomSelectView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.bottom_select_list_parent_view, this, true);
		parentView = (LinearLayout) findViewById(R.id.content_wrap_view);
		mCancleTextView = (TextView) findViewById(R.id.cancleText);
		mContentlayout = (LinearLayout) findViewById(R.id.contentlayout);
	}

	/**
	 * The content layout's parent must be a LinearLayout, because its layout params are cast to
	 * LinearLayout.LayoutParams.
	 */
	public void setContentGravity(int gravity) {
		LayoutParams params = (LinearLayout.LayoutParams) mContentlayout
				.getLayoutParams();
		params.gravity = gravity;
		mContentlayout.setLayoutParams(params);
	}

	public void addSelectItem(List<String> names, OnClickListener listener) {
		// Clears rows from an earlier call, so repeated calls replace the list instead of adding
		// to it. The cancel row lies outside this container and is rewired instead.
		if (parentView.getChildCount() != 0) {
			parentView.removeAllViews();
		}

		boolean isaddLine = true;
		// The tag is a localized string, so a listener must compare against the same resource
		// string.
		mCancleTextView.setTag(getResources().getString(R.string.cancel));
		mCancleTextView.setOnClickListener(listener);
		for (int i = 0; i < names.size(); i++) {
			// Only the last row hides its bottom line. An empty list adds no rows and only wires
			// the cancel row.
			if (i == names.size() - 1) {
				isaddLine = false;
			}
			addItemView(names, i, listener, isaddLine);
		}
	}

	private void addItemView(List<String> names, int i,
			OnClickListener listener, boolean isaddLine) {
		String name = names.get(i);
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.bottom_dialog_select_item, null);
		final TextView txt = (TextView) view.findViewById(R.id.select_item_txt);
		View bottom = view.findViewById(R.id.view_bottom);
		txt.setText(name);
		view.setTag(name);
		if (listener != null) {
			view.setOnClickListener(listener);
		}

		if (isaddLine) {
			bottom.setVisibility(View.VISIBLE);
		} else {
			bottom.setVisibility(View.GONE);
		}

		// Example with three names: row 0 gets top, row 1 center and row 2 bottom2. A single name
		// gets the plain bottom background.
		if (i == 0) {
			if (names.size() >= 2) {
				txt.setBackgroundResource(R.drawable.menudialog_top_selector);
			} else {
				txt.setBackgroundResource(R.drawable.menudialog_bottom_selector);
			}
		} else if (i != 0 & i != names.size() - 1) {
			txt.setBackgroundResource(R.drawable.menudialog_center_selector);
		} else {
			txt.setBackgroundResource(R.drawable.menudialog_bottom2_selector);
		}

		// The row was inflated without a parent, so its root layout params were dropped; these
		// full-width, wrap-height params replace them.
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		parentView.addView(view, layoutParams);
		// 拼接分割线
		if (i != names.size() - 1) {
			// Adds a one-pixel grey divider after every row except the last, on top of the row's
			// own bottom line.
			TextView textView = new TextView(getContext());
			LayoutParams mParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, 1);
			textView.setLayoutParams(mParams);
			textView.setBackgroundResource(android.R.color.darker_gray);
			parentView.addView(textView);
		}
	}
}
