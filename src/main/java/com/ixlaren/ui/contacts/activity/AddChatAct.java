/*
 * Runs a contact picker screen that works in one of two ways, chosen by the launch extra "type".
 * In the picker modes (users, departments, or both) it hands the selection back to the caller
 * through setResult. In the other modes it opens a one-to-one chat, creates a group, or adds
 * members to a chat or group. onCreate runs initUIView, initData and initListener in order, and
 * each step relies on state set by the one before. Users passed in by the launcher are held in the
 * presenter's user list, while newly picked people sit in the view's member strip. Fragments and
 * socket replies report back through getBroadcastReceiverMessage, and submit branches on the mode
 * to finish the work.
 */
package com.ixlaren.ui.contacts.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.bean.MemberBean;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.system.NetWorkUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.ActivityHelper;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.chat.MessageBaseEntity.CHAT_DATA_TYPE;
import com.android.miracle.chat.MessageBaseEntity.CHAT_OBJECT_TYPE;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.base.MyBaseActivity;
import com.ixlaren.bean.SelectBean;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.business.message.enums.MessageEnum.AddChatType;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.addressList.listuser.AddressPersonBean;
import com.ixlaren.business.message.receive.groupchat.creategroup.CreateGroupReceiveMode;
import com.ixlaren.business.message.receive.msg.chatmessage.SocketTimeOutBeen;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.chat.activity.ChatAct;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.bean.PersonBean;
import com.ixlaren.ui.contacts.fragment.address.AddressWithSelectedFragment;
import com.ixlaren.ui.contacts.fragment.address.addressaddchat.AddChatTypeUtils;
import com.ixlaren.ui.contacts.fragment.address.addressaddchat.AddressAddChatContract;
import com.ixlaren.ui.contacts.fragment.address.addressaddchat.AddressAddChatPresenter;
import com.ixlaren.ui.contacts.fragment.friend.FriendsNewFragment;
import com.ixlaren.ui.contacts.fragment.friendlyfactory.FriendFactoryAddToChatFragment;
import com.ixlaren.ui.contacts.fragment.group.GroupSelectedToChatFragment;
import com.ixlaren.ui.contacts.view.AddChatView;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.ClientConfigInfo;
import com.ixlaren.util.SocketMessageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the view side of AddressAddChatContract. The presenter keeps the intent-supplied users
 * and the selected departments, and AddChatView keeps the list rows and the member strip.
 */
public class AddChatAct extends MyBaseActivity implements View.OnClickListener,
		AddressAddChatContract.AddressAddChatView {

	 /**
	  * Rebuilt on each splitList call. It holds the picked names joined by commas, plus the
	  * invited-to-group-chat suffix when at least one name was written.
	  */
	 StringBuffer nameBuffer = new StringBuffer();
	/**
	 * Rows of the header entry list. Each row is a JSON object with icon, name and unreadNum,
	 * created once in initData before getHeadViewData fills it.
	 */
	public List<JSONObject> listviewdatas;
	/** 类型 */
	private String addMembers;
	/**
	 * Created in getRootView. initUIView dereferences it straight away, so getRootView must
	 * already have run when onCreate reaches initUIView.
	 */
	protected AddChatView mAddChatView;
	/** 保存页面初始传入的参数 */
	private Bundle bundle;
	/**
	 * Set only while a create-group request is pending. It is dismissed when the createGroup
	 * broadcast arrives.
	 */
	private ProgressHUD progressHUD;
	protected AddChatAct context;
	/**
	 * Mode derived from the "type" extra. It decides the top bar buttons, the header entries,
	 * which rows are locked, and what submit does.
	 */
	private AddChatType addChatType;
	/** 传递进入的返回按钮的文字 */
	private String backButtonDesc;
	/**
	 * Holds the intent-supplied user list, the user's own info, the multi-select flags and the
	 * selected departments.
	 */
	AddressAddChatPresenter mSelcetPresenter;

	/**
	 * The order matters: initData reads the presenter created in initUIView, and initListener
	 * attaches to views that initData has already filled.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUIView();
		initData();
		initListener();
		context = this;
	}

	protected View getRootView() {
		mAddChatView = new AddChatView(this);
		return mAddChatView;
	}

	public void initUIView() {
		mSelcetPresenter = new AddressAddChatPresenter(this);
		context = this;
		// Keeps the soft keyboard closed when the screen opens, even though the screen has a
		// search field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Shows a checkbox on each contact row so selection state is visible.
		mAddChatView.getmChoiceContactsView().setLeftCheckBoxShow(true);
	}

	public void initData() {
		// Loaded before setUserList, which reads the user's name for the self entry it adds.
		mSelcetPresenter.userInfo = ColleagueUtil.getUserInfo(context);
		bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// Stays null when the launcher passed no "type", and is normalised to an empty string
			// just below.
			addMembers = bundle.getString("type");
			backButtonDesc = bundle
					.getString(TopNavigationBarView.bound_String_backDesc);
			mAddChatView.initTopBar(backButtonDesc);
			// Both flags default to true, so a launcher that passes nothing gets multi-select for
			// users and departments.
			boolean isMultiSelectUser = bundle.getBoolean("isMultiSelectUser",
					true);
			boolean isMultiSelectDepartment = bundle.getBoolean(
					"isMultiSelectDepartment", true);
			// An optional list of departments that starts out selected; the presenter applies it
			// in initIntentDepartment.
			if (bundle.containsKey("departmentList")) {
				List<AddressPersonBean> list = (List<AddressPersonBean>) bundle
						.getSerializable("departmentList");
			
				mSelcetPresenter.setIntentDepartMent(list);
			}
			mSelcetPresenter.setMultiSelectUser(isMultiSelectUser);
			mSelcetPresenter.setMultiSelectDepartment(isMultiSelectDepartment);
		}
		// Keeps getAddChatType from receiving null; an empty string selects whatever mode it maps
		// empty input to.
		if (addMembers == null) {
			addMembers = "";
		}
		addChatType = AddChatTypeUtils.getAddChatType(addMembers);
		// Must run after addChatType is set, because whether the current user is added depends on
		// the mode.
		setUserList();
		listviewdatas = new ArrayList<JSONObject>();
		getHeadViewData();
		mAddChatView.setHeadViewData(listviewdatas);
		// Marks rows that match intent-supplied users, which is why the user list must be filled
		// first.
		setSelectedPerson();

		// Both AddMembers and AddGroupMembers get the confirm button on the right of the top bar.
		if (!addChatType.equals(AddChatType.AddMembers)) {
			if (addChatType.equals(AddChatType.AddGroupMembers)) {
				mAddChatView.initTopBar(backButtonDesc, "确定");
			}
		} else {
			mAddChatView.initTopBar(backButtonDesc, "确定");
		}
		// In the picker modes, intent users are moved into the member strip and the department
		// gallery is shown.
		if (addChatType == AddChatType.GET_USERS_AND_DEPARTMENT
				| addChatType == AddChatType.GET_USERS) {
			mAddChatView.initTopBar(backButtonDesc, "确定");
			mAddChatView.getSelectdepartmentLayout().setVisibility(View.VISIBLE);
			initIntentUser();
			mSelcetPresenter.initIntentDepartment();
		}
		// Department-only mode goes straight to the address list and hides the top search, since
		// people cannot be picked here.
		if (addChatType.equals(AddChatType.GET_DEPARTMENT)) {
			mSelcetPresenter.initIntentDepartment();
			mAddChatView.getTopSearchLayout().setVisibility(View.GONE);
			mAddChatView.getSelectdepartmentLayout().setVisibility(View.VISIBLE);
			showAddresssList();
		}
	}

	/**
	 * Wires the top bar, row clicks, header entry clicks, and the department gallery's remove
	 * callback to this activity.
	 */
	public void initListener() {
		mAddChatView.initListener(this);
		mAddChatView.setmOnItemCallback(OnItemClickCallback);
		mAddChatView.getmChoiceContactsView().contatcs_head_listView
				.setOnItemClickListener(onHeadViewItemClick);
		mAddChatView.getSelectdepartmentGalleryView().setDobackCallBack(
				new CallbackInterface() {					
					@Override
					public void onCallback(Object... args) {
						// args[0] is an action string and args[1] the department id; only the
						// remove-selected-department action is handled.
						String type = (String) args[0];
						if (type.equals(getString(R.string.remove_selected_departemnt))) {
							String departmentId = (String) args[1];
							if (mSelcetPresenter.getSelectDepattmenatMap().containsKey(departmentId)&&StringUtils.isNotEmpty(departmentId)) {
							mSelcetPresenter.getSelectDepattmenatMap().remove(departmentId);
							// Broadcasts the removed id so that views showing department
							// checkboxes can clear theirs.
							BusinessBroadcastUtils.sendBroadcast(AddChatAct.this.getBaseContext(),
									"local_gallery_select_department", departmentId);
							}
						}
					}
				});
	}

	/**
	 * Copies the optional "userList" extra into the presenter. Outside the picker modes it also
	 * adds the current user as a map with userId USER_VALUE_USER_ID and the user's name. The
	 * contains check uses HashMap equality, so a duplicate is skipped only when an incoming map
	 * has exactly those two entries with equal values.
	 */
	private void setUserList() {
		List<Map<String, Object>> list = (List<Map<String, Object>>) getIntent()
				.getSerializableExtra("userList");
		if (list != null) {
			mSelcetPresenter.getUserList().addAll(list);
			if (!addChatType.equals(AddChatType.GET_USERS_AND_DEPARTMENT)
					&& !addChatType.equals(AddChatType.GET_USERS)) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userId", BusinessBroadcastUtils.USER_VALUE_USER_ID);
				map.put("name", mSelcetPresenter.userInfo.getName());
				if (!mSelcetPresenter.getUserList().contains(map)) {
					mSelcetPresenter.getUserList().add(map);
				}			
			}
		} else {
			if (!addChatType.equals(AddChatType.GET_USERS_AND_DEPARTMENT)
					&& !addChatType.equals(AddChatType.GET_USERS)) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userId", BusinessBroadcastUtils.USER_VALUE_USER_ID);
				map.put("name", mSelcetPresenter.userInfo.getName());
				mSelcetPresenter.getUserList().add(map);
			}
		}
	}

	/**
	 * Picker modes get two entries: the address book and the friendly-company entry. Other modes
	 * get the address book and group chat, plus the friend-corp title once for each matching entry
	 * in the up menu. Icons are paired with names by index.
	 */
	private void getHeadViewData() {

		List<String> nameList = new ArrayList<String>();
		List<Integer> imageList = new ArrayList<Integer>();

		if (addChatType.equals(AddChatType.GET_USERS)
				|| addChatType.equals(AddChatType.GET_DEPARTMENT)
				|| addChatType.equals(AddChatType.GET_USERS_AND_DEPARTMENT)) {
			nameList.add(ClientConfigInfo.getCorpAddBookTitle());
			nameList.add(getString(R.string.friend_factory));
		
			imageList.add(R.drawable.tab_contatcts_address);
			imageList.add(R.drawable.tab_contatcts_friendly_company);
		} else {
			nameList.add(ClientConfigInfo.getCorpAddBookTitle());
			nameList.add(getString(R.string.chat_group));
			String[] titles = ClientConfigInfo.getUpMenu(this);
			for (int i = 0; i < titles.length; i++) {
				if (titles[i].equals(ClientConfigInfo.getFriendCorpTitle())) {
					nameList.add(ClientConfigInfo.getFriendCorpTitle());
				}
			}
			imageList.add(R.drawable.tab_contatcts_address);
			imageList.add(R.drawable.tab_contatcts_groupments);
			imageList.add(R.drawable.tab_contatcts_friendly_company);
		}

		for (int i = 0; i < nameList.size(); i++) {
			JSONObject map = new JSONObject();
			map.put("icon", imageList.get(i));
			map.put("name", nameList.get(i));
			map.put("unreadNum", 0);
			listviewdatas.add(map);
		}

	}

	/**
	 * Marks every list row whose userId appears in the intent user list, then refreshes the pinyin
	 * list.
	 */
	private void setSelectedPerson() {
		if (mSelcetPresenter.getUserList() != null) {
			for (int i = 0; i < mAddChatView.getmDatas().size(); i++) {
				for (int j = 0; j < mSelcetPresenter.getUserList().size(); j++) {
					String userId = (String) mSelcetPresenter.getUserList().get(j).get("userId");
					if (mAddChatView.getmDatas().get(i).getUserId()
							.equals(userId)) {
						mAddChatView.getmDatas().get(i).setSelect(true);
					}
				}
			}
			mAddChatView.getmChoiceContactsView().getPinyinListView().refresh();
		}

	}
	

	/**
	 * For each intent user it adds a strip entry. The name comes from "userName" and falls back to
	 * the selected label; the id falls back to empty. Clearing the list afterwards means these
	 * users count as ordinary picks when submit and getUserIds run.
	 */
	public void initIntentUser(){
		for(int j=0;j<mSelcetPresenter.getUserList().size();j++){
		Map<String, Object>mItemUser =  mSelcetPresenter.getUserList().get(j);
		String name =getString(R.string.selected);
		String userId ="";
		if(mItemUser.containsKey("userName")){
			name = mItemUser.get("userName").toString();
		}
		if(mItemUser.containsKey("userId")){
			userId = mItemUser.get("userId").toString();
		}
	
	mAddChatView.updateMembersViewData(true, userId, name);
	}	
		mSelcetPresenter.getUserList().clear();
	}

	/**
	 * Intent-supplied users are never added to the strip a second time. The row is still marked
	 * selected and the strip adapter refreshed either way.
	 */
	public void setSelectedPerson(String userId, String name) {
		List<Map<String, Object>>  list = mSelcetPresenter.getUserList();
		boolean isIntentHas =false;
		for(int i=0;i<list.size();i++){
			if(list.get(i).get("userId").equals(userId)){
				isIntentHas=true;
				break;
			}
		}
		if(!isIntentHas){
		MemberBean bean = new MemberBean();
		bean.setUserId(userId);
		bean.setName(name);
		mAddChatView.getmMemBerList().add(bean);
		}
		mAddChatView.getmMembersView().getAdapter().notifyDataSetChanged();
		updateListViewDataSelsected(userId, true);
	}

	/**
	 * Bulk select or unselect for a department. It first removes from memberBeanList, which is the
	 * caller's list, every member already in the intent list. It then adds to the strip only the
	 * members the strip lacks, or removes those it has. For example, with strip [A], input [A,B]
	 * and choiceStatus true, the input becomes [B] and the strip becomes [A,B].
	 */
	public void setSelectAllDepartmentPerson(List<MemberBean> memberBeanList,
			boolean choiceStatus) {
		if (memberBeanList != null) {
			for (int i = 0; i < memberBeanList.size(); i++) {
				for (int j = 0; j < mSelcetPresenter.getUserList().size(); j++) {
					if(memberBeanList.get(i).getUserId().equals(mSelcetPresenter.getUserList().get(j).get("userId"))){
						memberBeanList.remove(i);
						// Steps back so the element that shifted into slot i is checked on the
						// next pass.
						i--;		
						break;
					}
				}
			}
			if (choiceStatus) {
				for (int i = 0; i < mAddChatView.getmMemBerList().size(); i++) {
					MemberBean memberBean = mAddChatView.getmMemBerList()
							.get(i);
					if (memberBeanList.contains(memberBean)) {
						memberBeanList.remove(memberBean);
					}
				}
				mAddChatView.getmMemBerList().addAll(memberBeanList);
				mAddChatView.getmMembersView().getAdapter()
						.notifyDataSetChanged();
			} else {
				for (int i = 0; i < memberBeanList.size(); i++) {
					MemberBean memberBean = memberBeanList.get(i);
					if (mAddChatView.getmMemBerList()
							.contains(memberBean)) {
						mAddChatView.getmMemBerList().remove(memberBean);
					}
				}
				mAddChatView.getmMembersView().getAdapter()
						.notifyDataSetChanged();
			}
			// Receives the list after filtering, so only the members that were added or removed
			// have their row marks changed.
			updateListViewDataSelsected(memberBeanList, choiceStatus);
		}
	}

	/**
	 * Finds the strip entry by id through checkContain, removes it, and unmarks the matching row.
	 */
	public void deleteSelectedPerson(String userId) {
		MemberBean memberBean = mAddChatView.checkContain(userId);
		mAddChatView.getmMemBerList().remove(memberBean);
		mAddChatView.getmMembersView().getAdapter().notifyDataSetChanged();
		updateListViewDataSelsected(userId, false);
	}

	/**
	 * Updates only the first row whose id matches, then hides the search button while the strip is
	 * non-empty and shows it again when the strip is empty.
	 */
	private void updateListViewDataSelsected(String userId, boolean isSelect) {
		for (int i = 0; i < mAddChatView.getmDatas().size(); i++) {
			if (mAddChatView.getmDatas().get(i).getUserId().equals(userId)) {
				mAddChatView.getmDatas().get(i).setSelect(isSelect);
				break;
			}
		}
		//已经选中的人员大于0删除搜索按钮
		if (mAddChatView.getmMemBerList().size() > 0) {
			mAddChatView.getmSearchButton().setVisibility(View.GONE);		
		} else {
			mAddChatView.getmSearchButton().setVisibility(View.VISIBLE);
		}
		mAddChatView.getmChoiceContactsView().getPinyinListView().refresh();
	}

	/**
	 * Unlike the single-id overload, this does not stop at the first match, so every row whose id
	 * matches any member is updated.
	 */
	private void updateListViewDataSelsected(
			List<MemberBean> memberBeanList, boolean isSelect) {
		for (int i = 0; i < mAddChatView.getmDatas().size(); i++) {
			for (int j = 0; j < memberBeanList.size(); j++) {
				if (mAddChatView.getmDatas().get(i).getUserId()
						.equals(memberBeanList.get(j).getUserId())) {
					mAddChatView.getmDatas().get(i).setSelect(isSelect);
				}
			}
		}
		if (mAddChatView.getmMemBerList().size() > 0) {
			mAddChatView.getmSearchButton().setVisibility(View.GONE);		
		} else {
			mAddChatView.getmSearchButton().setVisibility(View.VISIBLE);
		}
		mAddChatView.getmChoiceContactsView().getPinyinListView().refresh();
	}

	/**
	 * Returns the strip ids joined by commas and rebuilds nameBuffer at the same time. For
	 * example, [u1 "Ann", u2 "Bo"] returns "u1,u2", and nameBuffer holds "Ann,Bo" followed by the
	 * invite suffix.
	 */
	private String splitList(List<MemberBean> list) {
		String userIds = "";
		 nameBuffer = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			MemberBean bean = list.get(i);
			userIds += bean.getUserId();
			nameBuffer.append(bean.getName());
			if (i != list.size() - 1) {
				userIds += ",";
				nameBuffer.append(",");
			}
		}
		if(StringUtils.isNotEmpty(nameBuffer.toString())){
			nameBuffer.append(context.getString(R.string.be_invate_join_groupchat));
		}
		return userIds;
	}

	/**
	 * Joins the non-empty strip ids with commas, then appends each non-empty intent userId with a
	 * leading comma. For example, strip [u1,u2] with intent [self] gives "u1,u2,self".
	 */
	private String getUserIds(List<MemberBean> list) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			MemberBean member = list.get(i);
			String id = member.getUserId();
			if (StringUtils.isNotEmpty(id)) {
				sb.append(id);
				if (i != list.size() - 1) {
					sb.append(",");
				}
			}
		}
		if (mSelcetPresenter.getUserList() != null) {
			for (int i = 0; i < mSelcetPresenter.getUserList().size(); i++) {
				String id = mSelcetPresenter.getUserList().get(i).get("userId").toString();
				if (StringUtils.isNotEmpty(id)) {
					sb.append(",");
					sb.append(id);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Appends to the passed list one name-only bean for each intent user, or the current user when
	 * the list is null, so the caller's list grows. It then joins the non-empty names with the
	 * enumeration mark and stops after index 3 or the last entry. For example, A to E gives
	 * "A、B、C、D".
	 */
	private String getUserName(List<MemberBean> list) {
		if (mSelcetPresenter.getUserList() != null) {
			for (int i = 0; i < mSelcetPresenter.getUserList().size(); i++) {
				MemberBean members = new MemberBean();
				members.setName((String) mSelcetPresenter.getUserList().get(i).get("name"));
				list.add(members);
			}
		} else {
			MemberBean members = new MemberBean();
			members.setName(mSelcetPresenter.userInfo.getName());
			list.add(members);
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			MemberBean member = list.get(i);
			String name = member.getName();
			if (StringUtils.isNotEmpty(name)) {
				sb.append(name);
				if (i == 3 || i == list.size() - 1)
					break;
				sb.append("、");
			}
		}
		return sb.toString();
	}

	/**
	 * In the picker modes no row is locked. In the other modes, users who came in through the
	 * intent cannot be toggled.
	 */
	public boolean isNotChangedPerson(String userId) {
		if (addChatType.equals(AddChatType.GET_DEPARTMENT)
				|| addChatType.equals(AddChatType.GET_USERS_AND_DEPARTMENT)
				|| addChatType.equals(AddChatType.GET_USERS)) {
			return false;
		} else {
			for (int j = 0; j < mSelcetPresenter.getUserList().size(); j++) {
				if (userId.equals(mSelcetPresenter.getUserList().get(j).get("userId"))) {
					return true;
				}
			}
			return false;
		}
	}


	/**
	 * The three picker modes wrap copies of the picked members and departments in a SelectBean
	 * under "selectResult" with RESULT_OK. They show a toast instead of finishing when nothing is
	 * chosen. All other modes go to submitCreate.
	 */
	private void submit() {
		if (addChatType == AddChatType.GET_USERS) {
			SelectBean selectBean = new SelectBean();
			List<MemberBean> selectMember = new ArrayList<MemberBean>();
			selectMember.addAll(mAddChatView.getmMemBerList());			
			if (mAddChatView.getmMemBerList().size() == 0) {
				ToastUtils.show(context, getString(R.string.no_select_person));
			} else {
				selectBean.setSelectedUsers(selectMember);
				Intent intent = new Intent();
				intent.putExtra("selectResult", selectBean);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}	
		} else if(addChatType == AddChatType.GET_USERS_AND_DEPARTMENT){
			SelectBean selectBean = new SelectBean();
			List<MemberBean> selectMember = new ArrayList<MemberBean>();
			selectMember.addAll(mAddChatView.getmMemBerList());
			List<AddressPersonBean>allSelectDepartList = new ArrayList<AddressPersonBean>();
			List<AddressPersonBean> selctDepartment = mSelcetPresenter.getSelectDepattmenatAddressrBeanList();
			allSelectDepartList.addAll(selctDepartment);
			if (allSelectDepartList.size() == 0&&selectMember.size()==0) {
				ToastUtils.show(context, getString(R.string.no_select_person_and_department));
			} else {
				selectBean.setSelectGroups(allSelectDepartList);
				selectBean.setSelectedUsers(selectMember);
				Intent intent = new Intent();
				intent.putExtra("selectResult", selectBean);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			
		} else if (addChatType == AddChatType.GET_DEPARTMENT) {
			SelectBean selectBean = new SelectBean();
			List<AddressPersonBean>allSelectDepartList = new ArrayList<AddressPersonBean>();
			List<AddressPersonBean> selctDepartment = mSelcetPresenter.getSelectDepattmenatAddressrBeanList();
			allSelectDepartList.addAll(selctDepartment);
			if (allSelectDepartList.size()==0) {
				ToastUtils.show(context,getString(R.string.no_select_department));
			}else {
				selectBean.setSelectGroups(allSelectDepartList);
				Intent intent = new Intent();
				intent.putExtra("selectResult", selectBean);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}			
		}else{
			submitCreate();
		}
	}

	/**
	 * Needs a network connection, a non-empty ticket and at least one picked member; otherwise it
	 * shows a toast and stays open.
	 */
	private void submitCreate() {
		boolean isConnected = NetWorkUtils.getInstance(context)
				.isConnected();
		if (isConnected && !"".equals(BusinessBroadcastUtils.USER_VALUE_TICKET)) {
			if (mAddChatView.getmMemBerList().size() > 0) {
				if (addChatType == AddChatType.CreateNewChat) {
					String userIds = getUserIds(mAddChatView.getmMemBerList());
					List<MemberBean> allMembers = new ArrayList<MemberBean>(mAddChatView.getmMemBerList());
					// getUserName appends the intent users to allMembers, so its size counts them
					// as well as the picked members.
					String name = getUserName(allMembers);
					// A size of 2 usually means one picked person plus the self entry. That opens
					// a personal chat with the first strip member instead of creating a group.
					if (allMembers.size() == 2) {
						Bundle bundle = new Bundle();
						bundle.putString(CHAT_DATA_TYPE.TARGE_ID.getValue(),
								mAddChatView.getmMemBerList().get(0).getUserId());
						bundle.putString(CHAT_DATA_TYPE.TYPE.getValue(),
								CHAT_OBJECT_TYPE.PERSONAL_NOTICE.getValue());
						bundle.putString(
								CHAT_DATA_TYPE.TARGE_NAME.getValue(),
								mAddChatView.getmMemBerList().get(0).getName());
						ActivityHelper.toAct(AddChatAct.this, ChatAct.class, bundle);
						finish();
					} else {
						// The group is named after up to four members, and the reply arrives later
						// as the createGroup broadcast, which dismisses this HUD.
						SocketMessageUtil.sendCreateGroupMessage(name, false, userIds);
						progressHUD = ProgressHUD.show(this, "", false, true, null, null);
					}
				}
				/** 添加群成员 */
				else if (addChatType == AddChatType.AddMembers) {
					// No socket message is sent here. The intent users followed by the strip
					// members are broadcast as "reflesh_members" to whoever listens, and then the
					// screen closes.
					BaseReceiveMode mode = new BaseReceiveMode();
					JSONArray ja = new JSONArray();

					for (int j = 0; j < mSelcetPresenter.getUserList().size(); j++) {
						JSONObject jo = new JSONObject();
						jo.put("name", mSelcetPresenter.getUserList().get(j).get("name"));
						jo.put("userId", mSelcetPresenter.getUserList().get(j).get("userId"));
						ja.add(jo);
					}
					for (int i = 0; i < mAddChatView.getmMemBerList().size(); i++) {
						JSONObject jo = new JSONObject();
						jo.put("name", mAddChatView.getmMemBerList().get(i).getName());
						jo.put("userId", mAddChatView.getmMemBerList().get(i).getUserId());
						ja.add(jo);
					}
					mode.setData(ja);
					BusinessBroadcastUtils.sendBroadcast(context,
							"reflesh_members", mode);
					finish();
				}
				/** 群组添加成员 */
				else if (addChatType == AddChatType.AddGroupMembers) {
					// Uses the bundle field, which holds the launch extras. The CreateNewChat
					// branch declares a local bundle that hides this field.
					String groupId = bundle.getString("groupId");
					String userIds = splitList(mAddChatView.getmMemBerList());
					SocketMessageUtil.sendAddGroupMemberMessage(groupId,
							userIds);
					finish();
				}
			} else {
				ToastUtils.show(context,"未选择人员!");
			}
		} else {
			ToastUtils.show(context,"网络未连接!");
		}
	}

	
	/**
	 * 人员list item点击的方法
	 */
	private CallbackInterface OnItemClickCallback = new CallbackInterface() {

		// args[0] is the AdapterView and args[1] the clicked position. Locked rows are ignored.
		// With single-select, a click counts only when nothing is chosen yet or the row is already
		// selected, so it can be unselected. For example, with one person already picked, size is
		// 1 and clicking another row does nothing.
		@Override
		public void onCallback(Object... args) {
			AdapterView<?> parent = (AdapterView<?>) args[0];
			int position = (Integer) args[1];
			PersonBean data = (PersonBean) parent.getAdapter()
					.getItem(position);
			if (!isNotChangedPerson(data.getUserId())) {
				int size = mSelcetPresenter.getUserList().size()+mAddChatView.getmMemBerList().size();
				/** 是否是单选,单选是只能选择一个人 */
				if (mSelcetPresenter.isMultiSelectUser() || size <= 0||data.isSelect()) {
					mAddChatView.onListViewItemClick(data);
				}
			}
		}
	};

	/**
	 * 头部入口列表点击，打开对应的选择界面
	 */
	private AdapterView.OnItemClickListener onHeadViewItemClick = new AdapterView.OnItemClickListener() {

		// Matches the clicked row by its displayed name, so the branches depend on the header
		// names matching these resource strings. The new-friends check is separate from the chain
		// that follows it.
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			String name = ((JSONObject) parent.getAdapter().getItem(position))
					.getString("name");
			if (name.equals(getResources().getString(R.string.contatcs_newfriends))) {
				Bundle bundle = new Bundle();
				bundle.putString(TopNavigationBarView.bound_String_backDesc,
						getResources().getString(R.string.select_menber));
				FragmentHelper.showFrag(AddChatAct.this, R.id.addchat_fragment_layout, new FriendsNewFragment(), null);
			}
			if (name.equals(ClientConfigInfo.getCorpAddBookTitle())) {
				showAddresssList();
			} else if (name.equals(getResources().getString(R.string.contatcs_groupment))) {
				mAddChatView.getmTopbarBar().getLeft_btn()
						.setRightText(getResources().getString(R.string.back));
				Bundle bundle = new Bundle();
				bundle.putString(TopNavigationBarView.bound_String_backDesc,
						getResources().getString(R.string.select_menber));
				FragmentHelper.showFrag(AddChatAct.this, R.id.addchat_fragment_layout,
						new GroupSelectedToChatFragment(), null);
			} else if (name.equals(getResources().getString(R.string.contatcs_friendlycompany))) {
				mAddChatView.getmTopbarBar().getLeft_btn()
						.setRightText(getResources().getString(R.string.back));
				Bundle bundle = new Bundle();
				bundle.putString(TopNavigationBarView.bound_String_backDesc,
						getResources().getString(R.string.back));
				bundle.putString("type", addMembers);
				bundle.putBoolean("isMultiSelectUser",
						mSelcetPresenter.isMultiSelectUser());
				bundle.putBoolean("isMultiSelectDepartment",
						mSelcetPresenter.isMultiSelectDepartment());
				// Passes on the mode and the select flags so the friendly-company fragment applies
				// the same selection rules.
				FragmentHelper.showFrag(AddChatAct.this, R.id.addchat_fragment_layout,
						new FriendFactoryAddToChatFragment(), bundle);
			}
		}
	};

	/**
	 * 显示通讯录界面
	 */
	private void showAddresssList() {
		// Sets the top bar to match the mode: a confirm button for the member-adding and picker
		// modes, and a plain back label otherwise. It then opens AddressWithSelectedFragment with
		// the mode and the select flags.
		Bundle bundle = new Bundle();
		bundle.putString(TopNavigationBarView.bound_String_backDesc,
					getResources().getString(R.string.select_menber));
		if (!addChatType.equals(AddChatType.AddMembers)) {
			if (addChatType.equals(AddChatType.AddGroupMembers)) {
				mAddChatView.initTopBar(backButtonDesc, "确定");
			}
		} else {
			mAddChatView.initTopBar(backButtonDesc, "确定");
		}
		if (addChatType == AddChatType.GET_DEPARTMENT
				|| addChatType
						.equals(AddChatType.GET_USERS_AND_DEPARTMENT)) {
			bundle.putString(TopNavigationBarView.bound_String_backDesc,
					getResources().getString(R.string.back));
			mAddChatView.initTopBar(backButtonDesc, getString(com.app.coreutillib.R.string.sure));		
		} else if(addChatType.equals(AddChatType.GET_USERS)){
			 bundle.putString(TopNavigationBarView.bound_String_backDesc,
						getResources().getString(R.string.back));
			mAddChatView.initTopBar(backButtonDesc,  getString(com.app.coreutillib.R.string.sure));
		}else {
			mAddChatView.initTopBar("返回");
		}
		bundle.putString("type", addMembers);
		bundle.putBoolean("isMultiSelectUser",
				mSelcetPresenter.isMultiSelectUser());
		bundle.putBoolean("isMultiSelectDepartment",
				mSelcetPresenter.isMultiSelectDepartment());
		FragmentHelper.showFrag(context, R.id.addchat_fragment_layout, new AddressWithSelectedFragment(), bundle);
	}
	/**
	 * The left button resets a back label to the message label. With fragments on the stack it
	 * pops one, except in department-only mode, where the address list is the first screen, so it
	 * finishes instead. The right button submits.
	 */
	@Override
	public void onClick(View v) {
		if (v == mAddChatView.getmTopbarBar().getLeft_btn()) {
			if (mAddChatView.getmTopbarBar().getLeft_btn().getTv().getText().equals(getString(R.string.back))) {
				mAddChatView.getmTopbarBar().getLeft_btn().setRightText(getResources().getString(R.string.message));
			}
			if (FragmentHelper.getFragementCount(this)>0) {
				if (addChatType == AddChatType.GET_DEPARTMENT) {
				finish();
				}else {
				FragmentHelper.popBackFragment(this);
				}
			}else {
			finish();
			}
		} else if (v == mAddChatView.getmTopbarBar().getRight_btn()) {
			submit();
		}
	}
	@Override
	public void getBroadcastReceiverMessage(String tag, Object data) {

		// The HUD is dismissed whatever the outcome. Only a CreateGroupReceiveMode with code
		// "0000" opens the new group chat, after clearing fragments and broadcasting the close
		// event.
		if (tag.equals("createGroup")) {
			if (progressHUD != null) {
				progressHUD.dismiss();
			}
			if (data instanceof BaseReceiveMode) {
				BaseReceiveMode mReceiveLoginData = (BaseReceiveMode) data;
				if (data instanceof CreateGroupReceiveMode
						&& mReceiveLoginData.getCode().equals("0000")) {
					CreateGroupReceiveMode sucessReceiveMode = (CreateGroupReceiveMode) data;
					Bundle bundle = new Bundle();
					bundle.putString(CHAT_DATA_TYPE.TARGE_ID.getValue(),
							sucessReceiveMode.getGroupId());
					bundle.putString(CHAT_DATA_TYPE.TYPE.getValue(),
							"group");
					bundle.putString(CHAT_DATA_TYPE.TARGE_NAME.getValue(),
							sucessReceiveMode.getName());
					FragmentHelper.cleanAllFragement(context);
					BusinessBroadcastUtils.sendBroadcast(context, MessageEnum.ChatEnum.TYPE_CLOSE.getStringValue(),null);
					ActivityHelper.toAct(context, ChatAct.class, bundle);
					finish();
				}else{
					ToastUtils.show(this, mReceiveLoginData.getMsg());
				}
				
			}else if(data instanceof SocketTimeOutBeen){
				ToastUtils.show(this, getResources().getString(R.string.server_response_timeout));
			}
		} else if (tag.equals("searchUser")) {
			
			// Results are applied only while a search is pending and the keyword is non-empty.
			// Clearing the flag makes any later duplicate result be ignored.
			if (mAddChatView.ismHasSendSearch()) {
				List<Colleague>  searchColleagues = (List<Colleague>) data;
				if (!StringUtils.isEmpty(mAddChatView.getmKeyString())
						) {
					mAddChatView.refrshSearchAdapter(searchColleagues);
					mAddChatView.setmHasSendSearch(false);
				}
			}
				
		}else if(tag.equals("local_addchat_edit_department")){
			// When departmentId is empty it falls back to corpId, and the key is written back so
			// the gallery and the selection map use the same key.
			AddressPersonBean bean = (AddressPersonBean) data;
			String key =bean.getDepartmentId();
			if(StringUtils.isEmpty(key)){
				key=bean.getCorpId();
			}
			bean.setDepartmentId(key);
			if (bean.isSelect()) {
				mAddChatView.getSelectdepartmentGalleryView().addButton(bean);
				mSelcetPresenter.getSelectDepattmenatMap().put(key, bean);
			} else {
				mAddChatView.getSelectdepartmentGalleryView().removeView(key);
				mSelcetPresenter.getSelectDepattmenatMap().remove(key);
			}
			
		}else if (tag.equals("chat_activity_finish")) {
			finish();
		}
	}
	
	

	

	

	/**
	 * In department-only mode, back with fragments on the stack closes the activity. Otherwise,
	 * back with no repeat resets the back label, goes to onBackPressed, and consumes the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			FragmentManager mFragmentManager = getSupportFragmentManager();
			int BackStackCount = mFragmentManager.getBackStackEntryCount();
			if (BackStackCount > 0) {
				if (addChatType.equals(AddChatType.GET_DEPARTMENT)) {
					finish();
					return true;
				}
			}
		}
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {

			if (mAddChatView.getmTopbarBar().getLeft_btn().getTv().getText().equals("返回")) {
				mAddChatView.getmTopbarBar().getLeft_btn().setRightText(getResources().getString(R.string.message));

			}
			onBackPressed();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public List<Map<String, Object>> getUserList() {
		return mSelcetPresenter.getUserList();
	}

	public AddChatView getmAddChatView() {
		return mAddChatView;
	}

	public AddressAddChatPresenter getSelcetPresenter() {
		return mSelcetPresenter;
	}

	/**
	 * Contract callback from the presenter, passed through to the view's department strip.
	 */
	@Override
	public void updateSelectDepartmentViewData(boolean isSelected,
			AddressPersonBean item) {

		mAddChatView.updateSelectDepartmentViewData(isSelected,item);
	}
}
