/*
 * Shows a screen for choosing chat participants: a top bar with a back button, a contact list
 * headed by four fixed category entries, and a gallery of chosen members. initFragment finds the
 * views, fills them, then attaches listeners, in that order because each step uses what the
 * previous one set up. Ticking or unticking a contact adds or removes a matching member in
 * receive_gridviewList, and the gallery is redrawn from that list after every change.
 */
package com.ixlaren.ui.chat.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.base.BaseFragment;
import com.android.miracle.app.bean.MemberBean;
import com.android.miracle.app.bean.SearchBarPersonBean;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.adapter.AddChatAdapter;
import com.ixlaren.ui.contacts.bean.PersonBean;
import com.ixlaren.ui.contacts.view.ChoiceContactsView;
import com.ixlaren.ui.contacts.view.MemberGalleryView;

import java.util.ArrayList;
import java.util.List;

public class ChatAddFragment extends BaseFragment implements View.OnClickListener {
	private ChoiceContactsView addChoiceContactsView;
	public List<JSONObject> listviewdatas = new ArrayList<JSONObject>();

	private TopNavigationBarView addfriends_topbar;

	MemberGalleryView membersView;
	/**
	 * Members shown in the gallery; the click listener adds and removes entries here, and
	 * checkContain searches it by user id.
	 */
	List<MemberBean> receive_gridviewList;

	private String backButtonDesc;

	@Override
	public int getLayoutResId() {
		return R.layout.chat_add;
	}

	/**
	 * 初始化界面内容
	 *
	 */
	@Override
	public void initFragment() {
		initUIView();
		initData();
		initListener();
	}

	/**
	 * 获取控件实例，如：Button aBuutton=(Button)
	 * getViewById((R.id.addfriends_add))
	 *
	 */
	@Override
	public void initUIView() {
		addfriends_topbar = (TopNavigationBarView) getViewById(R.id.addfriends_topbar);
		membersView = (MemberGalleryView) getViewById(R.id.menber_view);
		addChoiceContactsView = (ChoiceContactsView) getViewById(R.id.addfriends_ChoiceContactsView);
		addfriends_topbar.getLeft_btn().setTextColor(
				getResources().getColor(com.app.zxing.R.color.white));
		addChoiceContactsView.getPinyinListView().setSidebarVisable(false);
		addChoiceContactsView.getContatcs_head_listView_Top_view().setVisibility(View.GONE);
	}

	/**
	 * 初始化数据，如：Intent intent=getActivity().getIntent(); String aString
	 * =intent.getStringExtra("a");
	 *
	 */
	@Override
	public void initData() {
		Bundle bundle = getArguments();
		// Without arguments, backButtonDesc stays null and the top bar gets a null back label.
		if (bundle != null) {
			backButtonDesc = bundle.getString(TopNavigationBarView.bound_String_backDesc);
		}
		addfriends_topbar.initView(backButtonDesc, R.drawable.public_topbar_back_arrow, 0, "添加聊天对象",
				"", 0, 0);
		// Must run before setHeadViewData so the list receives the four category entries; each
		// further call would append four more.
		getHeadViewData();
		addChoiceContactsView.setHeadViewData(listviewdatas);
		receive_gridviewList = new ArrayList<MemberBean>();
		// The loop runs once, seeding the gallery with a single placeholder named "成员0" that has
		// no user id, so checkContain never matches it and no contact click removes it.
		for (int i = 0; i < 1; i++) {
			MemberBean barPersonBean = new MemberBean();
			barPersonBean.setName("成员" + i);
			barPersonBean.setImageResId(R.drawable.public_default_user);
			receive_gridviewList.add(barPersonBean);
		}
		membersView.setClickDelete(true);
		membersView.setDatas(receive_gridviewList);

		List<PersonBean> lastContactsPersonBeanList = new ArrayList<PersonBean>();

		AddChatAdapter contactsAdapter = new AddChatAdapter(getActivity());
		addChoiceContactsView.setPinListAdapter(lastContactsPersonBeanList);
	}

	/**
	 * 添加监听事件
	 *
	 */
	@Override
	public void initListener() {
		super.initListener();
		addfriends_topbar.getLeft_btn().setOnClickListener(this);
		addChoiceContactsView.setListViewClick(onListViewItemClick);
	}

	@Override
	public void getBroadcastReceiverMessage(String tag, Object data) {
	}

	private AdapterView.OnItemClickListener onListViewItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// isSelect() on the clicked row decides whether its member is added or removed, and
			// the checkContain result keeps a contact from appearing twice in the gallery.
			PersonBean data = (PersonBean) parent.getAdapter().getItem(position);
			MemberBean memberBean = checkContain(data);
			if (data.isSelect()) {
				if (memberBean == null) {
					MemberBean bean = new MemberBean();
					bean.setUserId(data.getUserId());
					bean.setImageResId(R.drawable.public_default_user);
					receive_gridviewList.add(bean);
					membersView.setDatas(receive_gridviewList);
				}
			} else {
				if (memberBean != null) {
					receive_gridviewList.remove(memberBean);
					membersView.setDatas(receive_gridviewList);
				}
			}
		}
	};

	/**
	 * Linear search returning the first member whose user id equals the person's, or null if none
	 * does. The person's id must be non-null because equals is called on it.
	 */
	public MemberBean checkContain(PersonBean data) {
		MemberBean bean = null;
		for (int i = 0; i < receive_gridviewList.size(); i++) {
			bean = receive_gridviewList.get(i);
			String userId = bean.getUserId();
			if (data.getUserId().equals(userId)) {
				return bean;
			}
		}
		return null;
	}

	private String[] name = new String[]{"我的好友", "通讯录", "群组", "友好企业"};
	private List<SearchBarPersonBean> receiveList_listviewList = new ArrayList<SearchBarPersonBean>();
	private int[] image = new int[]{R.drawable.tab_contatcts_myfriends,
			R.drawable.tab_contatcts_address, R.drawable.tab_contatcts_groupments,
			R.drawable.tab_contatcts_friendly_company};

	private void getHeadViewData() {
		// name and image are parallel arrays: index i pairs a title with its icon, so both must
		// keep the same length and order.
		for (int i = 0; i < name.length; i++) {
			JSONObject map = new JSONObject();
			map.put("icon", image[i]);
			map.put("name", name[i]);
			listviewdatas.add(map);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == addfriends_topbar.getLeft_btn()) {
			FragmentHelper.popBackFragment(getActivity());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
