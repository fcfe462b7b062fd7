/*
 * Drives an expandable list from two parallel structures. groupList is a List whose items' string
 * forms become the group titles. chidlrenList holds, at each group index, a List of HashMap rows
 * read by the keys name, userId, isSelected and isFixed. Child rows show a name, an avatar loaded
 * from the user id, and a checkbox. The checkbox is hidden when the adapter is not in manager
 * mode, or when the row is marked fixed. setDatas swaps both structures and redraws, and they must
 * stay aligned by index.
 */
package com.ixlaren.ui.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.miracle.app.util.headimg.UserHeadImageUtils;
import com.android.miracle.widget.imageview.CircleImageView;
import com.ixlaren.memobile.R;
import com.ixlaren.util.ConfigUtil;

import java.util.HashMap;
import java.util.List;

public class MyExpandableAdapter<T> extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * Declared as T but always cast to List, so a non-List value fails with ClassCastException on
	 * the first count or lookup.
	 */
	private T groupList;
	/**
	 * Entry i must itself be a List holding the children of group i.
	 */
	private List<T> chidlrenList;
	/**
	 * Left false by the three-argument constructor, which hides every child checkbox.
	 */
	private boolean isManager;

	public MyExpandableAdapter(Context ctx, Object groupList,
			List<T> ChildrenList, boolean isManager) {
		this.context = ctx;
		this.groupList = (T) groupList;
		this.chidlrenList = ChildrenList;
		this.isManager = isManager;
	}

	public MyExpandableAdapter(Context ctx, Object groupList, List<T> ChildrenList) {
		this.context = ctx;
		this.groupList = (T) groupList;
		this.chidlrenList = ChildrenList;
	}

	public void setDatas(T groupList, List<T> ChildrenList) {
		this.groupList = groupList;
		this.chidlrenList = ChildrenList;
		notifyDataSetChanged();
	}

	public List<T> getDatas() {
		return this.chidlrenList;
	}

	@Override
	public int getGroupCount() {
		return ((List) groupList).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return ((List) groupList).get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Throws IndexOutOfBoundsException if there are fewer child lists than groups.
		return ((List<T>) chidlrenList.get(groupPosition)).size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return ((List<T>) chidlrenList.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder hold;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.com_widget_expandable_list_group_item, null);
			hold = new GroupHolder();
			hold.img = (ImageView) convertView
					.findViewById(R.id.expandable_tag_img);
			hold.title = (TextView) convertView
					.findViewById(R.id.expandable_title);
			convertView.setTag(hold);
		} else {
			hold = (GroupHolder) convertView.getTag();
		}

		// String concatenation gives String.valueOf of the item, so a null item shows the text
		// "null"; the holder's img is never changed here.
		hold.title.setText("" + ((List<T>) groupList).get(groupPosition));
		return convertView;
	}

	class GroupHolder {
		ImageView img;
		TextView title;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call and convertView is ignored. Because no state
		// carries over, the checkbox only ever needs to be set to GONE, never back to VISIBLE.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.com_widget_expandable_list_child_item, null);

		TextView tv = (TextView) convertView
				.findViewById(R.id.expandable_child_name);
		CircleImageView expandable_child_imageView = (CircleImageView) convertView
				.findViewById(com.app.coreutillib.R.id.expandable_child_imageView);
		CheckBox expandable_child_selected = (CheckBox) convertView
				.findViewById(R.id.expandable_child_selected);
		HashMap<String, Object> map = (HashMap<String, Object>) getChild(
				groupPosition, childPosition);
		String name = (String) map.get("name");
		String tempUserId = (String) map.get("userId");
		boolean isSelected = false;
		// A missing key counts as not selected; a value that is not a Boolean throws
		// ClassCastException.
		if (map.get("isSelected") != null) {
			isSelected = (Boolean) map.get("isSelected");
		}
		if (!isManager) {
			expandable_child_selected.setVisibility(View.GONE);
		} else {// 如果为管理员，判断是不是必选的
			// For managers, a missing isFixed key leaves the checkbox visible and selectable.
			if (map.get("isFixed") != null) {
				boolean isFixed = (Boolean) map.get("isFixed");
				if (isFixed) {
					expandable_child_selected.setVisibility(View.GONE);
				}
			}
		}
		tv.setText(name);
		fillPic(tempUserId, name, expandable_child_imageView);
		if (!isSelected) {
			expandable_child_selected.setChecked(false);
		} else {
			expandable_child_selected.setChecked(true);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/** 图片加载 **/
	private void fillPic(String userId, String name, ImageView imgeview) {
		// Builds the avatar URL from the user id, then passes the id, URL and name to the shared
		// head-image loader.
		String photoUrl = ConfigUtil.getUserIdImgUrl(true, userId);
		UserHeadImageUtils
				.loadUserHead(context, userId, photoUrl, name, imgeview);
	}

}
