/*
 * Runs a group chat settings screen: it builds a ChatGroupSettingView, fills it from the fragment
 * arguments and the stored chat setting, and turns its toggles and buttons into socket requests
 * plus local database writes. Each toggle listener first checks the connection, then sends the
 * matching SetGroupMessage and writes the same value to the group's chat-setting row; with no
 * connection it flips the button back. Quit and dissolve both go through one shared confirmation
 * dialog and a progress HUD. Their results arrive later through getBroadcastReceiverMessage, which
 * also refreshes members, name, announcement and admin state in the view.
 */
package com.ixlaren.ui.chat.fragment;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.android.miracle.app.base.BaseFragment;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.ActivityHelper;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.widget.button.CheckButton;
import com.android.miracle.widget.dialog.CustomDialog;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.business.db.tables.ChatGroup;
import com.ixlaren.business.db.tables.ChatSetting;
import com.ixlaren.business.db.util.ChatGroupUtil;
import com.ixlaren.business.db.util.ChatSettingUtil;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.groupchat.querygroup.ReceiveQueryGroupData;
import com.ixlaren.business.message.send.groupchat.SetGroupMessage;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.chat.activity.GroupFileAct;
import com.ixlaren.ui.chat.view.ChatGroupSettingView;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.bean.MembersBean;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.HttpMessageUtil;
import com.ixlaren.util.SocketMessageUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatGroupSettingFragment extends BaseFragment implements View.OnClickListener {
	private ChatGroupSettingView settingView;
	private CustomDialog customDialog;
	private ProgressHUD exitGroupProgressHUD;
	private ProgressHUD dissolutionGroupProgressHUD;
	private Bundle bundle;
	private String groupId;
	private String backButtonDesc;
	/**
	 * Defaults to the main container, but initData replaces it whenever arguments exist;
	 * Bundle.getInt yields 0 when the key is absent.
	 */
	private int framelayoutId = R.id.main_fragment_layout;
	/**
	 * Argument key under which a caller passes the container id that the view is told to use.
	 */
	public static String bound_resourceId = "resourceId";
	/**
	 * Loaded in initListener and read only there, to set the starting state of the three check
	 * buttons.
	 */
	private ChatSetting mChatSetting ;
	@Override
	protected View getRootView() {
		settingView = new ChatGroupSettingView(getActivity());
		return settingView;
	}

	@Override
	public void initFragment() {
		// Order matters: initData sets groupId, which initListener needs to load the setting and
		// the listeners need to send requests.
		initUIView();
		initData();
		initListener();
	}

	@Override
	public void initUIView() {

	}

	@Override
	public void initData() {
		bundle = getArguments();
		groupId = bundle.getString("groupId");

		if (bundle != null) {
			backButtonDesc = bundle
					.getString(TopNavigationBarView.bound_String_backDesc);
		}
		// The view gets groupId and the back text before setFramelayoutId is called below.
		settingView.initData(groupId, backButtonDesc);
		if (bundle != null) {
			framelayoutId = bundle.getInt(bound_resourceId);
			backButtonDesc = bundle
					.getString(TopNavigationBarView.bound_String_backDesc);
		}
		settingView.setFramelayoutId(framelayoutId);

	}

	@Override
	public void initListener() {
		// If no setting row exists for the group, the three buttons keep whatever state the view
		// gave them.
		mChatSetting = ChatSettingUtil.getChatSetting(groupId);
		settingView.getGroupFixedCheckButton().setOnStateChangeListener(groupFixedListener);
		settingView.getTopDisplayCheckButton().setOnStateChangeListener(topDisplayListener);
		settingView.getNodisturbCheckButton().setOnStateChangeListener(nodisturbListener);
		settingView.setExit_groupListener(exit_groupListener);
		settingView.setDissolutionListener(dissolutionListener);
		settingView.getGroup_share_itemview().setOnClickListener(this);
		if(mChatSetting!=null){
			if(mChatSetting.getFixed() == 1){//置顶
				settingView.getGroupFixedCheckButton().setCheckState(true);
			} else {
				settingView.getGroupFixedCheckButton().setCheckState(false);
			}

			// setTop is stored as a string; only "1" checks the button, and null leaves the button
			// untouched.
			if(mChatSetting.getSetTop()!=null){//消息顶置
				if(mChatSetting.getSetTop().equals("1")){
					settingView.getTopDisplayCheckButton().setCheckState(true);
				}else{
					settingView.getTopDisplayCheckButton().setCheckState(false);
				}
			}
			// The stored flag is the inverse of the button: noDisturb 0 means the button is
			// checked, matching the mapping in nodisturbListener.
			if(mChatSetting.getNoDisturb() == 0){//消息免打扰
				settingView.getNodisturbCheckButton().setCheckState(true);
			} else {
				settingView.getNodisturbCheckButton().setCheckState(false);
			}
		}
	}


	/**
	 * Both exit and dissolve pass a title to showDialog, which later picks the request by
	 * comparing that title with string resources.
	 */
	CallbackInterface exit_groupListener = new CallbackInterface() {
		@Override
		public void onCallback(Object... obj) {
			String title = (String) obj[0];
			showDialog(title);
		}
	};
	CallbackInterface dissolutionListener = new CallbackInterface() {
		@Override
		public void onCallback(Object... obj) {
			String title = (String) obj[0];
			showDialog(title);
		}
	};

	/**
	 * Sends the pin request and then stores fixed as 1 or 0; when checkConnect fails, the button
	 * is set back to its previous state and nothing is sent or stored.
	 */
	CheckButton.OnStateChangeListener groupFixedListener = new CheckButton.OnStateChangeListener() {
		@Override
		public void onStateChanged(boolean status) {
			boolean isConnectOk = HttpMessageUtil.checkConnect(getActivity(), false);
			if (isConnectOk) {
				SocketMessageUtil.sendSetGroupMessage(
						SetGroupMessage.Fixed, groupId, 0, false, false, status);
				updatefixed(groupId, status);
			} else {
				settingView.getGroupFixedCheckButton().setCheckState(!status);
			}
		}
	};

	CheckButton.OnStateChangeListener topDisplayListener = new CheckButton.OnStateChangeListener() {
		@Override
		public void onStateChanged(boolean status) {
			boolean isConnectOk = HttpMessageUtil.checkConnect(getActivity(), false);
			if (isConnectOk) {
				SocketMessageUtil.sendSetGroupMessage(
						SetGroupMessage.Top, groupId, 0, status, false, false);
				updateTopDisplay(groupId, status);
			} else {
				settingView.getTopDisplayCheckButton().setCheckState(!status);
			}
		}
	};

	CheckButton.OnStateChangeListener nodisturbListener = new CheckButton.OnStateChangeListener() {
		@Override
		public void onStateChanged(boolean status) {
			// Maps the button to the stored flag: checked (true) gives 0 and unchecked gives 1,
			// the same values initListener reads back.
			int Nodisturb = status == true ? 0 : 1;
			boolean isConnectOk = HttpMessageUtil.checkConnect(getActivity(), false);
			if (isConnectOk) {
				SocketMessageUtil.sendSetGroupMessage(
						SetGroupMessage.Disturb, groupId, Nodisturb, false, false, false);
				updateDisturb(groupId, Nodisturb);
				settingView.getTop_bar_view().measureMidText(
						settingView.getTop_bar_view().getTitleText());
				// Swaps 0 and 1 before broadcasting, so the broadcast carries the button's sense:
				// checked stores 0 but sends 1. Any other value would pass through unchanged.
				Nodisturb = Nodisturb == 1 ? 0 : Nodisturb == 0 ? 1 : Nodisturb;
				BusinessBroadcastUtils.sendBroadcast(getActivity(),
						MessageEnum.ChatGroupSetting.TYPE_SET_DISTURB_STATUS.getStringValue(), Nodisturb);
			} else {
				settingView.getNodisturbCheckButton().setCheckState(!status);
			}
		}
	};
	/**
	 * 根据groupId更新数据库消息免打扰字段
	 *
	 * @param groupId
	 *            群id
	 * @param disturb
	 *            是否消息免打扰
	 * @return
	 */
	private boolean updateDisturb(String groupId, int disturb) {
		// Writes only the noDisturb column of this group's setting row; every caller ignores the
		// returned result.
		ContentValues cv = new ContentValues();
		cv.put("noDisturb", disturb);
		return ChatSettingUtil.updateOneChatSetting(groupId, cv);
	}

	/**
	 * 根据groupId更新数据库消息顶置字段
	 *
	 * @param member_name
	 *            消息顶置
	 * @return
	 */
	private boolean updateTopDisplay(String groupId, boolean member_name) {
		ContentValues cv = new ContentValues();
		// true is stored as 1 and false as 0, the same form initListener compares against "1".
		int setTop = 0 ;
		if(member_name){
			setTop = 1 ;
		}
		cv.put("setTop",setTop );
		return ChatSettingUtil.updateOneChatSetting(groupId, cv);
	}

	/**
	 * 根据groupId更新数据库聊天置顶字段
	 *
	 * @param groupId
	 *            群id
	 * @param fixed
	 *            是否置顶
	 * @return
	 */
	private boolean updatefixed(String groupId, boolean fixed) {
		ContentValues cv = new ContentValues();
		// true is stored as 1 and false as 0; initListener reads back only the value 1 as pinned.
		int fix = 0 ;
		if(fixed){
			fix = 1 ;
		}
		cv.put("fixed",fix );
		return ChatSettingUtil.updateOneChatSetting(groupId, cv);
	}

	@Override
	public void getBroadcastReceiverMessage(String action, Object obj) {
		// Picks one refresh path. If members are present, the member grid is rebuilt. If members
		// are null but memberMd5 is non-empty, only the member hash is checked. Otherwise the
		// group hash nowMd5 is checked against groupId.
		if (action.equals("queryGroup")) {
			if (obj != null && obj instanceof ReceiveQueryGroupData) {
				ReceiveQueryGroupData mdata = (ReceiveQueryGroupData) obj;
				if (mdata != null) {
					String nowMd5 = mdata.getMd5();
					String memberMd5 =  mdata.getMemberMd5() ;
					JSONArray members = (JSONArray) mdata.getMembers();//当前群成员列表数据

					if(members!=null){//有群成员数据，更新数据域头像的列表
						settingView.initChildData(members , memberMd5);
					}else if(!memberMd5.equals("") && members == null){//如果没有群成员数据，则不更新群成员数据列表，
						settingView.checkMemberMd5Changed(memberMd5);
					}else{//members=null,memberMd5 == "",判断md5是否改变
						settingView.checkMd5Changed(groupId, nowMd5);
					}
				}
			}
		} else if (action
				.equals(MessageEnum.ChatEnum.TYPE_CHANGE_GROUP_NAME.getStringValue())) {
			if (obj != null && obj instanceof ReceiveQueryGroupData) {
				ReceiveQueryGroupData mdata = (ReceiveQueryGroupData) obj;
				String name = mdata.getName();
				String intro = mdata.getIntro();
				// Without a stored group row, neither the view nor the database is changed.
				ChatGroup mChatGroup = ChatGroupUtil.getOneChatGroup(groupId);
				if (mChatGroup != null) {
					// The name must be non-empty and different from the stored one. Both the label
					// and the database column are updated.
					if (!StringUtils.isEmpty(name) && !name.equals(mChatGroup.getName())) {
						settingView.getGroup_name_itemview().getMsgTextView().setText(name);
						ContentValues cv = new ContentValues();
						cv.put("name", name);
						ChatGroupUtil.updateOneGroupment(groupId, cv);
					}

					// Only null is skipped here, so an empty intro still replaces a stored
					// announcement. Name and intro are written in separate updates.
					if (intro != null && !intro.equals(mChatGroup.getIntro())) {
						settingView.getAnnouncementItemview().getMsgTextView().setText(intro);
						ContentValues cv = new ContentValues();
						cv.put("intro", intro);
						ChatGroupUtil.updateOneGroupment(groupId, cv);
					}
				}
			}

		} else if (action.equals("setGroup")) {
			// A setGroup reply only closes the view's save progress HUD; this branch does not read
			// the payload.
			if (settingView.getSaveInfoProgressHUD() != null) {
				settingView.getSaveInfoProgressHUD().dismiss();
			}
		} else if (action.equals("addGroupMember")) {
			// Adding requires a ReceiveQueryGroupData payload, but removal below refreshes
			// whatever the payload is. Both then broadcast groupId so the group list can update
			// its member count.
			if (obj != null && obj instanceof ReceiveQueryGroupData) {
				updateMembersData();
				BusinessBroadcastUtils.sendBroadcast(getActivity(),
						MessageEnum.GroupMent.UPDATE_ITEM_MEMBERS_COUNT.getStringValue(),groupId);
			}
		} else if (action.equals("removeGroupMember")) {
			updateMembersData();
			BusinessBroadcastUtils.sendBroadcast(getActivity(),
					MessageEnum.GroupMent.UPDATE_ITEM_MEMBERS_COUNT.getStringValue(),groupId);
		} else if (action.equals("quitGroup")) {
			if (obj != null && obj instanceof BaseReceiveMode) {
				BaseReceiveMode mdata = (BaseReceiveMode) obj;
				// Only a non-null code is acted on: "0000" counts as success, and any other code
				// shows a failure toast and closes the HUD.
				if (mdata.getCode() != null) {
					if (mdata.getCode().equals("0000")) {
						if (exitGroupProgressHUD != null) {
							exitGroupProgressHUD.dismiss();
						}
						// On success it closes the open chat, deletes the recent-message entry and
						// the group list item, removes the local group row, and leaves this
						// screen.
						BusinessBroadcastUtils.sendBroadcast(getActivity(),
								MessageEnum.ChatEnum.TYPE_CLOSE.getStringValue(),null);
						BusinessBroadcastUtils.sendBroadcast(getActivity(),
								MessageEnum.RecentMessageEnum.TYPE_DELETE_MESSAGE.getStringValue(),groupId);
						BusinessBroadcastUtils.sendBroadcast(getActivity(),
								MessageEnum.GroupMent.REMOVE_GROUP_ITEM_BY_ID.getStringValue(),groupId);
						ChatGroupUtil.deleteOneChatGroup(groupId);
						FragmentHelper.popBackFragment(getActivity());
					} else {
						ToastUtils.show(getActivity(), "退出失败!");
						if (exitGroupProgressHUD != null) {
							exitGroupProgressHUD.dismiss();
						}
					}
				}
			}
		} else if (action.equals("removeGroup")) {// 解散群
			if (obj != null && obj instanceof BaseReceiveMode) {
				BaseReceiveMode mdata = (BaseReceiveMode) obj;
				// Only the success code closes the group. Any other response dismisses the HUD and
				// shows a failure toast.
				if (mdata.getCode() != null
						&& mdata.getCode().equals("0000")) {
					if (dissolutionGroupProgressHUD != null) {
						dissolutionGroupProgressHUD.dismiss();
					}
					// Same steps as a successful quit, except the local row is deleted before the
					// group-list removal broadcast instead of after it.
					BusinessBroadcastUtils.sendBroadcast(getActivity(),
							MessageEnum.ChatEnum.TYPE_CLOSE.getStringValue(),null);

					// 广播使首界面删除该群记录
					BusinessBroadcastUtils.sendBroadcast(getActivity(),
							MessageEnum.RecentMessageEnum.TYPE_DELETE_MESSAGE.getStringValue(),groupId);
					ChatGroupUtil.deleteOneChatGroup(groupId);

					BusinessBroadcastUtils.sendBroadcast(getActivity(),
							MessageEnum.GroupMent.REMOVE_GROUP_ITEM_BY_ID.getStringValue(),groupId);
					FragmentHelper.popBackFragment(getActivity());
				} else {
					ToastUtils.show(getActivity(), "解散失败!");
					if (dissolutionGroupProgressHUD != null) {
						dissolutionGroupProgressHUD.dismiss();
					}
				}
			}
		} else if (action.equals("addGroupAdmin")) {
			// Reloads the managers from the database. When at most one manager remains, the exit
			// button is hidden.
			settingView.updateDataBaseMemberManagers();
			if(settingView.getMembersManagersList().size()<=1){
				settingView.getExit_group().setVisibility(View.GONE);
			}
		}
		// A separate if rather than part of the else-if chain, so it is checked after whichever
		// branch above ran.
		if(action.equals("delete_all_chat")){
			ToastUtils.show(getActivity(), getResources().getString(R.string.clean_chat_history_sucess));
		}
	}

	/**
	 * Rebuilds the member preview from the stored members string, shows at most six entries, and
	 * counts them all. For example, 10 members give an adapter list of 6 and a label of "10人".
	 */
	private void updateMembersData() {
		ChatGroup mChatGroup = ChatGroupUtil.getOneChatGroup(groupId);
		String stringMembers = mChatGroup.getMembers();
		List<MembersBean> mlistData = settingView
				.getMembersList(stringMembers);
		List<MembersBean> memberListData = new ArrayList<MembersBean>();

		// 最多取6条数据展示
		for (int i = 0; i < mlistData.size(); i++) {
			memberListData.add(mlistData.get(i));
			// Stops as soon as six entries are collected; shorter lists are copied whole.
			if (memberListData.size() == 6) {
				break;
			}
		}
		settingView.updateNowListData(memberListData);
		settingView.getAdapter().setData(memberListData);
		settingView.updateDataBaseMemberManagers();
		settingView.getGroup_member_count().setText(mlistData.size() + "人");
	}
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * 显示退出群或解散群的确认对话框
	 */
	private void showDialog(final String title) {
		// The dialog is created once and keeps its type and button color; later calls only change
		// its text and right-button action.
		if (customDialog == null) {
			customDialog = new CustomDialog(getActivity());
			customDialog.setDialogType(CustomDialog.DialogType.TwoButton);
			customDialog.setRightButtonTextcolor(getResources().getColor(R.color.tab_my_signtrue_gray));
		}
		// The click handler is replaced on every call, so it always acts on the title of the
		// latest request.
		customDialog.setRightButtonOnclick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				customDialog.dismiss();
				// checkConnect is called with true here, unlike the toggles. A title that matches
				// neither resource only dismisses the dialog.
				if(title.equals(getResources().getString(R.string.group_exit))){
					boolean isConnectOk = HttpMessageUtil.checkConnect(getActivity(), true);
					if (isConnectOk) {
						// Kept in a field so the quitGroup broadcast branch can dismiss it when
						// the reply arrives.
						exitGroupProgressHUD = ProgressHUD.show(getActivity(), "", false, true, null,null);
						SocketMessageUtil.sendQuitGroupMessage(groupId);
					}
				}else if(title.equals(getResources().getString(R.string.group_dissolution))){
					boolean isConnectOk = HttpMessageUtil
							.checkConnect(getActivity(), true);
					if (isConnectOk) {
						// Kept in a field so the removeGroup broadcast branch can dismiss it.
						dissolutionGroupProgressHUD = ProgressHUD.show(
								getActivity(), "", false, true, null, null);
						SocketMessageUtil.sendRemoveGroupMessage(groupId);
					}
				}
			}
		});
		customDialog.setTitle("提示");
		customDialog.setContent("是否" + title + "?");
		// The dialog is built once and reused; its action and texts are set again on each call.
		customDialog.setCancelable(true);
		customDialog.show();
	}
	@Override
	public void onClick(View v) {
		// Only the share item is registered with this listener; it opens GroupFileAct with this
		// group's id.
		if(v == settingView.getGroup_share_itemview()){
			Bundle bundle = new Bundle();
			bundle.putString("groupId", groupId);
			ActivityHelper.toAct(getActivity(),GroupFileAct.class, bundle);
		}
	}
}
