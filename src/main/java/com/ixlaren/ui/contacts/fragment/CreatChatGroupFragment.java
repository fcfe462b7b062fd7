/*
 * Shows the group-creation screen: a grid of chosen members followed by an add item and a delete
 * item, plus a head image for the group manager. Setup reads the back-button text from the
 * arguments, loads the current user's colleague record and fills the grid with only the two action
 * items. Broadcasts then drive the screen. A member refresh rebuilds memberdata without the
 * current user. A createGroup reply opens the new group's chat, sends a set-group message, asks
 * the group list to reload and closes this screen. Taps on the grid or the head image open a
 * person's profile.
 */
package com.ixlaren.ui.contacts.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.base.BaseFragment;
import com.android.miracle.app.util.ui.helper.ActivityHelper;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.chat.MessageBaseEntity;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.db.tables.RelationColleague;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.db.util.RelationColleagueUtil;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.send.groupchat.SetGroupMessage;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.chat.activity.ChatAct;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.view.CreatChatGroupView;
import com.ixlaren.ui.my.fragment.PersonInformationFragment;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.ConfigUtil;
import com.ixlaren.util.SocketMessageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建群组界面。 它继承BaseFragment类，并实现点击监听接口
 */
public class CreatChatGroupFragment extends BaseFragment implements View.OnClickListener
{
	 
	/**
	 * View built in getRootView; the other methods reach the grid, top bar and progress HUD
	 * through it, so they rely on getRootView having already run.
	 */
	private CreatChatGroupView creatView;
	private String backButtonDesc;
	/**
	 * Current user's colleague record, loaded in initData; getLoginData reads its name and userId.
	 */
	private Colleague userColleague;
	/**
	 * Backing data for the grid: one object per member with name, userId, icon and isdelete,
	 * followed by the add and delete items, which have no userId. initChildData rebuilds it and
	 * gridMemberclick indexes it by grid position.
	 */
	List<JSONObject> memberdata = new ArrayList<JSONObject>();

	@Override
	protected View getRootView()
	{
		creatView = new CreatChatGroupView(getActivity());
		return creatView;
	}
	
	@Override
	public void initFragment()
	{
		initData();
		initListener();
	}

	@Override
	public void initData()
	{
		Bundle bundle = getArguments();
		if (bundle != null) {
			backButtonDesc = bundle.getString(TopNavigationBarView.bound_String_backDesc);
		}
		creatView.initTopBar(backButtonDesc);

		// Looked up by the logged-in user's id held in BusinessBroadcastUtils.
		userColleague = ColleagueUtil.getColleague(BusinessBroadcastUtils.USER_VALUE_USER_ID);
		
		// Null input leaves the grid with just the add and delete items until a reflesh_members
		// broadcast supplies members.
		initChildData(null);
	}
	
	/**
	 * Wraps the current user as a one-element array of name and userId, the same shape that
	 * initChildData reads.
	 */
	private JSONArray getLoginData()
	{
		JSONArray jsonArray = new JSONArray();
		JSONObject jo = new JSONObject();
		jo.put("name", userColleague.getName());
		jo.put("userId", userColleague.getUserId());
		jsonArray.add(jo);
		return jsonArray;
	}
	
	@Override
	public void initListener()
	{
		super.initListener();
		creatView.getMemberGrid().setOnItemClickListener(gridMemberclick);
		creatView.getGroupManagerHeadImgView().setOnClickListener(this);
	}
	
	/**
	 * Rebuilds memberdata from scratch. Each input entry is copied with only name and userId, gets
	 * an icon URL from ConfigUtil for that userId and isdelete false, and the two action items are
	 * appended last. Example: an array of 3 members gives 5 entries, with add at position 3 and
	 * delete at position 4.
	 */
	private void initChildData(JSONArray jsonArray)
	{
		// Clearing first keeps repeated refreshes from stacking old members and extra action
		// items.
		memberdata.clear();
		if(jsonArray != null){
			for (int i = 0; i < jsonArray.size(); i++) 
			{
				JSONObject obj = new JSONObject();
				JSONObject oneobj = (JSONObject) jsonArray.get(i);
				obj.put("name", oneobj.getString("name"));
				obj.put("userId", oneobj.getString("userId"));
				obj.put("icon",ConfigUtil.getUserIdImgUrl(true, oneobj.getString("userId")));
				obj.put("isdelete", false);
				memberdata.add(obj);
			}
		}
		
		// 末尾追加“添加”和“删除”两个操作项
		JSONObject addItem = new JSONObject();
		addItem.put("name", "add");
		addItem.put("icon", "");
		addItem.put("isdelete",false);
		memberdata.add(addItem);
		
		JSONObject deleteItem = new JSONObject();
		deleteItem.put("name", "delete");
		deleteItem.put("icon", "");
		deleteItem.put("isdelete",false);
		memberdata.add(deleteItem);
		
		// The grid is filled from memberdata, so grid positions match the memberdata indexes used
		// by gridMemberclick.
		creatView.setDatas(memberdata);
	}
	

	/**
	 * 处理广播消息：建群成功后进入群聊界面；成员刷新后更新成员列表。
	 * 
	 * @param type :广播的消息类型。
	 * @param mode:广播消息内容。
	 */
	@Override
	public void getBroadcastReceiverMessage(String type, Object mode) {

		if (type.equals("createGroup")) {
			if (mode instanceof BaseReceiveMode) {
				if (creatView.getProgressHUD() != null) {
					creatView.getProgressHUD().dismiss();
				}
				BaseReceiveMode mReceiveLoginData = (BaseReceiveMode)mode;

				 JSONObject jsonobj=(JSONObject)mReceiveLoginData.getData();
				 JSONArray jsonarrylist=jsonobj.getJSONArray("members");
				 String groupId=jsonobj.getString("groupId");
				 String name=jsonobj.getString("name");
				 
 				Bundle bundle = new Bundle();
				bundle.putString(MessageBaseEntity.CHAT_DATA_TYPE.TARGE_ID.getValue(), groupId);
				bundle.putString(MessageBaseEntity.CHAT_DATA_TYPE.TYPE.getValue(), "group");
				bundle.putString(MessageBaseEntity.CHAT_DATA_TYPE.TARGE_NAME.getValue(), name);
 				FragmentHelper.cleanAllFragement(getActivity());
				ActivityHelper.toAct(getActivity(), ChatAct.class, bundle);

				SocketMessageUtil.sendSetGroupMessage(SetGroupMessage.Fixed,groupId, 0, false, false,true);
 
				// GroupmentFragment handles RELOAD_GROUP_lIST by requesting the group list again.
				BusinessBroadcastUtils.sendBroadcast(getActivity(), MessageEnum.GroupMent.RELOAD_GROUP_lIST.getStringValue(), null);
				
				FragmentHelper.popBackFragment(getActivity());
			} 
		} else if (type.equals("reflesh_members")) {
			// Here the payload data is read as a JSONArray of objects carrying name and userId.
			if (mode != null) {
				BaseReceiveMode mReceiveLoginData = (BaseReceiveMode) mode;
				JSONArray jsonArray = (JSONArray) mReceiveLoginData.getData();
				
				//去除自己的userId
				for(int i = 0; i < jsonArray.size(); i++)
				{
					// Only the first entry matching the current user is removed. The loop then
					// stops, which also avoids stepping over shifted indexes after remove.
					// Example: members A, current user, B become A, B; a second copy of the user's
					// id would stay.
					String userId = ((JSONObject) jsonArray.get(i)).getString("userId");
					if (userId.equals(BusinessBroadcastUtils.USER_VALUE_USER_ID))
					{
						jsonArray.remove(i);
						break;
					}
				}

				// Rebuilds the grid with the remaining members plus the add and delete items.
				initChildData(jsonArray);
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		// Compares by reference, so only the view's own head image enters this branch.
		if(creatView.getGroupManagerHeadImgView() == v)
		{
			String personid = BusinessBroadcastUtils.USER_VALUE_USER_ID;
			Bundle bundle = new Bundle();
			int relation = 0;
			// Relation stays 0 when no RelationColleague row exists for the current user.
			RelationColleague relationColleague = RelationColleagueUtil.getRelationColleague(personid);
			if(relationColleague != null)
			{
				relation = relationColleague.getRelation();
			}
			
			bundle.putInt("relation", relation);
			bundle.putString("userId", personid);
			bundle.putString("backDesc", getResources().getString(R.string.group_create));
			// The profile opens inside main_fragment_layout, with the group-create string as its
			// back text.
			FragmentHelper.showFrag(getActivity(), R.id.main_fragment_layout, new PersonInformationFragment(), bundle);
		}
	}

	/**
	 * Maps a grid tap to memberdata by position and opens that member's profile; unlike onClick,
	 * it passes no relation value.
	 */
	AdapterView.OnItemClickListener gridMemberclick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// The "add" and "delete" rows have no "userId" key, so they do not open a profile.
			String personid = memberdata.get(position).getString("userId");
			if (personid == null) {
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putString("userId", personid);
			bundle.putString("backDesc", getResources().getString(R.string.group_create));
			FragmentHelper.showFrag(getActivity(), R.id.main_fragment_layout, new PersonInformationFragment(), bundle);
		}
	};
}
