/*
 * Shows a four-column grid of icon-and-label cells built from JSON objects, each read for an
 * integer "icon" resource and a "name" text. The inner adapter reads the held list on every bind,
 * so setData, addData and clearData each notify it to redraw. There are two click paths. Item
 * clicks reach onItemClick and are forwarded to the listener from setClickListener. A touch
 * released on a cell's FilterImage calls the callback from setImageViewClickCallback with that
 * cell's JSON object.
 */
package com.android.miracle.widget.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.widget.imageview.FilterImage;
import com.app.coreutillib.R;

import java.util.ArrayList;
import java.util.List;

public class DefinedGridView extends TouchNoEffectGridView implements AdapterView.OnItemClickListener {
	private CallbackInterface mImageViewClickback;
	/**
	 * This is the same list object the caller passed to setData, so clearData also empties the
	 * caller's list. It stays null until setData or addData runs.
	 */
	private List<JSONObject> datas;
	private AdapterView.OnItemClickListener clickListener;
	private GridViewAdapetr adapetr;

	public DefinedGridView(Context context) {
		this(context, null);
	}

	public DefinedGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalSpacing(20);
		setVerticalSpacing(10);
		setNumColumns(4);

		adapetr = new GridViewAdapetr();
		setAdapter(adapetr);
		setOnItemClickListener(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setClickListener(OnItemClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setImageViewClickCallback(CallbackInterface mImageViewClickback) {
		this.mImageViewClickback = mImageViewClickback;
	}



	public void setData(List<JSONObject> list) {
		this.datas = list;
		adapetr.notifyDataSetChanged();
	}

	public void addData(JSONObject data) {
		if (datas == null) {
			datas = new ArrayList<JSONObject>();
		}
		datas.add(data);
		adapetr.notifyDataSetChanged();
	}

	public void clearData() {
		if (datas != null) {
			datas.clear();
		}
		adapetr.notifyDataSetChanged();
	}

	class Holder {
		TextView textView;
		FilterImage imageView;
	}

	private class GridViewAdapetr extends BaseAdapter {

		public GridViewAdapetr() {

		}

		@Override
		public int getCount() {
			// A null list counts as zero cells, so the grid stays empty until data is set.
			return datas == null ? 0 : datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.defined_gridview_item, null);
				convertView.setTag(holder);
				holder.textView = (TextView) convertView.findViewById(R.id.dfined_gridview_item_textView);
				holder.imageView = (FilterImage) convertView.findViewById(R.id.dfined_gridview_item_imageView);
			} else {
				// Recycled cells carry their Holder as the view tag, so the two findViewById
				// lookups run only once per inflated cell.
				holder = (Holder) convertView.getTag();
			}

			final JSONObject content = (JSONObject) getItem(position);
			int iconId = content.getIntValue("icon");
			String name = content.getString("name");

			holder.imageView.setImageResource(iconId);
			holder.textView.setText(name);

			// This is built fresh on each bind so it captures this position's object, and it
			// replaces whatever callback a recycled image view held. The outer callback field is
			// read at touch time, so a callback set after binding still fires.
			CallbackInterface imageViewClickback = new CallbackInterface() {

				@Override
				public void onCallback(Object... args) {
					if (mImageViewClickback != null) {
						mImageViewClickback.onCallback(content);
					}
				}
			};
			holder.imageView.setImageViewClickCallback(imageViewClickback);
			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (clickListener != null) {
			clickListener.onItemClick(parent, view, position, id);
		}
	}

}
