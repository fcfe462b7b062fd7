/*
 * Shows the user's chat groups and keeps the list in step with the server. On setup it shows
 * cached data when offline or without a ticket. Otherwise it requests the list over the socket,
 * behind a progress HUD on first load or after showing the cache. Each listGroup reply goes
 * through setData, which compares the server md5 with the one stored in SpUtils and either
 * re-requests or refreshes the list. md5Changed remembers a pending re-request between replies.
 * Other broadcasts rename, remove, recount or redraw single items, and tapping a group opens its
 * chat.
 */
package com.ixlaren.ui.contacts.fragment;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.base.BaseFragment;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.system.NetWorkUtils;
import com.android.miracle.app.util.ui.helper.ActivityHelper;
import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.business.db.tables.ChatGroup;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.groupchat.querygroup.ReceiveQueryGroupData;
import com.ixlaren.memobile.R;
import com.ixlaren.message.MessageManager;
import com.ixlaren.ui.chat.activity.ChatAct;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.view.GroupmentView;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.SocketMessageUtil;

import java.util.List;

/**
 * 群组列表界面。 它继承BaseFragment类
 */
public class GroupmentFragment extends BaseFragment
{
	/**
	 * Owns the list and its data; the fragment edits items through getListData and then asks the
	 * view to notify its adapter.
	 */
	protected GroupmentView groupmentView;
	private String backButtonDesc;

	/**
	 * 标记位，当请求回来md5与本地记录md5不一致时为true，
	 * 重新加载列表后置为false。
	 */
	private boolean md5Changed=false;
	
	/**
	 * Shown only on the first network load in initData and dismissed by the next listGroup reply;
	 * otherwise it stays null, hence the null check there.
	 */
	private ProgressHUD progressHUD;


	@Override
	public void initFragment()
	{
		// initUIView is empty here; the item callback is attached before initData starts loading.
		initUIView();//初始视图控件
		initListener();//初始化控件的监听
		initData();
	}
 
	@Override
	protected View getRootView()
	{
		groupmentView = new GroupmentView(getActivity());
		return groupmentView;
	}
	
	/**
	 * 初始化控件
	 */
	@Override
	public void initUIView()
	{
 
	}
	
	/**
	 * @details 初始化成员属性
	 */
	@Override
	public void initData()
	{
		Bundle bundle = getArguments();
		if (bundle != null) {
			backButtonDesc = bundle.getString(TopNavigationBarView.bound_String_backDesc);
		}
		
		groupmentView.initTopBar(backButtonDesc);
		
		// Read before any request is sent; its result chooses between a blocking first load and a
		// cache-then-refresh load.
		boolean isalreadyLoad=groupmentView.isalreadyLoadData(false);
		
		boolean isConnected = NetWorkUtils.getInstance(getActivity()).isConnected();
		// An empty ticket is handled like no connection: only the cache is shown and no request is
		// sent.
		if(!isConnected || "".equals(BusinessBroadcastUtils.USER_VALUE_TICKET)){
			//若无网络或当前用户无ticket；则直接加载缓存数据
			groupmentView.setListViewData(false);
		}else{
			if (!isalreadyLoad) {
				//添加加载框
				progressHUD = ProgressHUD.show(getActivity(), "", false, true, null, null);
				SocketMessageUtil.sendListGroupMessage(false);
			} else {
				//先加载缓存数据
				groupmentView.setListViewData(false);
				//再请求页面更新群组列表
				SocketMessageUtil.sendListGroupMessage(true);
			}
		}
	}
	
	@Override
	public void initListener()
	{
		groupmentView.setOnItemClickCallback(onItemClickCallback);
	}
	/**
	 * Receives the tapped ChatGroup as its first argument. It also writes the group id to the
	 * static MessageManager.targetId, which is shared beyond this fragment.
	 */
	CallbackInterface onItemClickCallback=new CallbackInterface() {
		
		@Override
		public void onCallback(Object... objects) {
			ChatGroup data=(ChatGroup)objects[0];
			
			String id = data.getGroupId();
			
			MessageManager.targetId=id;
			
			String name = data.getName();
			
			Bundle bundle = new Bundle();
			bundle.putString(MessageBaseEntity.CHAT_DATA_TYPE.TARGE_ID.getValue(), id);
			bundle.putString(MessageBaseEntity.CHAT_DATA_TYPE.TYPE.getValue(), "group");
			bundle.putString(MessageBaseEntity.CHAT_DATA_TYPE.TARGE_NAME.getValue(), name);
			// Unlike the chat opened after group creation, this bundle also carries the chat-group
			// string as back text.
			bundle.putString(TopNavigationBarView.bound_String_backDesc,getResources().getString(R.string.chat_group));
			
			ActivityHelper.toAct(getActivity(), ChatAct.class, bundle);
		}
	};
	
	/**
	 * @details 1、服务器返回md5与缓存md5不一致；则重新请求群组列表。<br>
	 *  		2、两者一致，且md5变动过或有数据返回；则刷新列表。<br>
	 *  		3、服务器未返回md5；则直接刷新列表。<br>
	 * @param grouplist_md5 缓存的md5值
	 * @param groupmentMd5 服务器返回的md5值
	 * @param isChanged true : 有列表数据返回或无md5返回
	 */
	private void setData(String grouplist_md5,String groupmentMd5,boolean isChanged){
		// A missing server md5 refreshes the list from the view; a missing cached md5 with a
		// server md5 present leaves the list as it is.
		if(grouplist_md5==null || groupmentMd5==null){
			if(groupmentMd5==null){
				groupmentView.setListViewData(true);
			}
		}else{
			// Example: cached "a" and server "b" differ, so the list is requested again and
			// md5Changed is set. When a later reply's md5 equals the cached one, the flag forces
			// one refresh even if that reply had no list.
			if(!groupmentMd5.equals(grouplist_md5)){
				// 不相等，重新向服务器获取最新数据
				SocketMessageUtil.sendListGroupMessage(false);
				//请求服务器获取新的数据时，md5Changed设置为true
				md5Changed=true;
			}else{
				//md5值发生过变动或有数据返回,则刷新数据
				if(md5Changed||isChanged){
					groupmentView.setListViewData(true);
					//数据重新加载后，将md5Changed设为false
					md5Changed=false;
				}
			}
		}
	}

	/**
	 * 处理广播消息，根据消息类型刷新群组列表。
	 * 
	 * @param type :广播的消息类型。
	 * @param receiveMode:广播消息内容。
	 */
	@Override
	public void getBroadcastReceiverMessage(String type, Object receiveMode) {
		
		if (type.equals("listGroup")) {
			if (receiveMode != null&&receiveMode instanceof BaseReceiveMode) {
				BaseReceiveMode mReceiveLoginData = (BaseReceiveMode) receiveMode;
				JSONObject jsonobj=null;
				JSONArray jsonarrylist=null;
				String groupmentMd5=null;
				// The HUD from initData closes on any listGroup reply, whatever its content.
				if(progressHUD!=null){
					progressHUD.dismiss();
				}
				jsonobj=(JSONObject)mReceiveLoginData.getData();
				// A reply with no data object leaves both list and md5 null, which setData treats
				// as a plain refresh.
				if(jsonobj!=null){
					 jsonarrylist = jsonobj.getJSONArray("list");
					 groupmentMd5=jsonobj.getString("md5");
				}
				String grouplist_md5=SpUtils.getString(getActivity(), MessageEnum.GroupMent.STRING_GROUPLIST_MD5.getStringValue());
				
				// isChanged is true when the reply carried a list or had no md5. A reply with an
				// md5 but no list passes false, so only a pending md5Changed can trigger a
				// refresh.
				setData(grouplist_md5, groupmentMd5, jsonarrylist!=null ||groupmentMd5==null);
			}
		}else if(type.equals(MessageEnum.GroupMent.RELOAD_GROUP_lIST.getStringValue())){
			// CreatChatGroupFragment sends this after a group is created; the list is re-requested
			// with true.
			SocketMessageUtil.sendListGroupMessage(true);
		}
		else if(type.equals(MessageEnum.RecentMessageEnum.TYPE_UPDATE_MESSAGE_ITEM_NAME.getStringValue())){
			if(receiveMode!=null&&receiveMode instanceof ReceiveQueryGroupData){
				ReceiveQueryGroupData mdata=(ReceiveQueryGroupData)receiveMode;
				if(mdata!=null){
					updateItemName(mdata);
				}
			}
			 
		}else if(type.equals("queryGroup")){
			if(receiveMode!=null&&receiveMode instanceof ReceiveQueryGroupData){
				ReceiveQueryGroupData mdata=(ReceiveQueryGroupData)receiveMode;
				if(mdata!=null){
					if(!StringUtils.isEmpty(mdata.getGroupId()) ){
						// Only a reply that names a group redraws the list; no item is changed
						// here.
						groupmentView.notifyListviewAdapter();
					}
				}
			}
		}
		else if(type.equals(MessageEnum.GroupMent.REMOVE_GROUP_ITEM_BY_ID.getStringValue())){
			if(receiveMode!=null){
				// Payloads for this type and the member-count type are cast to String group ids.
				String groupId=(String)receiveMode;
				removeItemById(groupId);
			}
		}else if(type.equals(MessageEnum.GroupMent.UPDATE_ITEM_MEMBERS_COUNT.getStringValue())){
			if(receiveMode!=null){
				String groupId=(String)receiveMode;
				groupmentView.updateCount(groupId);
			}
		}else if(type.equals("update_id_head")){
			if(receiveMode!=null){
				// The id is taken through toString, so any non-null payload type is accepted.
				String id=receiveMode.toString();
				groupmentView.refreshListItem(id);
			}
		}
	}
 
	 
	/**
	 * 收到数据后，更新item的名字。
	 * @param mdata
	 */
	private void updateItemName(ReceiveQueryGroupData mdata){
		// Edits the list returned by the view in place and then notifies the adapter. Only the
		// first group with a matching id is renamed; an empty name skips both the search and the
		// notify.
		List<ChatGroup> mlist = groupmentView.getListData();
		String groupId=mdata.getGroupId();
		String name= mdata.getName();
		if(!StringUtils.isEmpty(name)){
			for(int i=0;i<mlist.size();i++){
				if(groupId!=null && groupId.equals(mlist.get(i).getGroupId())){
					mlist.get(i).setName(name);//更新名字。
					break;
				}
			}
			groupmentView.notifyListviewAdapter();
		}	
	}
	
	/**
	 * 根据ID，删除item
	 * @param groupId
	 */
	private void removeItemById(String groupId){
		// Removes only the first item with a matching id; breaking right after remove avoids
		// reading the shifted list. An empty id skips both the search and the notify, while an id
		// not in the list still notifies.
		List<ChatGroup> mlist = groupmentView.getListData();
		if(!StringUtils.isEmpty(groupId)){
			for(int i=0;i<mlist.size();i++){
				if(groupId!=null && groupId.equals(mlist.get(i).getGroupId())){
					mlist.remove(i);
					break;
				}
			}
			groupmentView.notifyListviewAdapter();
		}	
		
	}
	
	
}
