/*
 * Reuses GroupListFragment's group list and hides its title bar and search bar after the parent's
 * initData, leaving only the list.
 */
package com.ixlaren.ui.contacts.fragment.group;

import android.view.View;

/**
 * 群组的列表展示
 * 
 */
public class GroupSelectedToChatFragment extends GroupListFragment {

	@Override
	public void initData() {
		super.initData();
		// 隐藏标题栏和搜索栏
		mGroupmentView.mTopbar.setVisibility(View.GONE);
		mGroupmentView.getAddress_search_bar().setVisibility(View.GONE);
		
	}

}
