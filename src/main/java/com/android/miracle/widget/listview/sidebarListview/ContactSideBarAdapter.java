/*
 * Turns a list of PinySimpleData entries into contact rows, each with an optional letter header,
 * an avatar, a button and checkboxes, and it also backs a side index and text filtering. It keeps
 * two lists: the ArrayAdapter's displayed items and mPinySimpleDataList, a separate copy of the
 * full set from the constructor or setData. getSections must run before getPositionForSection or
 * getSectionForPosition, because it builds the two tables they read. The filter searches its own
 * list reference and writes matches back into the displayed items. After filtering, getItem and
 * getCount see only matches, while getDatas still returns the full copy.
 */
package com.android.miracle.widget.listview.sidebarListview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.miracle.app.util.headimg.UserHeadImageUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.widget.imageview.CircleImageView;
import com.app.coreutillib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 针对联系人的通讯录数据
 * 
 */
public class ContactSideBarAdapter extends ArrayAdapter<PinySimpleData> implements SectionIndexer {

	/**
	 * Shows the right-hand checkbox on each row; setCheckShow changes it and redraws.
	 */
	private boolean checkShow = false;
	/**
	 * Left checkbox mode; setLeftCheckBoxShow changes it without a redraw, so it shows on the next
	 * redraw.
	 */
	private boolean mLeftCheckShow=false;
	/**
	 * Controls whether each row's button is shown.
	 */
	private boolean btnShow = false;
	/**
	 * Layout inflated for each new row.
	 */
	private int layoutRes;
	/**
	 * Full copy of the data, separate from the displayed list that filtering replaces.
	 */
	List<PinySimpleData> mPinySimpleDataList;
	Context mContext;

	@SuppressLint("SdCardPath")
	public ContactSideBarAdapter(Context context, int resource,
			List<PinySimpleData> objects) {
		super(context, resource, objects);
		this.layoutRes = resource;
		// The copy keeps the full set intact when the displayed list is cleared during filtering.
		mPinySimpleDataList = new ArrayList<PinySimpleData>();
		mPinySimpleDataList.addAll(objects);
		mContext = context;
	}

	/**
	 * Replaces both the full copy and the displayed items, so any earlier filter result is
	 * dropped.
	 */
	public void setData(List<PinySimpleData> objects) {
		mPinySimpleDataList = new ArrayList<PinySimpleData>();
		mPinySimpleDataList.addAll(objects);
		super.clear();
		super.addAll(objects);
		// Points an existing filter at the new copy, so later non-empty prefixes search the new
		// data.
		if (myFilter != null) {
			myFilter.mList = mPinySimpleDataList;
		}
	}

	/**
	 * Returns the full unfiltered copy, not the possibly filtered rows on screen.
	 */
	public List<PinySimpleData> getDatas() {
		return mPinySimpleDataList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(layoutRes, null);
		}
		TextView name_tv = ((TextView) convertView.findViewById(R.id.tv_name));
		TextView tvHeader = ((TextView) convertView.findViewById(R.id.header));
		convertView.findViewById(R.id.view_temp);
		CircleImageView imageView = ((CircleImageView) convertView.findViewById(R.id.iv_avatar));
		Button btn = ((Button) convertView.findViewById(R.id.pinylist_item_btn));
		CheckBox checkBox = ((CheckBox) convertView.findViewById(R.id.pinylist_item_check));
		CheckBox leftCheckBox=(CheckBox) convertView.findViewById(R.id.leftCheckBox);
		ImageView leftImage=(ImageView) convertView.findViewById(R.id.leftimg);
		
		// Reads from the displayed list, which may be a filtered subset.
		PinySimpleData item = getItem(position);
		if(item==null){
			Log.d("ContactSideBarAdapter", ""+position);
		}
		String header = item.getSortLetters();
		String nick = item.getText();
		// Visibility is set both ways because a recycled row keeps its previous state.
		if (btnShow) {
			btn.setVisibility(View.VISIBLE);
		} else {
			btn.setVisibility(View.GONE);
		}
		if (checkShow) {
			checkBox.setVisibility(View.VISIBLE);
		} else {
			checkBox.setVisibility(View.GONE);
		}
		
		// Only selectable items get the left checkbox, checked to match isSelect; in left-check
		// mode, non-selectable items show leftImage instead.
		if(mLeftCheckShow&&item.isCanSelect()){
			leftImage.setVisibility(View.GONE);
			if(item.isSelect()){
				leftCheckBox.setChecked(true);
			}else{
				leftCheckBox.setChecked(false);
			}
			leftCheckBox.setVisibility(View.VISIBLE);
		}else{
			leftCheckBox.setVisibility(View.GONE);
			if(mLeftCheckShow){
				leftImage.setVisibility(View.VISIBLE);
			}
		}
		name_tv.setText(nick);
		String name = item.getText();
		
		// The avatar is set only when the text is non-blank; the user id "cstSvr" gets a fixed
		// service icon instead of a loaded head image.
		if (!StringUtils.isBlank(name)) {
			
			if(item.getUserId().equals("cstSvr")){
				imageView.setImageResource(R.drawable.tab_my_service);
			}else{
				UserHeadImageUtils.loadUserHead(getContext(), item.getUserId(), item.getImg(), name, imageView);
			}
		}
		setListSetion(position, tvHeader, header);
		return convertView;
	}

	/**
	 * Shows the header only on the first row of each run of equal sort letters; for example,
	 * letters A, A, B show "A" at 0, nothing at 1 and "B" at 2. A null or empty letter always
	 * hides it.
	 */
	private void setListSetion(int position, TextView tvHeader, String currentStr) {
		if (position != 0) {
			// 如果前一个item的sections等于当前item的sections，背景色隐藏
			if (currentStr == null || currentStr.equals(getItem(position - 1).getSortLetters())) {
				tvHeader.setVisibility(View.GONE);
				return;
			} else {
				if ("".equals(currentStr)) {
					tvHeader.setVisibility(View.GONE);
					return;
				}
				tvHeader.setVisibility(View.VISIBLE);
				tvHeader.setText(currentStr);
			}
		} else {
			// 当位置为0,背景色显示
			if (currentStr == null || "".equals(currentStr)) {
				tvHeader.setVisibility(View.GONE);
				return;
			}
			tvHeader.setVisibility(View.VISIBLE);
			tvHeader.setText(currentStr);
		}
	}

	public void setCheckShow(boolean isShow) {
		checkShow = isShow;
		notifyDataSetChanged();
	}
	/**
	 * 左侧是否显示添加按钮
	 * @param isshow
	 */
	public void setLeftCheckBoxShow(boolean isshow){
		mLeftCheckShow=isshow;
	}
	@Override
	public PinySimpleData getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	/**
	 * 获取section首字符在列表中的位置(index=0时), 其他情况为0, sectionIndexer里面使用这个方法
	 * */

	@Override
	public int getPositionForSection(int section) {
		// Reads the table built by getSections; SparseIntArray.get returns 0 for a missing key, so
		// an unknown section maps to position 0.
		return mPositionOfSection.get(section);
	}

	/**
	 * 获取position在index中的位置(index=0时), 其他情况为0, sectionIndex标识滑动的字符, 用来判断sections是否发生变化
	 * */
	@Override
	public int getSectionForPosition(int position) {
		// A position missing from the table likewise maps to section 0.
		return mSectionOfPosition.get(position);
	}


	// section下标数组
	private SparseIntArray mPositionOfSection;
	// item下标数组
	private SparseIntArray mSectionOfPosition;

	// 该数据分区的名字
	List<String> mSectionNameList;

	/**
	 * Rebuilds both tables from the displayed items by scanning for changes in sort letters. For
	 * example, letters A, A, B, C, C give sections [A, B, C], position-of-section {0:0, 1:2, 2:3}
	 * and section-of-position {0:0, 1:0, 2:1, 3:2, 4:2}.
	 */
	@Override
	public Object[] getSections() {
		mPositionOfSection = new SparseIntArray();
		mSectionOfPosition = new SparseIntArray();
		// 保存所有item数量
		int count = getCount();
		mSectionNameList = new ArrayList<String>();

		// 当有数据时
		if (count > 0) {
			mSectionNameList.add(getItem(0).getSortLetters());
		}
		// Section 0 is mapped to position 0 even when the list is empty.
		mPositionOfSection.put(0, 0);
		mSectionOfPosition.put(0, 0);

		for (int i = 1; i < count; i++) {

			String letter = getItem(i).getSortLetters();
			int lastIndex = mSectionNameList.size() - 1;
			// A new section starts only when the letter differs from the last one recorded, so
			// equal letters must sit next to each other, as the caller's sort ensures.
			if (mSectionNameList.get(lastIndex) != null && !mSectionNameList.get(lastIndex).equals(letter)) {// 新的字母,增加分区
				mSectionNameList.add(letter);
				lastIndex = lastIndex + 1;
				mPositionOfSection.put(lastIndex, i);
			}

			mSectionOfPosition.put(i, lastIndex);
		}
		return mSectionNameList.toArray(new String[mSectionNameList.size()]);
	}

	/**
	 * Created lazily by getFilter and kept for the adapter's lifetime.
	 */
	public MyFilter myFilter;

	@Override
	public Filter getFilter() {
		if (myFilter == null) {
			// Created once; setData() keeps its list reference current. An empty prefix
			// instead returns whatever mPinySimpleDataList is at filter time.
			myFilter = new MyFilter(mPinySimpleDataList);
		}
		return myFilter;
	}

	/**
	 * Filter inner class
	 */

	private class MyFilter extends Filter {

		/**
		 * List searched for non-empty prefixes.
		 */
		List<PinySimpleData> mList = null;

		public MyFilter(List<PinySimpleData> myList) {
			mList = myList;
		}

		/**
		 * Runs on Filter's worker thread. An item matches when its text, or any space-separated
		 * word in it, starts with the prefix, case-sensitively; for example, "Li" matches "Li Wei"
		 * and "Wang Li" but not "li".
		 */
		@Override
		protected synchronized FilterResults performFiltering(CharSequence prefix) {
			// Initiate our results object
			FilterResults results = new FilterResults();
			// No prefix is sent to filter by so we're going to send back the
			// original array
			if (mList == null) {
				mList = new ArrayList<PinySimpleData>();
			}
			// An empty prefix returns mPinySimpleDataList rather than mList.
			if (prefix == null || prefix.length() == 0) {
				results.values = mPinySimpleDataList;
				results.count = mPinySimpleDataList.size();
			} else {
				String prefixString = prefix.toString();
				// We have a prefix, so perform the filtering
				final int count = mList.size();
				final java.util.ArrayList<PinySimpleData> newValues = new java.util.ArrayList<PinySimpleData>();

				for (int i = 0; i < count; i++) {
					PinySimpleData data = mList.get(i);
					final String dataName = data.getText();

					if (dataName.startsWith(prefixString)) {
						newValues.add(data);
					} else {
						boolean isContain = false;

						// Leading spaces produce empty words, which never start with a non-empty
						// prefix.
						final String[] words = dataName.split(" ");
						final int wordCount = words.length;

						// Start at index 0, in case dataName starts with
						// space(s)
						for (int k = 0; k < wordCount; k++) {
							if (words[k].startsWith(prefixString)) { // 挑选出字符串内任意字符所在的字
								isContain = true;
								break;
							}
						}
						if (isContain) {
							newValues.add(data);
						}
					}
				}

				// Return the filtered list
				if (newValues == null || newValues.isEmpty()) {
					results.values = newValues;
					results.count = 0;
				} else {
					results.values = newValues;
					results.count = newValues.size();
				}
			}

			return results;
		}

		@Override
		protected synchronized void publishResults(CharSequence constraint, FilterResults results) {
			// Applies the filtered values, then notifies observers. Zero matches invalidate the data set.
			clear();
			if (results.values != null) {
				addAll((List<PinySimpleData>) results.values);
			}
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

	}

}
