/*
 * Shows a group's members in a ManageGroupMemberView and opens a person-information screen when a
 * member row, the list's header row or a search result is tapped. The arguments bundle supplies
 * the member strings, the manager flag and the group id. initFragment runs initUIView, initData
 * and initListener in that order, because initData needs mTopbar and the listeners read the view's
 * member data. A manager's long press opens a one-item delete dialog that sends a remove request
 * over HTTP. The shown list is only pruned later, when a "removeGroupMember" broadcast arrives, by
 * matching entries held in mRemoveList.
 */
package com.ixlaren.ui.contacts.fragment.group;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.system.NetWorkUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.chat.view.SelectItemListView;
import com.android.miracle.widget.dialog.ChatBaseDialog;
import com.ixlaren.base.MyBaseFragment;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.db.util.RelationColleagueUtil;
import com.ixlaren.business.message.receive.groupchat.creategroup.ReceiveGroupMembersData;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.adapter.SearchBackAdapter;
import com.ixlaren.ui.contacts.bean.PersonBean;
import com.ixlaren.ui.contacts.fragment.group.view.ManageGroupMemberView;
import com.ixlaren.ui.my.fragment.PersonInformationFragment;
import com.ixlaren.util.HttpMessageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * T is only the type that onChildClickCallback casts its search payload to; the callback acts only
 * when that payload is a Colleague.
 */
public class GroupMemberFragment<T> extends MyBaseFragment implements View.OnClickListener {

	private ManageGroupMemberView mManageGroupMemberView;

	protected ChatBaseDialog mDialogReq;
	private String mBackButtonDesc;
	private List<PersonBean> mMemberDatasList;
	private boolean mIsSelectedSate;
	private String mMemberString;
	private String mGroupManagerMemberString;
	private TopNavigationBarView mTopbar;
	/**
	 * Members waiting for server-confirmed removal. A long press replaces it with a one-element
	 * list, search selection adds to it or removes from it, and it is cleared after each removal
	 * broadcast.
	 */
	private List<PersonBean> mRemoveList;
	private boolean mIsManager;
	private String mGroupId;

	@Override
	protected View getRootView() {
		// 初始化 要显示的界面
		mManageGroupMemberView = new ManageGroupMemberView(this.getActivity());
		return mManageGroupMemberView;
	}

	@Override
	public void initFragment() {
		initUIView();
		initData();
		initListener();
	}

	@Override
	public void initUIView() {
		mTopbar = mManageGroupMemberView.getManage_member_topbar();
	}

	@Override
	public void initData() {
		Bundle bundle = getArguments();// 获取从activty传过来的Bundle

		if (bundle != null) {
			mBackButtonDesc = bundle.getString(TopNavigationBarView.bound_String_backDesc);
		}

		mTopbar.initView(mBackButtonDesc, R.drawable.public_topbar_back_arrow,
				0, "群成员", "", 0, 0);

		mMemberString = bundle.getString("members");
		mGroupManagerMemberString = bundle.getString("groupManagerMembers");
		mIsManager = bundle.getBoolean("isManager");
		mGroupId = bundle.getString("groupId");

		mRemoveList = new ArrayList<PersonBean>();

		mManageGroupMemberView.initData(false, mMemberString,
				mGroupManagerMemberString);
		// Kept so chageDataStaus can look members up by user id without going back through the
		// view.
		mMemberDatasList = mManageGroupMemberView.getMemberDatas();

	}

	@Override
	public void initListener() {
		// 设置ListView头部条边点击事件
		mManageGroupMemberView
				.setListviewHeadItemCallback(listviewHeadItemCallback);
		
		// 设置选中搜索之后的对应点击事件
		
		mManageGroupMemberView.getSearchView().setOnChildClickCallback(
				onChildClickCallback);

		mManageGroupMemberView.initListener(this);

		// 设置点击对应的Item 跳转到 详细信息的界面
		mManageGroupMemberView.mManageListview.getContatcts_pinyin_listView()
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// Subtracts one from the row position to skip the list's leading row, so
						// position 1 maps to member index 0.
						PersonBean data = mManageGroupMemberView
								.getMemberDatas().get(position - 1);

						toPersonInformation(data.getUserId());
					}
				});

		mManageGroupMemberView.mManageListview.getContatcts_pinyin_listView()
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int position, long arg3) {
						// Only managers get the delete dialog, but the long press is consumed
						// either way because the method returns true.
						if (mIsManager) {
							final PersonBean data = mManageGroupMemberView
									.getMemberDatas().get(position - 1);
							
							// A fresh list, so the removal broadcast matches only the member
							// pressed last.
							mRemoveList = new ArrayList<PersonBean>() ;
							mRemoveList.add(data);
							SelectItemListView parentView = new SelectItemListView(getActivity());
							ArrayList<String> arrayList = new ArrayList<String>();
							arrayList.add(getResources().getString(R.string.delete));
							ArrayList<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();
							listeners.add(new View.OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									// Connectivity is checked before sending. On failure the
									// dialog closes with a network-error toast, and the member
									// stays in mRemoveList.
									boolean isNetWorkOk = NetWorkUtils
											.getInstance(getActivity())
											.isConnected();
									if (!isNetWorkOk) {
										mDialogReq.dismiss();
										ToastUtils.show(getActivity(),
												getResources().getString(R.string.network_error));
									} else {
										HttpMessageUtil.sendHttpRemoveGroupMember(getActivity(), mGroupId, data.getUserId());
										mDialogReq.dismiss();
									}
								}
							});
							parentView.addSelectItem(arrayList,listeners );
							
							// Title, OK, cancel and divider are hidden, so the single delete row
							// is the dialog's only control. The dialog is stored in mDialogReq
							// because the delete listener dismisses it through that field.
							mDialogReq = new ChatBaseDialog(getActivity(), true, true);
							mDialogReq.setBodyView(parentView);
							mDialogReq.setTitleVisible(View.GONE);
							mDialogReq.setOKVisible(View.GONE);
							mDialogReq.setCancelVisible(View.GONE);
							mDialogReq.setLineVisible(View.GONE);
							mDialogReq.show(); 
						}
						return true;
					}
				});

	}

	/**
	 * 接收通知服务器返回消息
	 */
	@Override
	public void getBroadcastReceiverMessage(String type, Object mode) {
		if (type.equals("removeGroupMember")) {
			// Compares each member with every pending entry using equals. On a match it removes
			// index i and decrements i, so the element that shifted into i is checked next.
			// Example: members [A,B,C] with pending [B]: at i=1 B is removed, i drops to 0 and
			// then rises to 1, which now holds C.
			for (int i = 0; i < mManageGroupMemberView.getMemberDatas().size(); i++) {
				for (int j = 0; j < mRemoveList.size(); j++) {
					if (mManageGroupMemberView.getMemberDatas().get(i).equals(mRemoveList.get(j))) {
						mManageGroupMemberView.getMemberDatas().remove(i);
						i--;
						break;
					}
				}
			}

			mManageGroupMemberView.notifyAdapter();
			// Cleared so a later removal broadcast cannot remove the same members again.
			mRemoveList.clear();
		}else if (type.equals("modHead")) {//修改头像通知
			mManageGroupMemberView.refresh();
        }

	}

	/**
	 * Turns RelationColleagueUtil's boolean into relation 1 or 0 and opens
	 * PersonInformationFragment in chart_fragment_layout, with group_member as the back label.
	 */
	private void toPersonInformation(String userId) {
		int relation = 0;
		boolean relations = RelationColleagueUtil.getRelation(userId);
		if (relations) {
			relation = 1;
		} else {
			relation = 0;
		}
		Bundle bundle = new Bundle();
		bundle.putString("userId", userId);
		bundle.putString("backDesc", getResources().getString(R.string.group_member));
		bundle.putInt("relation", relation);
		bundle.putInt("replace", 1);
		bundle.putInt("resourceId", R.id.chart_fragment_layout);

		FragmentHelper.showFrag(getActivity(), R.id.chart_fragment_layout,
				new PersonInformationFragment(), bundle);
	}

	/**
	 * 头部点击事件
	 */
	CallbackInterface listviewHeadItemCallback = new CallbackInterface() {

		@Override
		public void onCallback(Object... objects) {
			// Expects objects[0] to be the AdapterView and objects[1] the row position; the row's
			// item must be a ReceiveGroupMembersData.
			AdapterView<?> parent = (AdapterView<?>) objects[0];
			int position = (Integer) objects[1];
			ReceiveGroupMembersData obj = (ReceiveGroupMembersData) parent
					.getAdapter().getItem(position);
			toPersonInformation(obj.getUserId());
		}
	};

	/**
	 * 搜索关键字之后的对应点击事件回调
	 */
	CallbackInterface onChildClickCallback = new CallbackInterface() {

		@Override
		public void onCallback(Object... objects) {
			// Unchecked cast. Payloads that are not Colleague are ignored, and the search popup
			// then stays open.
			T data = (T) objects[0];

			if (data instanceof Colleague) {

				Colleague mColleague = (Colleague) data;

				// 选择状态下切换选中，否则查看详细信息
				if (mIsSelectedSate) {
					chageDataStaus(mColleague);
				} else {
					toPersonInformation(mColleague.getUserId());
				}

				mManageGroupMemberView.getSearchView().getSearchPopWindow()
						.dismiss();
			}

		}

		// Finds the member with the same user id (the last match wins), toggles its select flag
		// and adds it to mRemoveList or removes it. It then flips the same user's entry in
		// SearchBackAdapter's static isSelected map, but only if that entry exists.
		private void chageDataStaus(Colleague mColleague) {
			PersonBean data = null;
			if (mMemberDatasList != null) {
				for (int i = 0; i < mMemberDatasList.size(); i++) {
					if (mMemberDatasList.get(i).getUserId()
							.equals(mColleague.getUserId())) {
						data = mMemberDatasList.get(i);
					}
				}
			}

			if (data != null) {
				if (!data.isSelect()) {
					data.setSelect(true);
					mRemoveList.add(data);
				} else if (data.isSelect()) {
					data.setSelect(false);
					mRemoveList.remove(data);
				}
				mManageGroupMemberView.notifyAdapter();
			}

			if (SearchBackAdapter.isSelected != null) {

				if (SearchBackAdapter.isSelected
						.get(mColleague.getUserId()) != null) {

					boolean isSelected = SearchBackAdapter.isSelected
							.get(mColleague.getUserId()).booleanValue();
					SearchBackAdapter.isSelected
							.put(mColleague.getUserId(), !isSelected);
					mManageGroupMemberView.getSearchView().getSearchAdapter().notifyDataSetChanged();
				}
			}
		}
	};

	@Override
	public void onClick(View view) {
		// Only the view's top-bar left button is handled; it pops this fragment.
		if (view == mManageGroupMemberView.mTopbar.getLeft_btn()) {
			FragmentHelper.popBackFragment(getActivity());
		}
	}
}
