/*
 * Row holder base. On construction it runs initUIView on the row view, then tags the view with
 * itself so an adapter can reuse it; the other hooks do nothing until overridden.
 */
package com.android.miracle.widget.listview;

import android.view.View;

/**
 * ListView的第一次封装
 */
public abstract class AbstractViewHolder {
	protected View view;

	public AbstractViewHolder(View convertView) {
		super();
		initUIView(convertView);
		convertView.setTag(this);
		this.view = convertView;
	}

	public void initUIView(View convertView) {

	}

	public <T>void reSetData(T item) {

	}

	public <T>void initListener(T item) {

	}
}
