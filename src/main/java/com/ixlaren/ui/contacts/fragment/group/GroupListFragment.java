/*
 * Shows the user's group chats and keeps that list current. isalreadyLoadData reads groups from
 * the local database into the shared FactoryData.chatGroupList cache, drops those whose chat
 * setting has fixed set to 0, and hands the result to the view. On start the cached list is shown
 * and, when online with a ticket, a "listGroup" socket request is sent. setData compares the
 * reply's md5 with the one kept in SpUtils to decide whether to ask again or reload from the
 * database. Other broadcasts rename, remove, recount or refresh single items, and
 * GroupCreateFragment's success broadcast triggers a new list request here.
 */
package com.ixlaren.ui.contacts.fragment.group;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.headimg.GroupHeadImgUtils;
import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.system.NetWorkUtils;
import com.android.miracle.app.util.ui.helper.ActivityHelper;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.base.MyBaseFragment;
import com.ixlaren.business.db.tables.ChatGroup;
import com.ixlaren.business.db.tables.ChatSetting;
import com.ixlaren.business.db.util.ChatGroupUtil;
import com.ixlaren.business.db.util.ChatSettingUtil;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.groupchat.querygroup.ReceiveQueryGroupData;
import com.ixlaren.data.FactoryData;
import com.ixlaren.memobile.MainFragmentActivity;
import com.ixlaren.memobile.R;
import com.ixlaren.message.LastMessageUtils;
import com.ixlaren.ui.chat.activity.ChatAct;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.fragment.group.view.GroupmentView;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.ClientConfigInfo;
import com.ixlaren.util.SocketMessageUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupListFragment extends MyBaseFragment implements View.OnClickListener {

	protected GroupmentView mGroupmentView;
	private String mBackButtonDesc;
	private ProgressHUD mProgressHUD;
	/**
	 * Set when the server md5 differed from the stored one and a full list was requested. A later
	 * reply whose md5 matches uses it to force a database reload, then clears it.
	 */
	private boolean mMd5Changed;

	@Override
	public void initFragment() {
		initUIView();
		initListener();
		// Comes last, after the listeners are attached, because it may already fill the list.
		initData();
	}

	@Override
	protected View getRootView() {
		mGroupmentView = new GroupmentView(getActivity());
		return mGroupmentView;
	}

	@Override
	public void initData() {
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			mBackButtonDesc = bundle
					.getString(TopNavigationBarView.bound_String_backDesc);
		}
		mGroupmentView.initTopBar(mBackButtonDesc);
		// Runs before the network check, so the view gets whatever list is cached or stored even
		// when offline.
		boolean isalreadyLoad = isalreadyLoadData(false,true);
		boolean isConnected = NetWorkUtils.getInstance(getActivity())
				.isConnected();
		// With no network or an empty ticket, no request is sent and only local data is shown.
		if (!isConnected || "".equals(BusinessBroadcastUtils.USER_VALUE_TICKET)) {// 断网 直接加载
			setListViewData(false,true);
		} else {
			// When nothing usable is cached, the user waits on a progress dialog for
			// sendListGroupMessage(false). Otherwise the cached list shows at once and
			// sendListGroupMessage(true) is sent behind it.
			if (!isalreadyLoad) {
				mProgressHUD = ProgressHUD.show(getActivity(), "正在加载...",
						false, true, null, null);
				SocketMessageUtil.sendListGroupMessage(false);
			} else {
				setListViewData(false,true);
				SocketMessageUtil.sendListGroupMessage(true);
			}
		}
	}
	
	
	/**
	 * Passing isChanged as true forces a rebuild from the database before the view refreshes.
	 */
	public void setListViewData(boolean isChanged, boolean isSortBySystemTime) {
		isalreadyLoadData(isChanged,isSortBySystemTime);
		mGroupmentView.refresh();
	}

	@Override
	public void initListener() {
		mGroupmentView.setOnItemClickCallback(onItemClickCallback);
		mGroupmentView.initListener(this);
	}

	CallbackInterface onItemClickCallback = new CallbackInterface() {
		@Override
		public void onCallback(Object... objects) {
			ChatGroup data = (ChatGroup) objects[0];
			String id = data.getGroupId();
			// LastMessageUtils.targetId is set to the tapped group before its chat opens.
			LastMessageUtils.targetId = id;
			String name = data.getName();
			Bundle bundle = new Bundle();
			bundle.putString(MessageBaseEntity.CHAT_DATA_TYPE.TARGE_ID.getValue(), id);
			bundle.putString(MessageBaseEntity.CHAT_DATA_TYPE.TYPE.getValue(), "group");
			bundle.putString(MessageBaseEntity.CHAT_DATA_TYPE.TARGE_NAME.getValue(), name);
			bundle.putString(TopNavigationBarView.bound_String_backDesc,
					getResources().getString(R.string.message));
			ActivityHelper.toAct(getActivity(), ChatAct.class, bundle);
			if (!ClientConfigInfo.isBackToLastAct()) {// 后台回来是否回复最后窗口-配置
				// 切换到第一页
				MainFragmentActivity.m_setCurrentItem = 0;
				FragmentHelper.cleanAllFragement(GroupListFragment.this.getActivity());
			}
		}
	};

	/**
	 * Returns true only when the list handed to the view is non-empty and an md5 is stored, which
	 * initData reads as a usable cache. The database is read only when the shared cache is empty
	 * or isChanged is true; otherwise the cache itself is passed on.
	 */
	public boolean isalreadyLoadData(boolean isChanged, boolean isSortBySystemTime) {
		List<ChatGroup> mChatGroupList = new ArrayList<ChatGroup>();

		if (FactoryData.chatGroupList.size() == 0 || isChanged) {
			mChatGroupList = ChatGroupUtil.getAllChatGroup();
			if (mChatGroupList != null) {
				for (int i = 0; i < mChatGroupList.size(); i++) { // 去除未固定的群
					String groupId = mChatGroupList.get(i).getGroupId();
					ChatSetting mChatSetting = ChatSettingUtil.getChatSetting(groupId);
					if (mChatSetting != null) {
						int fixed = mChatSetting.getFixed();
						if (fixed == 0) {
							mChatGroupList.remove(i);
							// Steps back so the element shifted into slot i by the remove is also
							// checked. Groups with no ChatSetting row are kept.
							i--;
						}
					}
				}
				
				// The shared cache stays empty when every group was filtered out, so the next call
				// reads the database again.
				FactoryData.chatGroupList.clear();
				if (mChatGroupList.size() > 0)
					FactoryData.chatGroupList = mChatGroupList;
			}
		} else
			mChatGroupList = FactoryData.chatGroupList;
		String grouplist_md5 = SpUtils.getString(getActivity(),
				MessageEnum.GroupMent.STRING_GROUPLIST_MD5.getStringValue());
		mGroupmentView.setChatGroupList(mChatGroupList);

		if (mChatGroupList != null && mChatGroupList.size() > 0 && grouplist_md5 != null)
			return true;
		return false;
	}

	@Override
	public void getBroadcastReceiverMessage(String name, Object mode) {
		if (name.equals("listGroup")) {
			if (mode != null && mode instanceof BaseReceiveMode) {
				BaseReceiveMode mReceiveLoginData = (BaseReceiveMode) mode;
				JSONObject jsonobj = (JSONObject)mReceiveLoginData.getData();
				JSONArray jsonarrylist = null;
				String groupmentMd5 = null;
				if (mProgressHUD != null)
					mProgressHUD.dismiss();
				// A reply without data leaves both the list and the md5 null, which makes
				// isChanged true and leads setData to reload from the database.
				if (jsonobj != null){
					jsonarrylist = jsonobj.getJSONArray("list");
					groupmentMd5 = jsonobj.getString("md5");
				}
				String grouplist_md5 = SpUtils.getString(getActivity(),
						MessageEnum.GroupMent.STRING_GROUPLIST_MD5.getStringValue());
				boolean isChanged = false;
				if(jsonarrylist != null || groupmentMd5 == null)
					isChanged = true;
				setData(grouplist_md5, groupmentMd5, isChanged);
			}
		} else if (name.equals(MessageEnum.GroupMent.RELOAD_GROUP_lIST
				.getStringValue())) {
			// Sent by GroupCreateFragment after a successful create. The request goes out with
			// true, as in the cached path of initData.
			SocketMessageUtil.sendListGroupMessage(true);
		} else if (name.equals(MessageEnum.RecentMessageEnum.TYPE_UPDATE_MESSAGE_ITEM_NAME
				.getStringValue())) { // 用于广播更新群组名称
			if (mode != null && mode instanceof ReceiveQueryGroupData) {
				ReceiveQueryGroupData mdata = (ReceiveQueryGroupData) mode;
				if (mdata != null) {
					updateItemName(mdata);
				}
			}
		} else if (name.equals("queryGroup")) { // 用于广播更新群组成员铭牌数量
			if (mode != null && mode instanceof ReceiveQueryGroupData) {
				ReceiveQueryGroupData mdata = (ReceiveQueryGroupData) mode;
				// Only redraws the adapter; the list data itself is not changed here.
				if (mdata != null && !StringUtils.isEmpty(mdata.getGroupId())) {
					mGroupmentView.notifyListviewAdapter();
				}
			}
		} else if (name
				.equals(MessageEnum.GroupMent.REMOVE_GROUP_ITEM_BY_ID
						.getStringValue())) { // 用于广播删除群组Item
			if (mode != null) {
				String groupId = (String) mode;
				removeItemById(groupId);
			}
		} else if (name
				.equals(MessageEnum.GroupMent.UPDATE_ITEM_MEMBERS_COUNT
						.getStringValue())) { // 用于广播更新群组成员铭牌数量
			if (mode != null) {
				String groupId = (String) mode;
				mGroupmentView.updateCount(groupId);
			}
		} else if (name.equals("update_id_head")) { // 用于广播更新群组的头像
			if (mode != null) {
				String id = mode.toString();
				mGroupmentView.refreshListItem(id);
			}
		}else if(name.equals("modHead")){
			GroupHeadImgUtils.updateGroupCache();
			mGroupmentView.refresh();
		}
	}

	private void setData(String grouplist_md5, String groupmentMd5, boolean isChanged) {
		// Cases: stored md5 "x" with reply md5 null reloads from the database. Stored null with
		// reply "y" does nothing here. "x" against "y" sends a full request. "x" against "x"
		// reloads only if mMd5Changed or isChanged is set.
		if (grouplist_md5 == null || groupmentMd5 == null) { // 本地无缓存 或者
																// 服务器无数据
			if (groupmentMd5 == null)
				setListViewData(true,false);
		} else if (!groupmentMd5.equals(grouplist_md5)) {// 判断本地缓存与返回的是否一致
			// A new progress dialog replaces the field, and the next "listGroup" reply dismisses
			// it.
			mProgressHUD = ProgressHUD.show(getActivity(), "正在更新...",
					false, true, null, null);
			SocketMessageUtil.sendListGroupMessage(false);
			mMd5Changed = true;
		} else {
			if (mMd5Changed || isChanged) {
				setListViewData(true,false);
				mMd5Changed = false;
			}
		}
	}

	/**
	 * Renames only the first matching group in the view's own list, and does nothing at all when
	 * the new name is empty.
	 */
	private void updateItemName(ReceiveQueryGroupData mdata) {
		List<ChatGroup> mlist = mGroupmentView.getListData();
		String groupId = mdata.getGroupId();
		String name = mdata.getName();
		if (!StringUtils.isEmpty(name)) {
			for (int i = 0; i < mlist.size(); i++) {
				if (groupId != null
						&& groupId.equals(mlist.get(i).getGroupId())) {
					mlist.get(i).setName(name);
					break;
				}
			}

			mGroupmentView.notifyListviewAdapter();
		}
	}

	/**
	 * Removes the first item with this id from the view's list. For an empty id nothing is removed
	 * or redrawn.
	 */
	private void removeItemById(String groupId) {
		List<ChatGroup> mlist = mGroupmentView.getListData();
		if (!StringUtils.isEmpty(groupId)) {
			for (int i = 0; i < mlist.size(); i++) {
				if (groupId != null
						&& groupId.equals(mlist.get(i).getGroupId())) {
					mlist.remove(i);
					break;
				}
			}

			mGroupmentView.notifyListviewAdapter();
		}
	}

	@Override
	public void onClick(View view) {
		if (view == mGroupmentView.mTopbar.getLeft_btn()) {
			FragmentHelper.popBackFragment(this.getActivity());
		} else if (view == mGroupmentView.mTopbar.getRight_btn()) {// 创建群聊
			Bundle bundle = new Bundle();
			bundle.putString(TopNavigationBarView.bound_String_backDesc,
					this.getString(R.string.chat_group));
			// Opens the create screen with this screen's title as its back label.
			FragmentHelper.showFrag(this.getActivity(),R.id.main_fragment_layout,new GroupCreateFragment(),bundle);
		}
	}
}
