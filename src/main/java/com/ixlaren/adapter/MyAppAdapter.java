/*
 * List adapter that shows installed applications. Each row's holder finds an icon view and a label
 * view and fills them from an ApplicationInfo through the package manager. getLayoutResourceId
 * names the row layout, and getViewHolder wraps each row view in a holder for the base adapter.
 */
package com.ixlaren.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.miracle.widget.listview.AbstractListViewAdpapter;
import com.android.miracle.widget.listview.AbstractViewHolder;
import com.app.coreutillib.R;

public class MyAppAdapter<T> extends AbstractListViewAdpapter<T> {


	public MyAppAdapter(Context context, T list_data) {
		super(context, list_data);
	}


	@Override
	public int getLayoutResourceId() {
		return com.app.coreutillib.R.layout.listview_item_test;
	}


	@Override
	public T getViewHolder(Context context, View view) {
		// Unchecked cast: the holder is returned as the adapter's type parameter.
		return (T) new ViewHolder(context,view);
	}


	class ViewHolder extends AbstractViewHolder {
		ImageView iv_icon;
		TextView tv_name;
		ApplicationInfo data;
		Context context;
		public ViewHolder(Context context,View view) {
			super(view);
			this.context=context;
		}

		@Override
		public void initUIView(View view) {
			iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			// The label's id comes from the app's R class, while the icon id and the row layout
			// come from com.app.coreutillib.R.
			tv_name = (TextView) view.findViewById(com.ixlaren.memobile.R.id.tv_name);
		}

		@Override
		public <T> void initListener(T itemData) {

		}

		@Override
		public <T> void reSetData(T itemData) {
			// Every item must be an ApplicationInfo; any other type throws ClassCastException
			// here.
			this.data = (ApplicationInfo) itemData;
			// Icon and label are loaded through the package manager on every bind, not cached in
			// the holder.
			iv_icon.setImageDrawable(data.loadIcon(context.getPackageManager()));
			tv_name.setText(data.loadLabel(context.getPackageManager()));
		}
	}




}
