/*
 * Shows a seven-column grid of face icons from JSON objects, each giving an integer "icon"
 * resource and a "mark" text, plus one extra cell that shows a delete image. The adapter owns the
 * list, and the view's addData, getDatas and setDatas pass straight through to it. onMeasure
 * stores the column width, which getView then applies to each icon. A tap on any cell goes first
 * to the listener from setClickListener and then, for a face cell, shows its mark in a short
 * toast.
 */
package com.android.miracle.widget.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.app.coreutillib.R;

import java.util.ArrayList;
import java.util.List;

public class SmiliesGridView extends TouchNoEffectGridView implements AdapterView.OnItemClickListener {
	private OnItemClickListener clickListener;
	private CallbackInterface callback;
	private SmiliesAdapter adapter; // 适配器
	/**
	 * This value sets the grid's column count and also divides the measured width in onMeasure, so
	 * changing it keeps the two in step.
	 */
	private int numColumns = 7; // 列数
	private int iconWidth = 0; // 圖標寬度

	public void setCallback(CallbackInterface callback) {
		this.callback = callback;
	}

	public SmiliesGridView(Context context) {
		this(context, null);
	}

	public SmiliesGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		adapter = new SmiliesAdapter();
		setVerticalSpacing(20);
		setNumColumns(numColumns);
		setAdapter(adapter);
		setOnItemClickListener(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// A 700 px wide spec gives 100 px per icon. Until the first measure this stays 0, and
		// getView then leaves the layout params alone.
		iconWidth = MeasureSpec.getSize(widthMeasureSpec) / numColumns;
	}

	public void setClickListener(OnItemClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void addData(JSONObject data) {
		adapter.addData(data);
	}

	public List<JSONObject> getDatas() {
		return adapter.getDatas();
	}

	public void setDatas(List<JSONObject> datas) {
		adapter.setDatas(datas);
	}

	private class SmiliesAdapter extends BaseAdapter {
		private List<JSONObject> datas;

		public void setDatas(List<JSONObject> datas) {
			this.datas = datas;
			this.notifyDataSetChanged();
		}

		public void addData(JSONObject data) {
			if (datas == null) {
				datas = new ArrayList<>();
			}
			datas.add(data);
			this.notifyDataSetChanged();
		}

		/**
		 * Creates the list on demand so callers always get a non-null list. Adding to it directly
		 * does not notify the adapter.
		 */
		public List<JSONObject> getDatas() {
			if (datas == null) {
				datas = new ArrayList<>();
			}
			return datas;
		}

		@Override
		public int getCount() {
			// One slot is added for the delete cell and the total is capped at 21, three rows of
			// seven. With 5 faces the count is 6 and position 5 is the delete cell. With 25 faces,
			// 26 is cut to 21, so only faces 0 to 19 show and position 20 is the delete cell.
			int count = (datas == null ? 0 : datas.size() + 1);
			return count > 21 ? 21 : count;
		}

		@Override
		public Object getItem(int position) {
			// Any position at or past the data size, and the last slot, returns null, which getView
			// and onItemClick treat as the delete cell.
			return (position >= datas.size() || position == getCount() - 1) ? null : datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.input_bar_face_item, null);
				viewHolder.faceIV = (ImageView) convertView.findViewById(R.id.input_bar_faceimage_item);
				convertView.setClickable(false);
				convertView.setFocusable(false);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			JSONObject obj = (JSONObject) getItem(position);
			if (obj != null) {
				viewHolder.faceIV.setImageResource(obj.getIntValue("icon"));
			} else {// 删除按钮
				viewHolder.faceIV.setImageResource(R.drawable.input_bar_emotion_del_selector);
				viewHolder.faceIV.setBackgroundDrawable(null);
			}

			if (iconWidth != 0) {
				viewHolder.faceIV.setLayoutParams(new AbsListView.LayoutParams(iconWidth, AbsListView.LayoutParams.WRAP_CONTENT));
			}

			return convertView;
		}

	}

	private class ViewHolder {
		ImageView faceIV;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		JSONObject obj = (JSONObject) adapter.getItem(position);

		if (clickListener != null) {
			clickListener.onItemClick(parent, view, position, id);
		}
		// The delete cell yields null, so it still reaches the listener but shows no toast.
		if (obj != null) {
			Toast.makeText(getContext(), obj.getString("mark"), Toast.LENGTH_SHORT).show();
		}
	}
}
