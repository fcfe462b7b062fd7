/*
 * Shows a list of clickable text rows inside a container inflated from a layout. Every
 * addSelectItem overload first clears any rows already present, then calls addItemView once per
 * string, which inflates a row, sets its text, tag and listener, and shows the bottom divider on
 * every row but the last.
 */
package com.android.miracle.chat.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.coreutillib.R;

import java.util.List;

public class SelectItemListView extends RelativeLayout {
	/**
	 * Container that receives the rows; it is set in initView, so the addSelectItem methods rely
	 * on the constructor having run.
	 */
	private LinearLayout parentView;

	@SuppressLint("NewApi")
	public SelectItemListView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext())
				.inflate(R.layout.select_list_parent_view, this, true);
		parentView = (LinearLayout) findViewById(R.id.content_wrap_view);
	}

	public void addSelectItem(String item, OnClickListener li) {
		if (parentView.getChildCount() != 0) {
			parentView.removeAllViews();
		}
		addItemView(item, li, false);
	}

	/**
	 * Pairs items and listeners by index; if the two lists differ in size, the old rows are still
	 * cleared and nothing is added. For three items, rows 0 and 1 get a divider and row 2 does
	 * not.
	 */
	public void addSelectItem(List<String> items, List<OnClickListener> lis) {
		if (parentView.getChildCount() != 0) {
			parentView.removeAllViews();
		}
		if (items.size() == lis.size()) {
			boolean addLine = true;
			for (int i = 0; i < items.size(); i++) {
				if (i == items.size() - 1) {
					addLine = false;
				}
				addItemView(items.get(i), lis.get(i), addLine);
			}
		}
	}

	public void addSelectItem(List<String> items, OnClickListener listener) {
		if (parentView.getChildCount() != 0) {
			parentView.removeAllViews();
		}
		boolean addLine = true;
		for (int i = 0; i < items.size(); i++) {
			if (i == items.size() - 1) {
				addLine = false;
			}
			addItemView(items.get(i), listener, addLine);
		}
	}

	private void addItemView(String item, OnClickListener li, boolean isAddLine) {
		View v = LayoutInflater.from(getContext()).inflate(
				R.layout.select_item, null);
		TextView tv = (TextView) v.findViewById(R.id.select_item_txt);
		View line = v.findViewById(R.id.view_bottom);
		tv.setText(item);
		// The row's text is also stored as its tag, so a shared listener can read which row was
		// clicked.
		v.setTag(item);
		// A null listener leaves the row without a click handler.
		if (li != null) {
			v.setOnClickListener(li);
		}
		if (isAddLine) {
			line.setVisibility(View.VISIBLE);
		} else {
			line.setVisibility(View.GONE);
		}
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		parentView.addView(v, lp);
	}
}
