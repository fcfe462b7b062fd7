/*
 * Builds the screen for creating a group chat: a name field, a grid of chosen members, and the top
 * bar's back and create buttons. initChildData rebuilds the list behind the grid. That list always
 * ends with an "add" and a "delete" entry, neither of which has a userId. Member lists arrive
 * through the "reflesh_members" broadcast. Pressing create sends a socket request. The
 * "createGroup" reply then either opens the new group's chat and asks the group list to reload, or
 * shows the server's message.
 */
package com.ixlaren.ui.contacts.fragment.group;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.KeyboardUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.ActivityHelper;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.base.MyBaseFragment;
import com.ixlaren.business.db.tables.RelationColleague;
import com.ixlaren.business.db.util.RelationColleagueUtil;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.groupchat.creategroup.CreateGroupReceiveMode;
import com.ixlaren.business.message.receive.msg.chatmessage.SocketTimeOutBeen;
import com.ixlaren.business.message.send.groupchat.SetGroupMessage;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.chat.activity.ChatAct;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.fragment.group.view.CreatChatGroupView;
import com.ixlaren.ui.my.fragment.PersonInformationFragment;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.ConfigUtil;
import com.ixlaren.util.HttpMessageUtil;
import com.ixlaren.util.SocketMessageUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupCreateFragment extends MyBaseFragment implements
		View.OnClickListener {
	/**
	 * Shown while a create request is pending, and dismissed when any "createGroup" reply arrives.
	 */
	private ProgressHUD mProgressHUD;

	private CreatChatGroupView mCreatView;
	private String mBackButtonDescString;
	/**
	 * Backing data of the member grid. Grid click positions index straight into it, so it must
	 * stay in step with what setDatas received.
	 */
	List<JSONObject> mMemberdataList = new ArrayList<JSONObject>();

	@Override
	protected View getRootView() {
		mCreatView = new CreatChatGroupView(this.getActivity());
		return mCreatView;
	}

	@Override
	public void initFragment() {
		initData();
		initListener();
	}

	@Override
	public void initData() {

		Bundle bundle = this.getArguments();
		if (bundle != null) {
			mBackButtonDescString = bundle
					.getString(TopNavigationBarView.bound_String_backDesc);

		}

		// Runs even without fragment arguments, in which case the back label passed is null.
		mCreatView.initTopBar(mBackButtonDescString);
		// Starts with no members, so the grid first holds only the add and delete entries.
		initChildData(null);
	}

	@Override
	public void initListener() {
		super.initListener();
		mCreatView.getMemberGrid().setOnItemClickListener(gridMemberclick);
		mCreatView.getGroupManagerHeadImgView().setOnClickListener(this);
		mCreatView.initListener(this);
		// Posted 500 ms later through the edit text's own queue, so focus and the soft keyboard
		// come after this setup has returned.
		mCreatView.mGroupNameSettingView.getMsgEditText().postDelayed(
				new Runnable() {
					@Override
					public void run() {
						mCreatView.mGroupNameSettingView.getMsgEditText()
								.requestFocus();
						KeyboardUtils.showSoftInput(GroupCreateFragment.this
								.getActivity(), mCreatView.mGroupNameSettingView
								.getMsgEditText());
					}
				}, 500);
	}

	private void initChildData(JSONArray jsonArray) {

		// Each call replaces the whole list, so members from an earlier broadcast are dropped
		// rather than merged.
		this.mMemberdataList.clear();
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.size(); i++) {
				JSONObject obj = new JSONObject();
				JSONObject oneobj = (JSONObject) jsonArray.get(i);
				obj.put("name", oneobj.getString("name"));
				obj.put("userId", oneobj.getString("userId"));
				// The icon URL is built from the userId rather than copied from the incoming
				// object.
				obj.put("icon", ConfigUtil.getUserIdImgUrl(true,
						oneobj.getString("userId")));
				obj.put("isdelete", false);
				mMemberdataList.add(obj);
			}
		}

		// These two trailing entries carry no userId, which is how the click listener and
		// getuserIds tell them apart from members. With three members the list is members at 0 to
		// 2, add at 3, delete at 4.
		JSONObject obj = new JSONObject();
		obj.put("name", "add");
		obj.put("icon", "");
		obj.put("isdelete", false);
		mMemberdataList.add(obj);

		obj = new JSONObject();
		obj.put("name", "delete");
		obj.put("icon", "");
		obj.put("isdelete", false);
		mMemberdataList.add(obj);

		mCreatView.setDatas(mMemberdataList);
	}

	AdapterView.OnItemClickListener gridMemberclick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Tapping the add or delete entry yields a null userId, and the tap is ignored here.
			String personid = mMemberdataList.get(position).getString("userId");
			if (personid == null) {
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putString("userId", personid);
			bundle.putString("backDesc",
					getResources().getString(R.string.group_create));
			FragmentHelper.showFrag(getActivity(), R.id.main_fragment_layout,
					new PersonInformationFragment(), bundle);
		}
	};

	@Override
	public void getBroadcastReceiverMessage(String name, Object mode) {
		// Any reply to a create request closes the progress dialog first, whether it succeeded or
		// not.
		if (name.equals("createGroup")) {
			if (mProgressHUD != null)
				mProgressHUD.dismiss();

			if (mode instanceof BaseReceiveMode) {
				BaseReceiveMode mReceiveLoginData = (BaseReceiveMode) mode;
				// Only code "0000" on a CreateGroupReceiveMode counts as success. Any other
				// BaseReceiveMode has its msg shown as a toast.
				if (mode instanceof CreateGroupReceiveMode
						&& mReceiveLoginData.getCode().equals("0000")) {

					CreateGroupReceiveMode sucessReceiveMode = (CreateGroupReceiveMode) mode;
					Bundle bundle = new Bundle();
					bundle.putString(
							MessageBaseEntity.CHAT_DATA_TYPE.TARGE_ID.getValue(),
							sucessReceiveMode.getGroupId());
					bundle.putString(MessageBaseEntity.CHAT_DATA_TYPE.TYPE.getValue(), "group");
					bundle.putString(MessageBaseEntity.CHAT_DATA_TYPE.TARGE_NAME.getValue(),
							sucessReceiveMode.getName());
					// Fragments are cleared before the chat activity starts. The new group is then
					// sent as SetGroupMessage.Fixed, and a reload broadcast makes
					// GroupListFragment request the list again.
					FragmentHelper.cleanAllFragement(getActivity());
					ActivityHelper.toAct(getActivity(), ChatAct.class, bundle);
					SocketMessageUtil.sendSetGroupMessage(SetGroupMessage.Fixed,
							sucessReceiveMode.getGroupId(), 0, false, false,
							true);

					BusinessBroadcastUtils.sendBroadcast(getActivity(),MessageEnum.GroupMent.RELOAD_GROUP_lIST.getStringValue(), null);
					FragmentHelper.popBackFragment(getActivity());
				} else {
					ToastUtils.show(getActivity(), mReceiveLoginData.getMsg());
				}
			} else if (mode instanceof SocketTimeOutBeen) {
				ToastUtils.show(
						getActivity(),
						getResources().getString(
								R.string.server_response_timeout));
			}
		} else if (name.equals("reflesh_members")) {
			// Removes only the first entry whose userId is the current user's, so the creator does
			// not appear among the picked members. The break also stops the loop from stepping
			// past the element shifted in by the remove.
			if (mode != null) {
				BaseReceiveMode mReceiveLoginData = (BaseReceiveMode) mode;
				JSONArray jsonArray = (JSONArray) mReceiveLoginData.getData();
				for (int i = 0; i < jsonArray.size(); i++) {
					String userId = ((JSONObject)jsonArray.get(i)).getString("userId");
					if(userId.equals(BusinessBroadcastUtils.USER_VALUE_USER_ID)){
						jsonArray.remove(i);
						break;
					}
				}
				initChildData(jsonArray);
			}
		}

	}

	@Override
	public void onClick(View v) {
		if (v == mCreatView.getGroupManagerHeadImgView()) {
			String personid = BusinessBroadcastUtils.USER_VALUE_USER_ID;

			Bundle bundle = new Bundle();
			RelationColleague relationColleague = RelationColleagueUtil
					.getRelationColleague(personid);
			// Defaults to 0 when no RelationColleague row exists for the current user.
			int relation = 0;
			if (relationColleague != null) {
				relation = relationColleague.getRelation();
			}

			bundle.putInt("relation", relation);
			bundle.putString("userId", personid);
			bundle.putString("backDesc",
					getResources().getString(R.string.group_create));
			FragmentHelper.showFrag(getActivity(), R.id.main_fragment_layout,
					new PersonInformationFragment(), bundle);
		} else if (v == mCreatView.mTopview.getLeft_btn()) {
			// The keyboard is hidden at once, while the pop waits 500 ms.
			KeyboardUtils.hideSoftInput(getActivity());
			mCreatView.mTopview.postDelayed(new Runnable() {
				@Override
				public void run() {
					FragmentHelper.popBackFragment(getActivity());
				}
			}, 500);
		} else if (v == mCreatView.mTopview.getRight_btn()) {//group created
			String name = mCreatView.mGroupNameSettingView.getMsgEditText()
					.getText().toString();
			List<JSONObject> list = mCreatView.getDatas();

			String userIds = getuserIds(list);
			// An empty name shows one toast and an empty id string shows another. The create
			// request goes out only when both are non-empty and the connection check passes.
			if (name != null && name.equals("")) {
				ToastUtils.show(getActivity(), "群组名称不能为空!");
			}
			if (userIds.equals("")) {
				ToastUtils.show(getActivity(), "成员不能为空!");
			} else if (!name.equals("") && !userIds.equals("")) {
				boolean isConnectOk = HttpMessageUtil.checkConnect(getActivity(), true);
				if(isConnectOk){
					mProgressHUD = ProgressHUD.show(getActivity(), "", false,
							true, null, null);
					SocketMessageUtil.sendCreateGroupMessage(name, true, userIds);
				}
			}
		}
	}

	/**
	 * Joins member ids with commas, skipping empty ids and the current user's id. No comma is
	 * added after index size - 3, which is the last member when the list ends with the add and
	 * delete entries. For ids a, b, c plus those two entries (size 5), the result is "a,b,c".
	 */
	private String getuserIds(List<JSONObject> list) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			String id = list.get(i).getString("userId");
			if (!StringUtils.isEmpty(id)
					&& !id.equals(BusinessBroadcastUtils.USER_VALUE_USER_ID)) {
				sb.append(id);
				if (i != list.size() - 3)
					sb.append(",");
			}
		}
		return sb.toString();
	}
}
