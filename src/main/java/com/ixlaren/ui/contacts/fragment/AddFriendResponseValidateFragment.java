/*
 * Shows the page for answering a friend request received from a colleague, filling its view from
 * the HelloColleague in the arguments and a back label that falls back to R.string.back.
 * Broadcasts drive the rest: a GET_CHAT_ID message records the requester's target id, and a later
 * "refuseFriend" reply uses that id to update the local friend-request rows and then asks the
 * new-friends list to refresh.
 */
package com.ixlaren.ui.contacts.fragment;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;

import com.android.miracle.app.base.BaseFragment;
import com.android.miracle.app.util.string.StringUtils;
import com.ixlaren.business.db.tables.HelloColleague;
import com.ixlaren.business.db.util.HelloColleagueUtil;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.friend.managefriends.AddFriendsAction;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.view.AddFriendResponseValidateView;
import com.ixlaren.util.BusinessBroadcastUtils;

/**
 * 被动加好友 反馈页面
 *
 */

public class AddFriendResponseValidateFragment extends BaseFragment {
	
	/** 同事对象中的 des 值 **/
	private int des ;
	
	private AddFriendResponseValidateView addFriendResponseView ;
	private String backButtonDesc;
	private String targetId ;

	@Override
	public void initFragment() {
		initData();
		initListener();
	}

	@Override
	protected View getRootView() {
		addFriendResponseView = new AddFriendResponseValidateView(getActivity());
		return addFriendResponseView;
	}

	@Override
	public void initData() {
		Bundle bundle = getArguments();
		// The arguments must hold a "HelloColleague" entry; it is cast without a type check and
		// handed straight to the view.
		HelloColleague mHelloColleague = (HelloColleague) bundle.getSerializable("HelloColleague");
		backButtonDesc = bundle.getString(TopNavigationBarView.bound_String_backDesc); 
		if(StringUtils.isEmpty(backButtonDesc)){
			backButtonDesc =  getResources().getString(R.string.back); 
		}
		addFriendResponseView.initData(backButtonDesc , mHelloColleague);
		
	}

	@Override
	public void initListener() {
		
	}

	@Override
	public void getBroadcastReceiverMessage(String type,Object mode) {
		// targetId is set only here, so a "refuseFriend" reply that arrives before any GET_CHAT_ID
		// message runs its lookups with a null id.
		if(type.equals(MessageEnum.FriendsEnum.GET_CHAT_ID.getStringValue())){
			HelloColleague mHelloColleague = (HelloColleague) mode ;
			targetId = mHelloColleague.getTargetId();
			des = mHelloColleague.getDes();
		}else if(type.equals("refuseFriend") && mode instanceof BaseReceiveMode){
			BaseReceiveMode mReceiveData = (BaseReceiveMode) mode;
			if(mReceiveData.getCode() != null){
				// Only a "0000" code changes local rows: the request this user sent to targetId is
				// deleted, and the request received from targetId is set to REFUSE_STATUS; a
				// lookup result of "-1" skips that row.
				if(mReceiveData.getCode().equals("0000")){
					String autoid = HelloColleagueUtil.querySameData(targetId , AddFriendsAction.TYPE_BY_RECIVE);
					String mineAutoid = HelloColleagueUtil.querySameData(targetId , AddFriendsAction.TYPE_BY_SEND);
					if(!mineAutoid.equals("-1")){
						HelloColleagueUtil.deleteHelloColleague(mineAutoid);
					}
					if(!autoid.equals("-1")){
						ContentValues cv = new ContentValues();
						cv.put("status", AddFriendsAction.REFUSE_STATUS);
						
						if(!autoid.equals("-1")){
							HelloColleagueUtil.updateHelloColleague(autoid, cv);	
						}
					}
				}}
				// Sent for every "refuseFriend" reply, including failed or code-less ones, so the
				// new-friends list reloads either way.
				BusinessBroadcastUtils.sendBroadcast(getActivity(),MessageEnum.FriendsValidateEnum.REFLESH_NEWFRIENDS_LIST.getStringValue(), null);
		   } 
		
		
	}


}
