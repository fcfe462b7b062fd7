/*
 * Lets the user pick who the group is transferred to, then leaves the group. The fragment
 * arguments carry admins and members as "id@name;..." strings, which are parsed and handed to
 * ChatGroupSelectMemberView as a two-section list. The confirm button sends the chosen ids as an
 * add-admin socket request. getBroadcastReceiverMessage then handles the reply, sending a
 * quit-group request on success. Once that reply succeeds, it broadcasts cleanup, deletes the
 * local group and finishes the activity. progressHUD is shown on confirm and dismissed when the
 * admin step fails or the quit reply arrives.
 */
package com.ixlaren.ui.chat.fragment;

import android.os.Bundle;
import android.view.View;

import com.android.miracle.app.base.BaseFragment;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.business.db.util.ChatGroupUtil;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.memobile.MainFragmentActivity;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.chat.view.ChatGroupSelectMemberView;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.bean.MembersBean;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.HttpMessageUtil;
import com.ixlaren.util.SocketMessageUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatGroupSelectMemberFragment extends BaseFragment implements View.OnClickListener {
	private ChatGroupSelectMemberView selectMemberView;
	private TopNavigationBarView add_manager_topbar;
	private String backButtonDesc;
	private ProgressHUD progressHUD;
	private String groupId;
	/**
	 * Section titles for the list, kept index-aligned with childArray; both are rebuilt by
	 * getSearchData.
	 */
	private ArrayList<String> groupArray;
	private List<List<MembersBean>> childArray;
	private List<MembersBean> managerMembersArray;
	private List<MembersBean> membersArray;
	private boolean isManager;

	@Override
	public int getLayoutResId() {
		return R.layout.tab_contacts_groupment_transfer;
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
		selectMemberView = (ChatGroupSelectMemberView) getViewById(R.id.lv_transfer);
		add_manager_topbar = (TopNavigationBarView) getViewById(R.id.add_manager_topbar);
	}

	/**
	 * 初始化数据，如：Intent intent=getActivity().getIntent(); String aString
	 * =intent.getStringExtra("a");
	 * 
	 */
	@Override
	public void initData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			backButtonDesc = bundle.getString(TopNavigationBarView.bound_String_backDesc);
		}
		add_manager_topbar.initView(backButtonDesc, R.drawable.public_topbar_back_arrow, 0,
				getResources().getString(R.string.select_transfer), getResources().getString(com.app.coreutillib.R.string.confirm), 0, 0);
		// The arguments must provide "members" and "groupManagerMembers" as strings for
		// getMembers, plus "isManager" and "groupId".
		String members = bundle.getString("members");
		String groupManagerMembers = bundle.getString("groupManagerMembers");
		isManager = bundle.getBoolean("isManager");
		if(!isManager){
			add_manager_topbar.getRight_btn().setRightText("");
		}
		groupId = bundle.getString("groupId");
		membersArray = getMembers(members);
		managerMembersArray = getMembers(groupManagerMembers);
		// The view receives ordinary members cleared of any selection and admins flagged as fixed.
		if (membersArray != null) {
			for (int i = 0; i < membersArray.size(); i++) {
				membersArray.get(i).setSelected(false);
			}
		}
		if (managerMembersArray != null) {
			for (int i = 0; i < managerMembersArray.size(); i++) {
				managerMembersArray.get(i).setFixed(true);
			}
		}
		// Must run first because it builds groupArray and childArray, which initdata receives.
		getSearchData();
		selectMemberView.initdata(groupArray, childArray, isManager);
	}

	/**
	 * Splits on ';' and then on '@'. For "u1@Ann;u2@Bob" it returns two beans, (u1, Ann) and (u2,
	 * Bob). An entry without '@' still yields a bean, with id and name unset. Null or empty input
	 * gives an empty list, never null.
	 */
	private List<MembersBean> getMembers(String members) {
		List<MembersBean> membersArray = new ArrayList<>();
		if (members != null && !members.equals("")) {
			String[] managers = members.split(";");
			for (String manager : managers) {
				MembersBean mGroupMembersMap = new MembersBean();
				String[] m = manager.split("@");
				if (m != null && m.length > 1) {
					mGroupMembersMap.setUserId(m[0]);
					mGroupMembersMap.setName(m[1]);
				}
				membersArray.add(mGroupMembersMap);
			}
			return membersArray;
		}
		return membersArray;
	}

	public void getSearchData() {
		groupArray = new ArrayList<String>();
		childArray = new ArrayList<List<MembersBean>>();
		// The admin section always comes first, even when empty. The member section is added only
		// when there is at least one member; otherwise the confirm text is cleared. An empty
		// members string reaches the inner else, since getMembers returns an empty list.
		groupArray.add("管理员");
		childArray.add(managerMembersArray);
		if (membersArray != null) {
			if (membersArray.size() > 0) {
				groupArray.add("群成员");
				childArray.add(membersArray);
			}else{
				add_manager_topbar.getRight_btn().setRightText("");
			}
		}else{
			add_manager_topbar.getRight_btn().setRightText("");
		}
	}

	/**
	 * 添加监听事件
	 * 
	 */
	@Override
	public void initListener() {
		add_manager_topbar.getLeft_btn().setOnClickListener(this);
		add_manager_topbar.getRight_btn().setOnClickListener(this);
		selectMemberView.initListener(this);
	}

	@Override
	public void getBroadcastReceiverMessage(String tag, Object data) {
		// The transfer runs in two steps. A successful reply to the admin request triggers the
		// quit-group message. On a failed reply, or without a connection, the progress HUD closes
		// and failure is shown.
		if (tag.equals("addGroupAdmin")) {
			// Success needs a BaseReceiveMode reply whose code is "0000"; null or any other data
			// counts as failure.
			boolean isAdminOk = data instanceof BaseReceiveMode
					&& "0000".equals(((BaseReceiveMode) data).getCode());
			// 连接网络
			boolean isConnectOk = HttpMessageUtil.checkConnect(getActivity(), true);
			if (isAdminOk && isConnectOk) {
				SocketMessageUtil.sendQuitGroupMessage(groupId);
			} else {
				if(progressHUD!=null){
					progressHUD.dismiss();
				}
				ToastUtils.show(getActivity(), "转让失败!");
			}
		}
		if (tag.equals("quitGroup")) {// 退出群组
			if(progressHUD!=null){
				progressHUD.dismiss();
			}
			// "0000" again means success. The HUD has already been dismissed above, whatever the
			// outcome.
			if (data != null && data instanceof BaseReceiveMode) {
				BaseReceiveMode mdata = (BaseReceiveMode) data;
				if (mdata.getCode() != null && mdata.getCode().equals("0000")) {
					ToastUtils.show(getActivity(), "转让成功!");
					// 1、关闭聊天界面
					BusinessBroadcastUtils.sendBroadcast(getActivity(),
							MessageEnum.ChatEnum.TYPE_CLOSE.getStringValue(), null);
					// 2、删除最近信息
					BusinessBroadcastUtils.sendBroadcast(getActivity(),
							MessageEnum.RecentMessageEnum.TYPE_DELETE_MESSAGE.getStringValue(), groupId);
					// 3、删除群组列表
					BusinessBroadcastUtils.sendBroadcast(getActivity(),
							MessageEnum.GroupMent.REMOVE_GROUP_ITEM_BY_ID.getStringValue(), groupId);
					// 4、删除该组
					ChatGroupUtil.deleteOneChatGroup(groupId);
					// Set to 0 before finish(); being static, the value outlives this activity.
					MainFragmentActivity.m_setCurrentItem = 0;
					getActivity().finish();
				} else {
					ToastUtils.show(getActivity(), "转让失败!");
				}
			} else {
				ToastUtils.show(getActivity(), "转让失败!");
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == add_manager_topbar.getLeft_btn()) {
			FragmentHelper.popBackFragment(getActivity());
		} else if (v == add_manager_topbar.getRight_btn()) {
			// getUserId returns "" when nothing is chosen, which leads to the prompt below instead
			// of a request.
			String userIds = getUserId();
			if (userIds.trim().length()>0) {
				// 连接网络
				boolean isConnectOk = HttpMessageUtil.checkConnect(getActivity(), true);
				if (isConnectOk) {
					// Kept in progressHUD so the broadcast handler can dismiss it when a reply
					// arrives. Without a connection, no HUD is shown and nothing is sent.
					progressHUD=ProgressHUD.show(getActivity(), "", false, true, null, null);
					SocketMessageUtil.sendAddGroupAdminMessage(groupId, userIds);
				}
			}else{
				ToastUtils.show(getActivity(), "请选择人员！");
			}
		}
	}

	/**
	 * Joins the chosen members' ids with commas and no trailing separator: ids u1, u2, u3 give
	 * "u1,u2,u3", and an empty selection gives "".
	 */
	private String getUserId() {
		StringBuffer sb = new StringBuffer();
		List<MembersBean> choicerMembersList=selectMemberView.getChoiceMember();
		for (int i = 0; i < choicerMembersList.size(); i++) {
			String userId = choicerMembersList.get(i).getUserId();
			sb.append(userId);
			if (i != choicerMembersList.size() - 1) {
				sb.append(",");
			}
		}
		return sb.toString();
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
