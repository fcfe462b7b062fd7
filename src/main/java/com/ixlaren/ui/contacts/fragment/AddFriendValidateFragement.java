/*
 * Shows the page for sending a friend request to one colleague. It passes the "userId" and "name"
 * arguments and a back-button label to an AddFriendAddValidateView, using R.string.back when the
 * label is empty.
 */
package com.ixlaren.ui.contacts.fragment;

import android.os.Bundle;
import android.view.View;

import com.android.miracle.app.base.BaseFragment;
import com.android.miracle.app.util.string.StringUtils;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.view.AddFriendAddValidateView;
import com.ixlaren.ui.contacts.view.AddFriendResponseValidateView;

public class AddFriendValidateFragement extends BaseFragment implements View.OnClickListener {
	
	private AddFriendResponseValidateView addFriendResponseView ;
	private AddFriendAddValidateView addFriendView ;
	private String backButtonDesc;
	private Bundle bundle ;
	private String userId,name ;
	/** 添加类型的 Key*/
	public static final String BUNDLE_STRING_ADD_TYPE = "addType"; 
	
	@Override
	protected View getRootView() {
		// The arguments are cached here, so initData depends on getRootView having run first;
		// before that, both bundle and addFriendView are still null.
		bundle = getArguments();
		addFriendView = new AddFriendAddValidateView(getActivity());
		return addFriendView;
	}

	@Override
	public void initFragment() {
		initData();
		initListener();
	}

	@Override
	public void initData() {
		userId = bundle.getString("userId");
		name = bundle.getString("name");
		backButtonDesc = bundle.getString(TopNavigationBarView.bound_String_backDesc); 
		if(StringUtils.isEmpty(backButtonDesc)){
			backButtonDesc =  getResources().getString(R.string.back); 
		}
	   addFriendView.initData(userId , name , backButtonDesc);
		
	}
	
 
	@Override
	public void initListener() {
		
	}
 
	@Override
	public void getBroadcastReceiverMessage(String type,Object mode) {
		
	}

 
	@Override
	public void onClick(View v) {
		 
		
	}
 

}
