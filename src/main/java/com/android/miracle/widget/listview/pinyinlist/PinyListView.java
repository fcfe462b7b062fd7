/*
 * Shows PinySimpleData rows in a list. Each row has a title, an optional round icon, and a button
 * and checkbox whose visibility follows two list-wide flags. The first row of each sort-letter
 * group also gets a letter header. setAdapter() must run before the other methods do anything:
 * setDatas silently drops data without it, and refresh fails. Sorted loading orders the caller's
 * list by PinyComparator so equal letters sit together and each group gets one header.
 */
package com.android.miracle.widget.listview.pinyinlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.android.miracle.app.util.headimg.UserHeadImageUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.widget.imageview.CircleImageView;
import com.android.miracle.widget.listview.sidebarListview.PinySimpleData;
import com.app.coreutillib.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PinyListView extends ListView {

	private PinyAdapter<PinySimpleData> adapter;
	/**
	 * Read by getView for every row; the setters redraw all visible rows through
	 * notifyDataSetChanged so a change shows at once.
	 */
	private boolean checkShow = false;
	private boolean btnShow = false;

	public PinyListView(Context context) {
		super(context);
	}

	public PinyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setCheckShow(boolean isShow) {
		checkShow = isShow;
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	public void setBtnShow(boolean isShow) {
		btnShow = isShow;
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	/**
	 * Creates a fresh empty adapter on each call, so any data loaded into a previous adapter is
	 * dropped.
	 */
	public void setAdapter() {
		adapter = new PinyAdapter<PinySimpleData>();
		this.setAdapter(adapter);
	}

	/**
	 * With pinyinOrder true the list is sorted before display; false keeps the caller's order,
	 * where equal letters may not be adjacent and a letter header shows only above the first row
	 * of that letter.
	 */
	public void setDatas(List<PinySimpleData> datas, boolean pinyinOrder) {
		if (adapter != null) {
			if (pinyinOrder)
				adapter.setDatas(datas);
			else
				adapter.setData(datas);
		}
	}

	public List<PinySimpleData> getDatas() {
		return adapter != null ? adapter.getDatas() : null;
	}

	public void refresh() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * str must be non-empty because only its first char is searched; -1 means there is no adapter
	 * or no row starts with that letter.
	 */
	public int getPositionForSection(String str) {
		return adapter == null ? -1 : adapter.getPositionForSection(str
				.charAt(0));
	}
	
	public PinyAdapter<PinySimpleData> getPinyAdapter(){
		return this.adapter;
	}

	public class PinyAdapter<T extends PinySimpleData> extends BaseAdapter {
		private List<T> datas;

		public void setDatas(List<T> datas) {
			this.datas = datas;
			// Collections.sort reorders the passed list itself, so the caller sees the sorted
			// order too.
			Collections.sort(datas, new PinyComparator());
			this.notifyDataSetChanged();
		}

		public void setData(List<T> datas) {
			this.datas = datas;
			this.notifyDataSetChanged();
		}

		public List<T> getDatas() {
			return this.datas;
		}

		@Override
		public int getCount() {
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
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.pinyin_listview_item_view, null);
				holder.btn = (Button) convertView
						.findViewById(R.id.pinylist_item_btn);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.pinylist_item_check);
				holder.icon = (CircleImageView) convertView
						.findViewById(R.id.pinylist_item_icon);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.pinylist_item_title);
				holder.letterTextView = (TextView) convertView
						.findViewById(R.id.pinylist_item_letter);
				convertView.setTag(holder);
			} else {// view不为null的情况下，直接从tag中获取ViewHolder
				holder = (ViewHolder) convertView.getTag();
			}
			T data = (T) this.getItem(position);
			holder.titleView.setText(data.getText());
			int section = getSectionForPosition(position);
			// A header is shown only on the first row of its group: for sort letters A, A, B, rows
			// 0 and 2 get headers, while row 1 maps to section 'A', whose first position is 0, not
			// 1.
			if (position == getPositionForSection(section)) {
				holder.letterTextView.setVisibility(View.VISIBLE);
				holder.letterTextView.setText(data.getSortLetters());
			} else {
				holder.letterTextView.setVisibility(View.GONE);
			}
			
			if (btnShow)
				holder.btn.setVisibility(View.VISIBLE);
			else
				holder.btn.setVisibility(View.GONE);
			
			if (checkShow)
				holder.checkBox.setVisibility(View.VISIBLE);
			else
				holder.checkBox.setVisibility(View.GONE);
				
			String img = data.getImg();
			String text = data.getText();
			// The icon is loaded only when both the image and the text are non-blank; otherwise
			// the icon view is cleared.
			if (!StringUtils.isBlank(img) && !StringUtils.isBlank(text)){
				holder.titleView.setText(text);
				UserHeadImageUtils.loadUserHead(getContext(), img, text, holder.icon);
			} else {
				holder.icon.setImageDrawable(null);
			}
			return convertView;
		}

		/**
		 * Returns the first char of the row's sort letters as an int, e.g. 66 for "B", used as the
		 * section value in getView.
		 */
		public int getSectionForPosition(int position) {
			return datas.get(position).getSortLetters().charAt(0);
		}

		/**
		 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
		 */
		public int getPositionForSection(int section) {
			// Linear scan from the top on the upper-cased first char, so the first match is the
			// group's start; every row's sort letters must be non-empty.
			for (int i = 0; i < this.getCount(); i++) {
				String sortStr = datas.get(i).getSortLetters();
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}

			return -1;
		}
	}
	

	private class ViewHolder {
		private TextView letterTextView;
		private TextView titleView;
		private Button btn;
		private CheckBox checkBox;
		private CircleImageView icon;
	}

	private class PinyComparator implements Comparator<PinySimpleData> {
		@Override
		public int compare(PinySimpleData o1, PinySimpleData o2) {
			// Equal strings tie. Otherwise "@" sorts before any other value and "#" after any
			// other, e.g. "@" vs "A" gives -1 and "#" vs "Z" gives 1. All other pairs use
			// String.compareTo.
			if (o1.getSortLetters().equals(o2.getSortLetters())) {
				return 0;
			} else if (o1.getSortLetters().equals("@")
					|| o2.getSortLetters().equals("#")) {
				return -1;
			} else if (o1.getSortLetters().equals("#")
					|| o2.getSortLetters().equals("@")) {
				return 1;
			} else {
				return o1.getSortLetters().compareTo(o2.getSortLetters());
			}
		}
	}

}
