/*
 * A contact list with a swipe menu. The menu has one red "加为好友" item 80 dp wide, built only when
 * the single item passed to setDatas is a department, and nothing is built while no item is set.
 * That one stored item decides the menu for every row.
 */
package com.ixlaren.ui.contacts.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.ixlaren.memobile.R;
import com.ixlaren.business.message.receive.addressList.listuser.AddressPersonBean;
import com.swipemenulistview.pulltorefresh.SwipeMenu;
import com.swipemenulistview.pulltorefresh.SwipeMenuCreator;
import com.swipemenulistview.pulltorefresh.SwipeMenuItem;
import com.swipemenulistview.pulltorefresh.SwipeMenuListView;

/***
 * 通讯录里的列表
 * 
 */
public class AddressListView<T extends AddressPersonBean> extends
		SwipeMenuListView {

	public AddressListView(Context context) {
		this(context, null);
	}

	public AddressListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * One item shared by the whole list, not one per row; null until setDatas is called.
	 */
	private T data;

	private OnMenuItemClickListener clickListener = new OnMenuItemClickListener() {

		@Override
		public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
			// Taps on menu items only return false.
			return false;
		}
	};

	public void setDatas(T data) {
		this.data = data;
		// Installs a new creator so menus built afterwards use the new item.
		this.setMenuCreator(new MessageMenuCreator());
	}

	private class MessageMenuCreator implements SwipeMenuCreator {

		@Override
		public void create(SwipeMenu menu) {
			initMenu(menu, data);
		}
	}

	private void initView() {
		setMenuCreator(new MessageMenuCreator());
		setOnMenuItemClickListener(clickListener);

	}

	private void initMenu(SwipeMenu menu, T data) {
		if (data == null) {
			return;
		}
		if (data.isDepartment()) {
			// 创建加为好友的Menuitem
			SwipeMenuItem sysItem = new SwipeMenuItem(getContext());
			sysItem.setBackground(new ColorDrawable(getContext().getResources()
					.getColor(R.color.message_listview_item_red_background)));
			sysItem.setWidth(dp2px(80));
			sysItem.setTitle("加为好友");
			sysItem.setTitleSize(15);
			sysItem.setTitleColor(getContext().getResources().getColor(
					com.app.zxing.R.color.white));
			menu.addMenuItem(sysItem);
		}
	}

	/**
	 * Converts dp to pixels using the display density; at density 2.0, 80 dp becomes 160 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());

	}

}
