/*
 * Reuses the contacts screen as a picker whose behaviour depends on the choice type read from the
 * arguments. In forwarding mode (SEND_TYPE) the head list keeps the address-book and group entries
 * and the contact list is loaded. Tapping a contact, colleague or group then shows the forwarding
 * prompt for the carried message entity. In add-friend mode (ADD_FRIENDS_TYPE) only the
 * address-book entry is kept, and the right top-bar button opens a search popup that "searchUser"
 * broadcasts refresh. Head entries open further pickers in the container named by the "resource"
 * argument.
 */
package com.ixlaren.ui.contacts.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.android.miracle.widget.listview.sidebarListview.PinySimpleData;
import com.ixlaren.business.db.tables.ChatGroup;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.adapter.AddFriendsSearchAdapter;
import com.ixlaren.ui.contacts.datas.ContactsData;
import com.ixlaren.ui.contacts.fragment.address.AddressAddFriendsFragment;
import com.ixlaren.ui.contacts.util.MessageForwardingUtil;
import com.ixlaren.ui.contacts.view.DefinedSearchPopWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 查找添加好友 界面
 */
public class AddFriendsFragment extends ContactsFragment {
	// 弹出框 查找
	private DefinedSearchPopWindow mAddFriendsSearchPop;
	private String backButtonDesc;
	/** 选择模式类型 */
	private String type;
	private AddFriendsSearchAdapter addFriendsSearchAdapter;
	/** 选择的类型 */
	private MessageEnum.ChoiceMemberType choiceType;
	/** 页面跳转的时候 选择需要显示的 */
	private int chage_fragment_layout;
	/** 选择的消息 */
	private ChatMessageEntity entity;
	/** top_bar title 的内容 */
	private String title;

	@Override
	public void initUIView() {
		super.initUIView();
	}

	@SuppressLint("NewApi")
	@Override
	public void initData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			backButtonDesc = bundle.getString(TopNavigationBarView.bound_String_backDesc);
			int resource = bundle.getInt("resource");
			// A missing or zero "resource" leaves chage_fragment_layout at 0, and that 0 is then
			// the container id given to FragmentHelper.showFrag for both head entries.
			if (resource != 0) {
				chage_fragment_layout = resource;
			}
			type = bundle.getString(MessageEnum.ChoiceMemberType.CHOICE_TYPE.getStringValue());
			entity = (ChatMessageEntity) bundle.getSerializable("messageEntity");
			// title falls back to an empty string when the key is missing or holds null.
			title = bundle.getString("title", "");
		}
		List<JSONObject> data = ContactsData.getHeadDatas(getContext());
		List<JSONObject> newdata = new ArrayList<JSONObject>();
		// 转发类型
		if (type.equals(MessageEnum.ChoiceMemberType.SEND_TYPE.getStringValue())) {
			choiceType = MessageEnum.ChoiceMemberType.SEND_TYPE;
			String contatcs_address = getResources().getString(R.string.contatcs_address);
			String contatcs_groupment = getResources().getString(R.string.contatcs_groupment);
			for (int i = 0; i < data.size(); i++) {
				if (data.get(i).get("name").equals(contatcs_address)
						|| data.get(i).get("name").equals(contatcs_groupment)) {
					newdata.add(data.get(i));
				}
			}
		}
		// 添加好友类型
		else if (type.equals(MessageEnum.ChoiceMemberType.ADD_FRIENDS_TYPE.getStringValue())) {
			choiceType = MessageEnum.ChoiceMemberType.ADD_FRIENDS_TYPE;
			String contatcs_address = getResources().getString(R.string.contatcs_address);
			for (int i = 0; i < data.size(); i++) {
				if (data.get(i).get("name").equals(contatcs_address)) {
					newdata.add(data.get(i));
					break;
				}
			}
		}

		mContactsView.getHeadListView().setHeadViewData(newdata);
		initTopBar();
		// The contact list is filled only in forwarding mode, and setNewData below likewise
		// ignores refreshes in add-friend mode.
		if (choiceType == MessageEnum.ChoiceMemberType.SEND_TYPE) {
			mContactsView.setListViewData();
		}
	}
 

	public void initTopBar() {
		// Builds the top bar with the back label, the title and a search icon on the right button,
		// which onClick handles differently per mode.
		mContactsView.getTab_contact_topbar().initView(// 顶部按钮布局
				backButtonDesc, R.drawable.public_topbar_back_arrow, 0, title, "", R.drawable.search_bar_btn, 0);
	}
 

	@Override
	public void initListener() {
		mContactsView.setListener(this);
		mContactsView.getHeadListView().setCallBack(onHeadItemClickCallback);
		mContactsView.setOnListItemClickCallback(onListItemClickCallback);
		// 顶部按钮布局
		mContactsView.getTab_contact_topbar().getLeft_btn().setOnClickListener(this);
	}

	// /////////////////////////////////////////////////////////////////
	// ////////////////////头部 数据 点击事件///////////////////////////
	// ///////////////////////////////////////////////////////////////
	CallbackInterface onHeadItemClickCallback = new CallbackInterface() {
		@Override
		public void onCallback(Object... objs) {
			// Callers pass the AdapterView as objs[0] and the clicked position as an Integer in
			// objs[1]; the item is read back from the adapter as a JSONObject.
			AdapterView<?> parent = (AdapterView<?>) objs[0];
			int position = (Integer) objs[1];
			Adapter adapter = parent.getAdapter();
			JSONObject item = (JSONObject) adapter.getItem(position);
			String name = item.getString("name");
			// 通讯录
			if (name.equals(getResources().getString(R.string.contatcs_address))) {
				Bundle bundle = new Bundle();
				// The choice type is forwarded so the address-book picker runs in the same mode as
				// this screen.
				bundle.putString(MessageEnum.ChoiceMemberType.CHOICE_TYPE.getStringValue(), type);
				// 返回按钮显示 添加好友
				bundle.putString(TopNavigationBarView.bound_String_backDesc,
						getResources().getString(R.string.addfrend));
				// The message entity is attached only when one was carried in; the group picker
				// also gets the entity but no choice type.
				if (entity != null) {
					bundle.putSerializable("messageEntity", entity);
				}
				FragmentHelper.showFrag(getActivity(), chage_fragment_layout, new AddressAddFriendsFragment(), bundle);
				// 群组
			} else if (name.equals(getResources().getString(R.string.contatcs_groupment))) {
				Bundle bundle = new Bundle();
				if (entity != null) {
					bundle.putSerializable("messageEntity", entity);
				}
				FragmentHelper.showFrag(getActivity(), chage_fragment_layout, new GroupmentWithSelected(), bundle);
			}
		}
	};

	// /////////////////////////////////////////////////////////////////
	// ////////////////////联系人列表 数据 点击事件///////////////////////
	// ///////////////////////////////////////////////////////////////
	CallbackInterface onListItemClickCallback = new CallbackInterface() {
		@Override
		public void onCallback(Object... objs) {
			AdapterView<?> parent = (AdapterView<?>) objs[0];
			int position = (Integer) objs[1];
			Adapter adapter = parent.getAdapter();
			// Contact list items are PinySimpleData; in add-friend mode a tap here does nothing.
			PinySimpleData data = (PinySimpleData) adapter.getItem(position);
			if (choiceType == MessageEnum.ChoiceMemberType.SEND_TYPE) {
				MessageForwardingUtil.showSendNotify(data.getText(), entity, data.getUserId(), getActivity());
			}
		}
	};

	public void onClick(View v) {
		// 左边返回按钮
		if (v == mContactsView.getTab_contact_topbar().getLeft_btn()) {
			FragmentHelper.popBackFragment(getActivity());
			// 本地搜素
		} else if (v == mContactsView.getTab_contact_topbar().getRight_btn()) {
			// 添加好友：弹出搜索框
			if (choiceType == MessageEnum.ChoiceMemberType.ADD_FRIENDS_TYPE) {
				// A new popup is created on each tap and kept in mAddFriendsSearchPop so that
				// search broadcasts and the add-button callback can reach it.
				mAddFriendsSearchPop = new DefinedSearchPopWindow<>(getActivity());
				CallbackInterface offLineDataCallBack = new CallbackInterface() {
					@Override
					public void onCallback(Object... objs) {
						addFriendsSearchAdapter = mAddFriendsSearchPop.setForAddFriendsSearchAdapter(false);
						addFriendsSearchAdapter.setAddbtnCallback(mAddbtnCallback);
					}
				};
				mAddFriendsSearchPop.showSoftInput();
				// 转发 类型，跳转到 search 页面
			} else if (choiceType == MessageEnum.ChoiceMemberType.SEND_TYPE) {

				skipToPopSearch(true);
			}
		}
	}

	@Override
	public void getBroadcastReceiverMessage(String type, Object mode) {
		// The parent's handling runs first. A "searchUser" list result then rebuilds the popup's
		// search adapter only when a popup exists and its search key is non-empty, and the
		// add-button callback is set again on the new adapter.
		super.getBroadcastReceiverMessage(type, mode);
		// 更新adapter 的数据
		if (choiceType == MessageEnum.ChoiceMemberType.ADD_FRIENDS_TYPE) {
			// 筛选 返回 数据包
			if (type.equals("searchUser") && mode instanceof List) {
				if (choiceType == MessageEnum.ChoiceMemberType.ADD_FRIENDS_TYPE && mAddFriendsSearchPop != null
						&& !StringUtils.isEmpty(mAddFriendsSearchPop.getMkeyString())) {
					addFriendsSearchAdapter = mAddFriendsSearchPop.setForAddFriendsSearchAdapter(false);
					addFriendsSearchAdapter.setAddbtnCallback(mAddbtnCallback);
				}
			}
		}
	}
 

	/** 加好友的时候 ———— 添加按钮 */
	public CallbackInterface mAddbtnCallback = new CallbackInterface() {
		@Override
		public void onCallback(Object... objs) {
			// The popup exists only after the search button was tapped in add-friend mode, hence
			// the null check before dismissing it after an add.
			if (mAddFriendsSearchPop != null) {
				mAddFriendsSearchPop.dismiss();
			}
		}
	};

	@Override
	protected <T> void ChildClickSkipToOther(T data) {
		// A colleague is targeted by user id and a group by group id, and both go through the same
		// prompt with the carried message entity. Other data types, and add-friend mode, are
		// ignored.
		if (data instanceof Colleague) {
			Colleague mColleague = (Colleague) data;
			// 消息转发
			if (choiceType == MessageEnum.ChoiceMemberType.SEND_TYPE) {
				MessageForwardingUtil.showSendNotify(mColleague.getName(), entity, mColleague.getUserId(),
						getActivity());
			}
		} else if (data instanceof ChatGroup) {
			ChatGroup mChatGroup = (ChatGroup) data;
			if (choiceType == MessageEnum.ChoiceMemberType.SEND_TYPE) {
				MessageForwardingUtil.showSendNotify(mChatGroup.getName(), entity, mChatGroup.getGroupId(),
						getActivity());
			}
		}
	}

	@Override
	protected void setNewData() {
		// Parent list refreshes apply only in forwarding mode, matching initData, which loads the
		// list only in that mode.
		if (choiceType == MessageEnum.ChoiceMemberType.SEND_TYPE) {
			super.setNewData();
		}
	}

}
