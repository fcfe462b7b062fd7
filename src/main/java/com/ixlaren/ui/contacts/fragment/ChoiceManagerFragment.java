/*
 * Lets a user pick new administrators for a group or, in view-only mode, open a member's profile.
 * The member and administrator lists arrive in the fragment arguments as "userId@name" entries
 * joined by ";". They become maps shown as a two-group expandable list, and parsed copies also go
 * to a search bar. In manager mode, tapping a member in the list or in the search results toggles
 * its "isSelected" flag and its place in choicerMembersList; the top-right button sends the chosen
 * ids over the socket, and the "addGroupAdmin" broadcast then closes the page. Administrator rows
 * carry "isFixed" and ignore taps.
 */
package com.ixlaren.ui.contacts.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.android.miracle.app.base.BaseFragment;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.db.tables.RelationColleague;
import com.ixlaren.business.db.util.RelationColleagueUtil;
import com.ixlaren.business.message.receive.groupchat.creategroup.ReceiveGroupMembersData;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.adapter.MyExpandableAdapter;
import com.ixlaren.ui.contacts.adapter.SearchBackAdapter;
import com.ixlaren.ui.contacts.util.ManageGroupMemberUtil;
import com.ixlaren.ui.contacts.view.SearchLocalListDataView;
import com.ixlaren.ui.my.fragment.PersonInformationFragment;
import com.ixlaren.util.HttpMessageUtil;
import com.ixlaren.util.SocketMessageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择群管理员页面
 */
public class ChoiceManagerFragment<T> extends BaseFragment implements View.OnClickListener {

	private ExpandableListView add_manager_listView;// 联系人分组的列表
	private TopNavigationBarView add_manager_topbar;
	private MyExpandableAdapter adapter;
	private SearchLocalListDataView add_manager_search_bar;
	private ArrayList<String> groupArray;// 组
	/**
	 * One child list for each entry of groupArray, at the same index: index 0 holds administrators
	 * and index 1 holds members when present.
	 */
	private List<List<HashMap<String, Object>>> childArray;
	private List<HashMap<String, Object>> membersArray;// 群成员
	private List<HashMap<String, Object>> managerMembersArray;// 群管理员
	/**
	 * Maps picked in manager mode, in tap order; they are the same map objects that membersArray
	 * holds.
	 */
	private List<HashMap<String, Object>> choicerMembersList;// 选择群管理员的容器
	/**
	 * Read from the "isManager" argument; true enables picking, and false makes taps open the
	 * profile page.
	 */
	private boolean isManager;
	private String groupId;
	private ProgressHUD progressHUD;
	private String backButtonDesc;// 返回按钮或上一界面名称

	@Override
	public int getLayoutResId() {
		return R.layout.tab_contacts_groupment_addmanager;
	}

	@Override
	public void initFragment() {
		// Order matters: initData uses the views found in initUIView, and initListener needs the
		// adapter created in initData.
		initUIView();
		initData();
		initListener();
	}

	@Override
	public void initUIView() {
		add_manager_listView = (ExpandableListView) getViewById(R.id.add_manager_listView);
		add_manager_topbar = (TopNavigationBarView) getViewById(R.id.add_manager_topbar);
		add_manager_search_bar = (SearchLocalListDataView) getViewById(R.id.add_manager_search_bar);

		choicerMembersList = new ArrayList<HashMap<String, Object>>();
	}

	@Override
	public void initData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			backButtonDesc = bundle.getString(TopNavigationBarView.bound_String_backDesc);
		}
		add_manager_topbar.initView(backButtonDesc,
				R.drawable.public_topbar_back_arrow, 0, "选择管理员", "确定", 0, 0);

		String members = bundle.getString("members");
		String groupManagerMembers = bundle.getString("groupManagerMembers");
		isManager = bundle.getBoolean("isManager");
		// In view-only mode the confirm text is blanked and the search bar shows no check boxes.
		if (!isManager) {
			add_manager_topbar.getRight_btn().setRightText("");
			add_manager_search_bar.setShowCheckBox(false);
		} else {
			add_manager_search_bar.setShowCheckBox(true);
		}

		groupId = bundle.getString("groupId");

		membersArray = getMembers(members);
		managerMembersArray = getMembers(groupManagerMembers);

		// 设置群成员和群管理员属性
		if (membersArray != null) {
			// Members start unselected; administrators are marked fixed, which makes both tap
			// handlers skip them.
			for (int i = 0; i < membersArray.size(); i++) {
				membersArray.get(i).put("isSelected", false);
			}
		}
		if (managerMembersArray != null) {
			for (int i = 0; i < managerMembersArray.size(); i++) {
				managerMembersArray.get(i).put("isFixed", true);
			}
		}

		// Must run before the adapter is built, because it creates the groupArray and childArray
		// the adapter is given.
		getSearchData();
		adapter = new MyExpandableAdapter<>(getActivity(), groupArray,
				childArray, isManager);
		add_manager_listView.setAdapter(adapter);

		List<ReceiveGroupMembersData> managerLists = ManageGroupMemberUtil
				.getMembers(groupManagerMembers);
		List<ReceiveGroupMembersData> memberLists = ManageGroupMemberUtil
				.getMembers(members);
		// The search bar gets its own parsed copies of the same two strings, as
		// ReceiveGroupMembersData lists.
		add_manager_search_bar.initData(managerLists, memberLists);

		// 默认展开效果
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			add_manager_listView.expandGroup(i);
		}

		// 把自带的箭头去掉
		add_manager_listView.setGroupIndicator(null);

	}

	/**
	 * 获取群成员和群管理员列表页
	 * 
	 * @param members
	 * @return
	 */
	private List<HashMap<String, Object>> getMembers(String members) {

		List<HashMap<String, Object>> membersArray = new ArrayList<HashMap<String, Object>>();

		if (members != null && !members.equals("")) {
			// Example: "u1@Ann;u2@Bob" gives two maps, {userId=u1, name=Ann} and {userId=u2,
			// name=Bob}.
			String managers[] = members.split(";");
			for (String manager : managers) {
				HashMap<String, Object> mGroupMembersMap = new HashMap<String, Object>();

				// 截取userId和name
				String m[] = manager.split("@");
				// 判断切割出来的userId和name长度为2个
				if (null != m && m.length > 1) {

					mGroupMembersMap.put("userId", m[0]);
					mGroupMembersMap.put("name", m[1]);
				}

				// An entry without "@" still adds a map, but that map has no "userId" or "name"
				// key.
				membersArray.add(mGroupMembersMap);
			}
		}
		// Never null: a null or empty input gives an empty list.
		return membersArray;
	}

	/**
	 * 获取搜索框的数据
	 */
	public void getSearchData() {
		groupArray = new ArrayList<String>();
		childArray = new ArrayList<List<HashMap<String, Object>>>();

		// The administrator group is always added first, even when empty, so child group positions
		// are fixed: 0 for administrators and 1 for members.
		groupArray.add("管理员");// 第一组名称
		childArray.add(managerMembersArray);// 第一组子项
		if (membersArray != null) {
			if (membersArray.size() > 0) {
				groupArray.add("群成员");// 第二组名称
				childArray.add(membersArray);// 第二组子项

			} else {
				// With no members to pick from, the confirm text is blanked.
				add_manager_topbar.getRight_btn().setRightText("");
			}
		} else {
			add_manager_topbar.getRight_btn().setRightText("");
		}
	}

	@Override
	public void initListener() {
		add_manager_topbar.getLeft_btn().setOnClickListener(this);
		add_manager_topbar.getRight_btn().setOnClickListener(this);
		add_manager_search_bar.setOnChildClickCallback(onChildClickCallback);
		add_manager_listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes the tap, so groups cannot be collapsed.
				return true;
			}
		});
		add_manager_listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				boolean isSelected = false;
				HashMap<String, Object> members = (HashMap<String, Object>) adapter
						.getChild(groupPosition, childPosition);
				if (!isManager) {// 进入个人信息
					String userId = (String) members.get("userId");
					toPersonPage(userId);
				} else {// 选择管理员
					if (null != members.get("isSelected")) {
						// A missing flag counts as unselected.
						isSelected = (Boolean) members.get("isSelected");
					}
					if (null == members.get("isFixed")) {
						// 判断是否被选中
						if (!isSelected) {
							members.put("isSelected", true);
							choicerMembersList.add(members);// 选择出来的成员放入
						} else {
							members.put("isSelected", false);
							// The map removed here is the same object that was added, so remove
							// still finds it through HashMap equality after its flag has changed.
							choicerMembersList.remove(members);// 选择出来的成员去掉
						}
						adapter.notifyDataSetChanged();
					}
				}
				return false;
			}
		});
	}

	CallbackInterface onChildClickCallback = new CallbackInterface() {
		@SuppressWarnings("unchecked")
		@Override
		public void onCallback(Object... objects) {
			// Search results hold either Colleague or ReceiveGroupMembersData rows; any other type
			// leaves userId null, and then neither navigation nor selection happens.
			T data = (T) objects[0];
			Colleague mColleague = null;
			String userId = null;
			if (data instanceof Colleague) {
				mColleague = (Colleague) data;
				userId = mColleague.getUserId();
			} else if (data instanceof ReceiveGroupMembersData) {
				userId = ((ReceiveGroupMembersData) data).getUserId();
			}
			HashMap<String, Object> members = null;
			if (membersArray != null) {
				if (userId != null) {

					// If several maps share the userId, the last one wins.
					for (int i = 0; i < membersArray.size(); i++) {

						if (membersArray.get(i).get("userId")
								.equals(userId)) {
							members = membersArray.get(i);
						}
					}
				}
			}
			// Only one of these calls acts: toPersonPage does so only in view-only mode and
			// onItemSetSelected only in manager mode; the popup closes in both cases.
			toPersonPage(userId);
			onItemSetSelected(members);
			add_manager_search_bar.getSearchPopWindow().dismiss();
		}
	};

	/**
	 * 接收广播消息
	 */
	@Override
	public void getBroadcastReceiverMessage(String type, Object mode) {
		// "addGroupAdmin" answers the request sent from onClick: the progress view opened there is
		// closed and the page is popped.
		if (type.equals("addGroupAdmin")) {
			if (progressHUD != null) {
				progressHUD.dismiss();
			}
			ToastUtils.show(getActivity(), "添加群管理员成功!");
			FragmentHelper.popBackFragment(getActivity());
		} else if (type.equals("searchUser")) {
			String MkeyString = add_manager_search_bar.getMkeyString();
			if (!StringUtils.isEmpty(MkeyString)) {

				add_manager_search_bar.setTheSearchAdapter();
				if (isManager) {
					add_manager_search_bar.getSearchAdapter()
							.showCheckBox(true);
					setSelectedStatus();
				}
			}
		}
	}

	/**
	 * 搜索框设置中已选中的成员状态
	 */
	private void setSelectedStatus() {
		// For each member found in the search bar's member list, its "isSelected" flag, with a
		// missing flag counted as false, is copied into the shared SearchBackAdapter.isSelected
		// map under its userId; nothing is copied while that map is null.
		for (int i = 0; i < membersArray.size(); i++) {
			for (int j = 0; j < add_manager_search_bar.getMemberLists().size(); j++) {
				ReceiveGroupMembersData mData = (ReceiveGroupMembersData) add_manager_search_bar
						.getMemberLists().get(j);
				if (membersArray.get(i).get("userId").equals(mData.getUserId())) {
					HashMap<String, Object> mPersonBean = membersArray.get(i);

					if (SearchBackAdapter.isSelected != null) {
						boolean isSelected = false;
						if (mPersonBean.get("isSelected") != null)
							isSelected = (Boolean) mPersonBean
									.get("isSelected");
						SearchBackAdapter.isSelected
								.put(mData.getUserId(), isSelected);
						add_manager_search_bar.getSearchAdapter()
								.notifyDataSetChanged();
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == add_manager_topbar.getLeft_btn()) {
			FragmentHelper.popBackFragment(getActivity());
		} else if (v == add_manager_topbar.getRight_btn()) {
			String userIds = getUserId();
			// Nothing is sent when no member is picked: an empty choicerMembersList gives "" and a
			// toast.
			if (userIds.trim().length() > 0) {
				boolean isConnectOk = HttpMessageUtil.checkConnect(
						getActivity(), true);
				// The request is sent only after checkConnect reports a connection; the progress
				// view stays open until the "addGroupAdmin" broadcast arrives.
				if (isConnectOk) {
					progressHUD = ProgressHUD.show(getActivity(), "", false,
							true, null, null);
					SocketMessageUtil.sendAddGroupAdminMessage(groupId, userIds);
				}
			} else {
				ToastUtils.show(getActivity(), "请选择人员！");
			}

		}
	}

	/**
	 * 获得选中的userId
	 * 
	 * @return
	 */
	private String getUserId() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < choicerMembersList.size(); i++) {

			// Example: picking u1 and then u2 gives "u1,u2"; a comma goes only between ids, never
			// after the last one.
			String userId = (String) choicerMembersList.get(i).get("userId");
			sb.append(userId);
			if (i != choicerMembersList.size() - 1) {
				sb.append(",");
			}
		}
		return sb.toString();
	}

	/**
	 * 子选项被设置成选中状态
	 * 
	 * @param members
	 */
	private void onItemSetSelected(HashMap<String, Object> members) {
		// The same toggle as the list's child click, used for picks made in search results; a null
		// map, meaning no member matched, does nothing.
		if (isManager) {
			boolean isSelected = false;
			if (members != null) {
				if (null != members.get("isSelected")) {
					isSelected = (Boolean) members.get("isSelected");
				}
				if (null == members.get("isFixed")) {
					// 判断是否被选中
					if (!isSelected) {
						members.put("isSelected", true);
						choicerMembersList.add(members);// 选择出来的成员放入
					} else {
						members.put("isSelected", false);
						choicerMembersList.remove(members);// 选择出来的成员去掉
					}
					adapter.notifyDataSetChanged();
				}
			}

		}
	}

	/**
	 * 进入个人信息页面
	 * 
	 * @param userId
	 */
	private void toPersonPage(String userId) {
		// A null id, or manager mode, does nothing here.
		if (userId != null) {
			if (!isManager) {// 非管理模式下才进入个人信息

				RelationColleague relationColleague = RelationColleagueUtil
						.getRelationColleague(userId);
				// A user with no stored relation record is passed on with relation 0.
				int relation = 0;
				if (relationColleague != null) {
					relation = relationColleague.getRelation();
				}

				Bundle bundle = new Bundle();
				bundle.putString("userId", userId);
				String backDesc = this.getResources().getString(R.string.back);
				bundle.putString("backDesc", backDesc);
				bundle.putInt("relation", relation);
				// The profile page is shown in chart_fragment_layout with the userId, back text
				// and relation as its arguments.
				FragmentHelper.showFrag(getActivity(),
						R.id.chart_fragment_layout, new PersonInformationFragment(),
						bundle);
			}
		}

	}
}
