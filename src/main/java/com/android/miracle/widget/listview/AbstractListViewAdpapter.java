/*
 * Base list adapter that serves items from a List and binds each row through an
 * AbstractViewHolder. Subclasses supply the row layout id and create the holder. getView reuses
 * the holder stored in a recycled view's tag, then passes the row's item to reSetData and after
 * that to initListener.
 */
package com.android.miracle.widget.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView的第一次封装
 */
public abstract class AbstractListViewAdpapter<T> extends BaseAdapter {
	protected List<T> listview_data;
	protected Context context;
	protected int position;
	T viewholder;

	/**
	 * The data argument is cast to List<T>, so it must be a List at runtime.
	 */
	public AbstractListViewAdpapter(Context context, T data) {
		this.listview_data = (List<T>)(data);
		this.context = context;
	}

	@Override
	public int getCount() {
		return listview_data.size();
	}

	@Override
	public T getItem(int position) {
		return listview_data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<T> getDatas() {
		return listview_data;
	}

	/**
	 * Here the argument must be an ArrayList. notifyDataSetChanged follows so the list redraws
	 * with the new data.
	 */
	public void setDatas(T listviewdatas) {
		this.listview_data = (ArrayList<T>)listviewdatas;
		notifyDataSetChanged();
	}

	public int getLayoutResourceId() {
		return 0;
	}

	public T getViewHolder(Context context, View view) {
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view gets its holder from getViewHolder, and the AbstractViewHolder constructor
		// stores that holder as the view's tag. A recycled view fetches the holder back from its
		// tag, so the holder must extend AbstractViewHolder or the casts below fail.
		if (null == convertView) {
			convertView = View.inflate(context, getLayoutResourceId(), null);
			viewholder = getViewHolder(context, convertView);
		} else {
			viewholder = (T) convertView.getTag();
		}

		this.position = position;

		T item = getItem(position);
		((AbstractViewHolder)viewholder).reSetData(item);
		((AbstractViewHolder)viewholder).initListener(item);
		return convertView;
	}
}
