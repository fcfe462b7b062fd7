/*
 * Builds the group chat settings screen from the locally stored group row, then from member lists
 * pushed back through initChildData, and routes each tap to a fragment, an activity, a dialog or a
 * host callback. The constructor sets up the member grid adapter first, so initData must run after
 * construction and before any click. Members travel as strings of the form "id@name;id@name",
 * parsed by getMembersList and rebuilt by getStringMembers. The grid shows at most six members,
 * managers first. reInitView decides from the manager list whether the signed-in user manages the
 * group, and this drives which controls are visible or editable.
 */
package com.ixlaren.ui.chat.view;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.bean.DialogReqBean;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.ui.helper.ActivityHelper;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.widget.dialog.CustomDialog;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.business.db.tables.ChatGroup;
import com.ixlaren.business.db.tables.ChatSetting;
import com.ixlaren.business.db.util.ChatGroupUtil;
import com.ixlaren.business.db.util.ChatSettingUtil;
import com.ixlaren.business.db.util.ChatUtil;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.business.message.receive.groupchat.creategroup.ReceiveGroupMembersData;
import com.ixlaren.business.message.receive.groupchat.querygroup.ReceiveQueryGroupData;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.chat.activity.ChatRecordActivity;
import com.ixlaren.ui.chat.fragment.ChatGroupSelectMemberFragment;
import com.ixlaren.ui.chat.fragment.ChatGroupSettingInputFragment;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.activity.AddChatAct;
import com.ixlaren.ui.contacts.adapter.MemberAdapter;
import com.ixlaren.ui.contacts.bean.MembersBean;
import com.ixlaren.ui.contacts.fragment.ChoiceManagerFragment;
import com.ixlaren.ui.contacts.fragment.ManageGroupMemberFragment;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.ConfigUtil;
import com.ixlaren.util.HttpMessageUtil;
import com.ixlaren.util.SocketMessageUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群聊设置界面
 */
public class ChatGroupSettingView extends ChatGroupSettingItemView implements
		View.OnClickListener {
	/**
	 * Runs initView once per instance, because the one-argument constructor delegates here.
	 */
	public ChatGroupSettingView(Context context, AttributeSet attr) {
		super(context, attr);
		initView();
	}

	public ChatGroupSettingView(Context context) {
		this(context, null);
	}

	// 判断群聊是否是管理员
	private boolean isConnected;
	/**
	 * Recomputed by reInitView from membersManagersList and copied into every bundle that opens a
	 * member or manager screen.
	 */
	boolean isManager = false;
	private String notice = null, groupId;
	/**
	 * Starts true and is set false by setData when the stored noDisturb flag is 1; it is the state
	 * shown on the no-disturb toggle.
	 */
	boolean isdisturb = true;

	// member
	private int membersCount;
	/**
	 * After getMemberFromDataBase or updateDataBaseMemberManagers runs, dataBaseGroupMembers holds
	 * only non-manager members, while dataBaseMemberManagers holds the managers, both in
	 * "id@name;id@name" form. allDataBaseGroupMembers holds everyone and is what initChildData
	 * writes to the "members" column.
	 */
	private String allDataBaseGroupMembers, dataBaseGroupMembers,
			dataBasememberMd5, dataBaseMemberManagers;

	/**
	 * Set only when the stored group's system value is exactly 0 or 1; any other value leaves the
	 * previous state.
	 */
	private boolean isSystem;
	// listener

	private CallbackInterface dissolutionListener;
	/**
	 * Host callback for leaving the group; it must be set before the exit button is tapped,
	 * because onClick calls it without a null check.
	 */
	private CallbackInterface exit_groupListener;
	private DialogReqBean dialogReq;
	/**
	 * Built lazily by showDialog and reused on later taps.
	 */
	private CustomDialog customDialog;
	private ProgressHUD saveInfoProgressHUD;

	/**
	 * Loads the stored group, fills the labels and grid from it, and when HttpMessageUtil reports
	 * a connection also sends two query-group messages. The first carries the group md5 and the
	 * second the member md5, each with the other hashes null. The listeners are attached last in
	 * both branches.
	 */
	public void initData(String groupId, String backDesc) {
		getTop_bar_view().initView(
				backDesc, R.drawable.public_topbar_back_arrow,
				0,
				getResources().getString(R.string.chat_setting), "",
				0, 0);
		this.groupId = groupId;
		// get group info from database
		ChatGroup mChatGroup = ChatGroupUtil.getOneChatGroup(groupId);
		// Stays null when no row exists, so the first query then goes out with no group hash.
		String md5 = null;
		if (mChatGroup != null) {
			dataBaseGroupMembers = mChatGroup.getMembers(); // members string
			dataBasememberMd5 = mChatGroup.getMemberMd5();
			dataBaseMemberManagers = mChatGroup.getManagers();
			md5 = mChatGroup.getMd5();
			int system = mChatGroup.getSystem();
			if (system == 0) {
				isSystem = false;
			} else if (system == 1) {
				isSystem = true;
			}
		}
		// 检查与服务端的连接
		isConnected = HttpMessageUtil.checkConnect(getContext(), false);
		if (isConnected) {
			// set init view data
			setData(mChatGroup);
			getMemberFromDataBase();
			// send queryGroup Message to server
			sendQueryGroupMessage(groupId, md5, null, null);
			sendQueryGroupMessage(groupId, null, dataBasememberMd5, null);

		} else {
			// 无网络时从数据库获取数据
			setData(mChatGroup);
			// 获取成员列表
			getMemberFromDataBase();
		}

		initListener();
	}

	public void initListener() {
		getTop_bar_view().getLeft_btn().setOnClickListener(this);
		getGroup_name_itemview().setOnClickListener(this);
		getAnnouncementItemview().setOnClickListener(this);
		getChat_history_itemview().setOnClickListener(this);
		getChatCleanHistoryItemView().setOnClickListener(this);
		getGroup_setting_add_member_layout().setOnClickListener(this);
		getChat_groupsetting_members_layout().setOnClickListener(this);
		getChat_group_manager_itemview().setOnClickListener(this);
		getExit_group().image_text_btn.setOnClickListener(this);

		getDissolution_group().image_text_btn.setOnClickListener(this);

		// Returning false leaves the touch to the grid's own handling; only the finger-up action
		// opens the member management fragment, with the same bundle as a tap on the members row.
		getMemberGrid().setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Bundle bundle = new Bundle();
					bundle.putString("members", dataBaseGroupMembers);
					bundle.putString("groupManagerMembers", dataBaseMemberManagers);
					bundle.putString("groupId", groupId);
					bundle.putBoolean("isManager", isManager);
					bundle.putString(TopNavigationBarView.bound_String_backDesc,
							getResources().getString(R.string.chat_group_settings));
					FragmentHelper.showFrag((FragmentActivity) getContext(),
							R.id.chart_fragment_layout,
							new ManageGroupMemberFragment(), bundle);
				}
				return false;
			}
		});
	}

	public void sendQueryGroupMessage(String groupId, String md5,
			String memberMd5, String headMd5) {
		// queryGroup message to server
		SocketMessageUtil.sendQueryGroupMessage(groupId, md5, memberMd5, headMd5);
	}

	/**
	 * Accepts either a stored ChatGroup or a ReceiveQueryGroupData and reads name and intro from
	 * whichever it gets; any other type, or null, leaves both labels empty. The toggles always
	 * come from the stored ChatSetting for groupId.
	 */
	public <T> void setData(T mData) {
		// content
		String name = null;
		if (mData instanceof ChatGroup) {
			if (null != mData) {
				name = ((ChatGroup) mData).getName();
				notice = ((ChatGroup) mData).getIntro();
			}
		} else if (mData instanceof ReceiveQueryGroupData) {
			if (null != mData) {
				name = ((ReceiveQueryGroupData) mData).getName();
				notice = ((ReceiveQueryGroupData) mData).getIntro();
			}
		}

		// chatsetting
		int disturb = 0;
		boolean isfixed = false;
		boolean istop = false;
		ChatSetting mChatSetting = ChatSettingUtil.getChatSetting(groupId);
		if (mChatSetting != null) {
			disturb = mChatSetting.getNoDisturb();
			int fixed = mChatSetting.getFixed();
			// setTop is stored as text; a non-numeric value makes Integer.parseInt throw
			// NumberFormatException. Any value above zero, such as "2", shows the group as pinned.
			int top = Integer.parseInt(mChatSetting.getSetTop());
			if (fixed == 1) {
				isfixed = true;
			}
			if (top > 0) {
				istop = true;
			}

		}
		// The toggle is inverted against the stored flag: noDisturb 1 clears the check, and 0 or a
		// missing setting keeps it checked.
		if (disturb == 1) {
			isdisturb = false;
		}
		int gray = getResources().getColor(R.color.personmessge_txtview_color);

		getNameMsgTextView().setText(name);
		getNameMsgTextView().setTextColor(gray);
		getAnnouncementMsgTextView().setText(notice);
		getAnnouncementMsgTextView().setTextColor(gray);
		getNodisturbCheckButton().setCheckState(isdisturb);
		getGroupFixedCheckButton().setCheckState(isfixed);

		getTopDisplayCheckButton().setCheckState(istop);
	}

	private List<MembersBean> memberListData, membersManagersList, membersList,
			allMembersList;
	private MemberAdapter adapter;

	/**
	 * Creates the four member lists and binds the adapter to memberListData. getMemberFromDataBase
	 * and initChildData both assume these lists already exist.
	 */
	private void setItemViewData() {
		memberListData = new ArrayList<MembersBean>();
		membersManagersList = new ArrayList<MembersBean>();
		membersList = new ArrayList<MembersBean>();
		allMembersList = new ArrayList<MembersBean>();
		adapter = new MemberAdapter<MembersBean>(getContext(),
				memberListData);
		getMemberGrid().setAdapter(adapter);

	}

	public void checkMemberMd5Changed(String nowMemberMd5) {
		if (dataBasememberMd5 != null && nowMemberMd5 != null) {
			if (!nowMemberMd5.equals(dataBasememberMd5)) {
			}
		}
	}

	/**
	 * Fills the grid from the stored strings: up to six managers first, then non-managers until
	 * the grid holds six. With 2 managers and 10 others, the grid shows 2 managers and 4 others,
	 * and the count label shows 12.
	 */
	private void getMemberFromDataBase() {

		List<MembersBean> allDataBaseGroupMembersList = getMembersList(dataBaseGroupMembers);
		List<MembersBean> membersListDetachManager = new ArrayList<MembersBean>();
		membersManagersList = getMembersList(dataBaseMemberManagers);
		for (int i = 0; i < membersManagersList.size(); i++) {
			if (memberListData.size() == 6) {
				break;
			}
			memberListData.add(membersManagersList.get(i));
		}
		for (int i = 0; i < allDataBaseGroupMembersList.size(); i++) {
			MembersBean membersbean = allDataBaseGroupMembersList.get(i);
			String icon = ConfigUtil.getUserIdImgUrl(true,
					membersbean.getUserId());
			membersbean.setIcon(icon);
			// Filtering relies on MembersBean equality between beans parsed from the two strings.
			if (!membersManagersList.contains(membersbean)) {
				membersListDetachManager.add(membersbean);
			}
		}
		for (int i = 0; i < membersListDetachManager.size(); i++) {
			if (memberListData.size() == 6) {
				break;
			}
			memberListData.add(membersListDetachManager.get(i));
		}
		// Replaces the field with the non-manager string, so later bundles pass managers and
		// non-managers separately.
		dataBaseGroupMembers = getStringMembers(membersListDetachManager);// 群成员string
		adapter.setData(memberListData);
		membersCount = allDataBaseGroupMembersList.size();
		reInitView();

	}

	/**
	 * 成员列表数据转化
	 * 
	 * @param members
	 * @return
	 */
	public List<MembersBean> getMembersList(String members) {
		// Splits on ";" and then on "@". For "u1@Ann;u2@Bob" it returns two beans with ids, names
		// and icon URLs. An entry without "@" still adds a bean with no id or name. A null or
		// empty input gives an empty list.
		List<MembersBean> membersArray = new ArrayList<MembersBean>();
		if (members != null && !members.equals("")) {
			String[] managers = members.split(";");
			for (String manager : managers) {
				MembersBean mGroupMembers = new MembersBean();
				String[] m = manager.split("@");
				if (m != null && m.length > 1) {
					mGroupMembers.setUserId(m[0]);
					mGroupMembers.setName(m[1]);
					String icon = ConfigUtil.getUserIdImgUrl(true, m[0]);
					mGroupMembers.setIcon(icon);
				}
				membersArray.add(mGroupMembers);
			}
			return membersArray;
		}
		return membersArray;
	}

	/**
	 * check changed
	 * 
	 * @param groupId
	 * @param nowMd5
	 * @return
	 */
	public boolean checkMd5Changed(String groupId, String nowMd5) {
		// Reloads the labels from the stored row only when both hashes are present and equal; the
		// result is false on every path.
		ChatGroup mChatGroup = ChatGroupUtil.getOneChatGroup(groupId);
		if (mChatGroup != null) {
			String oldMd5 = mChatGroup.getMd5();
			if (oldMd5 != null && nowMd5 != null) {
				if (nowMd5.equals(oldMd5)) {
					setData(mChatGroup);
				}
			}
		}

		return false;
	}

	/**
	 * Handles a member list from the server by clearing all four lists, rebuilding them, and
	 * refreshing the visible state. It then stores all members, the managers and the new member
	 * hash on the group row through the "members", "managers" and "memberMd5" columns.
	 */
	public void initChildData(JSONArray members, String memberMd5) {
		memberListData.clear();
		membersList.clear();
		membersManagersList.clear();
		allMembersList.clear();
		getMemberGridViewData(members);
		// Runs after getMemberGridViewData so isManager is worked out from the freshly filled
		// manager list.
		reInitView();
		dataBaseGroupMembers = getStringMembers(membersList);// 群成员string
		dataBaseMemberManagers = getStringMembers(membersManagersList);// 群主和管理员
		allDataBaseGroupMembers = getStringMembers(allMembersList);// 群成员string

		// change values
		ContentValues cv = new ContentValues();
		cv.put("members", allDataBaseGroupMembers);
		cv.put("managers", dataBaseMemberManagers);
		cv.put("memberMd5", memberMd5);
		ChatGroupUtil.updateOneGroupment(groupId, cv);
	}

	private void getMemberGridViewData(JSONArray members) {
		MembersBean membersBean;
		String icon;

		// Each element must be a JSONObject that maps to ReceiveGroupMembersData. A member with a
		// null role throws at the equals call below.
		for (int i = 0; i < members.size(); i++) {
			JSONObject membersobj = (JSONObject) members.get(i);
			ReceiveGroupMembersData membersData = JSON.toJavaObject(membersobj,
					ReceiveGroupMembersData.class);
			icon = ConfigUtil.getUserIdImgUrl(true, membersData.getUserId());
			membersBean = setMembersBean(membersData.getName(),
					membersData.getUserId(), icon, false);
			// Role "1" counts as manager; every other role is a plain member, and every member
			// also goes into allMembersList.
			if (membersData.getRole().equals("1")) {
				// 管理员列表
				membersManagersList.add(membersBean);
			} else {
				membersList.add(membersBean);
			}
			allMembersList.add(membersBean);

		}

		// 数据加载，管理员显示在前面
		for (int i = 0; i < membersManagersList.size(); i++) {
			if (memberListData.size() == 6) {
				break;
			}
			memberListData.add(membersManagersList.get(i));
		}
		for (int i = 0; i < membersList.size(); i++) {
			if (memberListData.size() == 6) {
				break;
			}
			memberListData.add(membersList.get(i));
		}
		// The count is the full server list size, not the six shown in the grid.
		membersCount = members.size();
		adapter.setData(memberListData);
	}

	public MembersBean setMembersBean(String name, String userId,
			String icon, boolean isdelete) {
		MembersBean membersBean = new MembersBean();

		membersBean.setName(name);
		membersBean.setUserId(userId);
		membersBean.setIcon(icon);
		membersBean.setIsdelete(isdelete);
		return membersBean;
	}

	/**
	 * list bean中Members转化为String
	 * 
	 * @param groupMembersList
	 * @return
	 */
	private String getStringMembers(List<MembersBean> groupMembersList) {
		// 以成员格式拼接(id@名字；id@名字)
		StringBuffer manager = new StringBuffer();

		for (int i = 0; i < groupMembersList.size(); i++) {
			manager.append(groupMembersList.get(i).getUserId());
			manager.append("@");
			manager.append(groupMembersList.get(i).getName());
			if (i == groupMembersList.size() - 1) {

			} else {
				manager.append(";");
			}
		}
		return manager.toString();
	}

	/**
	 * Manager view shows the rename, announcement, add-member, dissolve and manager-settings
	 * controls and unlocks the pin and fixed toggles. Exit is shown to a manager only when they
	 * are the sole manager. Non-managers see exit but not dissolve, add-member or manager
	 * settings.
	 */
	private void reInitView() {
		isManager = false;
		if (membersManagersList != null) {
			for (int i = 0; i < membersManagersList.size(); i++) {
				String userId = membersManagersList.get(i).getUserId();
				if (userId != null) {
					// isManager is reset above and recomputed from the manager list on every
					// call. The manager lists must be filled before this runs.
					if (userId.equals(BusinessBroadcastUtils.USER_VALUE_USER_ID)) {
						isManager = true;
						break;
					}
				}

			}
		}
		if (isManager) {
			getNameMsgTextView().setVisibility(VISIBLE);
			getAnnouncementMsgTextView().setVisibility(VISIBLE);
			getExit_group_layout().setVisibility(VISIBLE);
			getDissolution_group().setVisibility(VISIBLE);

			getGroup_setting_add_member_layout().setVisibility(VISIBLE);
			getTopDisplayCheckButton().setChangeable(true);
			getGroupFixedCheckButton().setChangeable(true);
			if (membersManagersList.size() == 1) {
				getExit_group().setVisibility(View.VISIBLE);
			} else {
				getExit_group().setVisibility(View.GONE);
			}
			getChat_group_manager_itemview().setVisibility(VISIBLE);
		} else {
			getNameMsgTextView().setVisibility(VISIBLE);
			getAnnouncementMsgTextView().setVisibility(VISIBLE);
			getGroup_setting_add_member_layout().setVisibility(View.GONE);
			getExit_group_layout().setVisibility(VISIBLE);
			getDissolution_group().setVisibility(View.GONE);
			getExit_group().setVisibility(View.VISIBLE);
			getChat_group_manager_itemview().setVisibility(View.GONE);
		}

		// A system group overrides both branches: it hides the exit area and the manager item and
		// locks all three toggles with a message.
		if (isSystem) {
			getExit_group_layout().setVisibility(View.GONE);
			getChat_group_manager_itemview().setVisibility(View.GONE);
			getGroupFixedCheckButton().setChangeable(false, "系统群组不可修改！");
			getTopDisplayCheckButton().setChangeable(false, "系统群组不可修改！");
			getNodisturbCheckButton().setChangeable(false, "系统群组不可修改！");
		} else {
			getExit_group_layout().setVisibility(VISIBLE);
		}
		getGroup_name_itemview().getIntoImageView().setVisibility(VISIBLE);
		getAnnouncementItemview().getIntoImageView().setVisibility(VISIBLE);
		getGroup_member_count().setText(membersCount + "人");
	}

	public List<MembersBean> getMembersManagersList() {
		return membersManagersList;
	}

	@Override
	public void onClick(View view) {
		// Restores the resize input mode that initView replaced with pan, before leaving the
		// screen.
		if (view == getTop_bar_view().getLeft_btn()) {
			((FragmentActivity) getContext()).getWindow()
					.setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			FragmentHelper.popBackFragment((FragmentActivity) getContext());
		} else if (view == getExit_group().image_text_btn) {// 退出该群，回到上一级
			boolean isManager = this.isManager;
			// A sole manager cannot simply leave, so they get the dissolve-or-pick dialog; anyone
			// else goes straight to the exit callback with the button text.
			if ((membersManagersList.size() == 1) & isManager) {
				showDialog();
			} else {
				exit_groupListener.onCallback(getExit_group().image_text_btn
						.getText());
			}

		} else if (view == getDissolution_group().image_text_btn) {

			// Must be set through setDissolutionListener beforehand, because it is called without
			// a null check.
			dissolutionListener
			.onCallback(getDissolution_group().image_text_btn.getText());

		} else if (view == getChat_group_manager_itemview()) {

			Bundle bundle = new Bundle();
			bundle.putString("members", dataBaseGroupMembers);
			bundle.putString("groupManagerMembers", dataBaseMemberManagers);
			bundle.putString("groupId", groupId);
			bundle.putBoolean("isManager", isManager);
			bundle.putString(TopNavigationBarView.bound_String_backDesc,
					getResources().getString(R.string.chat_group_settings));
			FragmentHelper.showFrag((FragmentActivity) getContext(),
					R.id.chart_fragment_layout,
					new ChoiceManagerFragment(), bundle);
		} else if (view == getChat_history_itemview()) {
			Bundle bundle = new Bundle();
			bundle.putString("targetId", groupId);
			bundle.putInt("type", 1);
			bundle.putString(TopNavigationBarView.bound_String_backDesc,
					getResources().getString(R.string.chat_group_settings));
			ActivityHelper.toAct((Activity) getContext(),
					ChatRecordActivity.class, bundle);

		}

		else if (view == getGroup_setting_add_member_layout()) {// 跳转到添加群成员界面
			Bundle bundle = new Bundle();
			bundle.putString("groupId", groupId);
			bundle.putString("type", "addgroupMembers");
			bundle.putInt("fragment_chage_id", R.id.chart_fragment_layout);
			// getUserList returns an ArrayList, which is what makes this Serializable cast hold.
			bundle.putSerializable("userList", (Serializable) getUserList());
			bundle.putString(TopNavigationBarView.bound_String_backDesc,
					getResources().getString(R.string.chat_group_settings));
			ActivityHelper.toAct((FragmentActivity) getContext(),
					AddChatAct.class, bundle);
		} else if (view == getChat_groupsetting_members_layout()) { // 群成员管理界面

			Bundle bundle = new Bundle();
			bundle.putString("members", dataBaseGroupMembers);
			bundle.putString("groupManagerMembers", dataBaseMemberManagers);
			bundle.putString("groupId", groupId);
			bundle.putBoolean("isManager", isManager);
			bundle.putString(TopNavigationBarView.bound_String_backDesc,
					getResources().getString(R.string.chat_group_settings));
			FragmentHelper.showFrag((FragmentActivity) getContext(),
					R.id.chart_fragment_layout, new ManageGroupMemberFragment(),
					bundle);

		} else if (view == getGroup_name_itemview()) {// 群聊名称设置

			// The rename and announcement screens share one fragment; the title, and whether the
			// name or intro key is filled, tell them apart.
			Bundle bundle = new Bundle();
			bundle.putString(ChatGroupSettingInputFragment.bundle_String_title,
					getResources().getString(R.string.group_name));
			bundle.putString(ChatGroupSettingInputFragment.bundle_String_name,
					getNameMsgTextView().getText().toString());
			bundle.putString(TopNavigationBarView.bound_String_backDesc,
					getResources().getString(R.string.chat_setting));
			bundle.putBoolean(
					ChatGroupSettingInputFragment.bundle_String_isManager,
					isManager);
			bundle.putString("groupId", groupId);
			FragmentHelper.showFrag((FragmentActivity) getContext(),
					R.id.chart_fragment_layout,
					new ChatGroupSettingInputFragment(), bundle);
		} else if (view == getAnnouncementItemview()) {// 公告

			Bundle bundle = new Bundle();
			bundle.putString(ChatGroupSettingInputFragment.bundle_String_title,
					getResources().getString(R.string.group_announcement));
			bundle.putString(ChatGroupSettingInputFragment.bundle_String_intro,
					getAnnouncementMsgTextView().getText().toString());
			bundle.putString(TopNavigationBarView.bound_String_backDesc,
					getResources().getString(R.string.chat_setting));
			bundle.putBoolean(
					ChatGroupSettingInputFragment.bundle_String_isManager,
					isManager);
			bundle.putString("groupId", groupId);
			FragmentHelper.showFrag((FragmentActivity) getContext(),
					R.id.chart_fragment_layout,
					new ChatGroupSettingInputFragment(), bundle);
		} else if (view == getChatCleanHistoryItemView()) {
			showCleanWarnDialog();
		}

	}

	/**
	 * Shows a one-item list; the choice is matched by comparing its text to the same string
	 * resource, then the chat history for this group and the current user is cleared. userInfo
	 * comes from initView.
	 */
	private void showCleanWarnDialog() {
		String[] items = { getResources().getString(
				R.string.clean_chat_history) };
		final CustomDialog cleanHistoryDialog = new CustomDialog(
				(Activity) getContext());
		cleanHistoryDialog.setDialogType(CustomDialog.DialogType.List_DIALOG);
		cleanHistoryDialog
				.setWindowAnimations(com.app.coreutillib.R.style.dialogAnim);
		cleanHistoryDialog
				.setListContent(
						items,
						new com.android.miracle.widget.dialog.CustomDialog.DialogItemClickListener() {
							@Override
							public void confirm(String result) {
								if (result.equals(getResources().getString(
										R.string.clean_chat_history))) {
									ChatUtil.cleanAllChat(groupId,
											userInfo.getUserId(), getContext());
								}
								cleanHistoryDialog.dismiss();
							}
						});
		cleanHistoryDialog.setCancelable(true);
		cleanHistoryDialog.show();
	}

	/**
	 * 唯一的群管理员退出群时弹出
	 */

	private void showDialog() {
		// The listeners read fields when a button is tapped, so a reused dialog still uses the
		// current member strings and manager state.
		if (customDialog == null) {
			Activity activity = (Activity) getContext();
			customDialog = new CustomDialog(activity);
			customDialog.setDialogType(CustomDialog.DialogType.ThreeButton);
			customDialog.setTitle(getResources().getString(R.string.notice));
			customDialog
					.setLeftButtonText(getResources().getString(
							R.string.dissolution_imediately));
			customDialog.setRightButtonText(getResources().getString(
					R.string.manger_transfer));
			customDialog.setContent(getResources().getString(
					R.string.group_exit_notice));
			customDialog
					.setDialogClickListener(new com.android.miracle.widget.dialog.CustomDialog.DialogClickListener() {

						@Override
						public void click(String buttontext) {
						}

						@Override
						public void leftClick() {
							dissolutionListener
									.onCallback(getDissolution_group().image_text_btn
											.getText());
						}

						@Override
						public void rightClick() {
							// Opens the member picker with the same member and manager strings the
							// management screens receive.
							Bundle bundle = new Bundle();
							bundle.putString("members", dataBaseGroupMembers);
							bundle.putString("groupManagerMembers",
									dataBaseMemberManagers);
							bundle.putString("groupId", groupId);
							bundle.putBoolean("isManager", isManager);
							bundle.putString(
									TopNavigationBarView.bound_String_backDesc,
									getResources()
											.getString(
													R.string.chat_group_settings));
							FragmentHelper
									.showFrag(
											(FragmentActivity) getContext(),
											R.id.chart_fragment_layout,
											new ChatGroupSelectMemberFragment(),
											bundle);
						}
					});
		}
		customDialog.setCancelable(true);
		customDialog.show();
	}

	/**
	 * Swaps only the field reference; the adapter is not given the new list here.
	 */
	public void updateNowListData(List<MembersBean> mlistData) {
		memberListData = mlistData;
	}

	// 更新dataBaseMemberManagers
	public void updateDataBaseMemberManagers() {
		ChatGroup mChatGroup = ChatGroupUtil.getOneChatGroup(groupId);
		List<MembersBean> dataBaseGroupMembersList;
		dataBaseMemberManagers = mChatGroup.getManagers();
		dataBaseGroupMembers = mChatGroup.getMembers();
		List<MembersBean> allDataBaseGroupMembersList = getMembersList(dataBaseGroupMembers);
		dataBaseGroupMembersList = new ArrayList<MembersBean>();
		List<MembersBean> membersManagersList = getMembersList(dataBaseMemberManagers);
		for (int i = 0; i < allDataBaseGroupMembersList.size(); i++) {
			if (!membersManagersList.contains(allDataBaseGroupMembersList
					.get(i))) {
				dataBaseGroupMembersList.add(allDataBaseGroupMembersList.get(i));

			}
		}
		dataBaseGroupMembers = getStringMembers(dataBaseGroupMembersList);
	}

	private int framelayoutId;

	public void setFramelayoutId(int framelayoutId) {
		this.framelayoutId = framelayoutId;
	}

	private UserInfo userInfo;

	/**
	 * Rebuilds the full member list, managers first and then non-managers, as maps with "userId"
	 * and "name". Entries with a null or empty id, such as malformed strings without "@", are
	 * skipped.
	 */
	private List<Map<String, Object>> getUserList() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		List<MembersBean> datas = getMembersList(dataBaseMemberManagers);
		datas.addAll(getMembersList(dataBaseGroupMembers));
		for (int i = 0; i < datas.size(); i++) {
			if ((datas.get(i).getUserId() != null)
					&& (!datas.get(i).getUserId().equals("")))
			{
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userId", datas.get(i).getUserId());
				map.put("name", datas.get(i).getName());
				list.add(map);
			}
		}

		return list;
	}

	public void setAdapter(MemberAdapter adapter) {
		this.adapter = adapter;
	}

	public ProgressHUD getSaveInfoProgressHUD() {
		return saveInfoProgressHUD;
	}

	public void setSaveInfoProgressHUD(ProgressHUD saveInfoProgressHUD) {
		this.saveInfoProgressHUD = saveInfoProgressHUD;
	}

	public List<MembersBean> getMemberListData() {
		return memberListData;
	}

	public void setMemberListData(List<MembersBean> memberListData) {
		this.memberListData = memberListData;
	}

	public MemberAdapter getAdapter() {
		return adapter;
	}

	/**
	 * 初始化
	 */
	private void initView() {
		// Casts the context to FragmentActivity, so the view must be hosted by one. The pan mode
		// keeps the layout from resizing when the keyboard opens.
		setItemViewData();
		// 输入法弹出时平移界面
		((FragmentActivity) getContext())
				.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Cached here for the clear-history action.
		userInfo = ColleagueUtil.getUserInfo(getContext());

	}

	public void setDissolutionListener(CallbackInterface dissolutionListener) {
		this.dissolutionListener = dissolutionListener;
	}

	public void setExit_groupListener(CallbackInterface exit_groupListener) {
		this.exit_groupListener = exit_groupListener;
	}

}
