/*
 * Lists a group's members and lets a manager select members and remove them. initFragment calls
 * initUIView, initData and initListener in that order, because initData and initListener use the
 * topbar and search bar that initUIView fetches. The right button switches between browsing and a
 * selection mode. Taps on list rows or search results either open a profile or toggle a member's
 * select flag, and removeList mirrors those flags. deleteMembers only sends the request; the
 * visible list is pruned when a "removeGroupMember" broadcast arrives, and that same handler
 * clears removeList.
 */
package com.ixlaren.ui.contacts.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.miracle.app.base.BaseFragment;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.db.util.RelationColleagueUtil;
import com.ixlaren.business.message.receive.groupchat.creategroup.ReceiveGroupMembersData;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.adapter.SearchBackAdapter;
import com.ixlaren.ui.contacts.bean.PersonBean;
import com.ixlaren.ui.contacts.view.ManageGroupMemberView;
import com.ixlaren.ui.contacts.view.SearchLocalListDataView;
import com.ixlaren.ui.my.fragment.PersonInformationFragment;
import com.ixlaren.util.HttpMessageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * T is the element type of search results handed to onChildClickCallback; only items that are a
 * Colleague are acted on.
 */
public class ManageGroupMemberFragment<T> extends BaseFragment implements View.OnClickListener {
	private ManageGroupMemberView mManageGroupMemberView;
	private TopNavigationBarView manage_member_topbar;
	private SearchLocalListDataView manage_member_search_bar;
	private String backButtonDesc;
	/**
	 * True while in selection mode; it decides whether taps toggle selection or open a profile,
	 * and whether the next right-button tap confirms deletion.
	 */
	private boolean click_Right;
	private boolean isManager;
	private String groupId;
	private ProgressHUD progressHUD;
	/**
	 * Members picked for removal; entries stay here until the removal broadcast prunes them from
	 * the list and clears it.
	 */
	private List<PersonBean> removeList;
	private List<PersonBean> memberDatas;
	
	@Override
	protected View getRootView() {
		{
			mManageGroupMemberView = new ManageGroupMemberView(getActivity());
		}
		return mManageGroupMemberView;
	}

	@Override
	public void initFragment() {
		initUIView();
		initData();
		initListener();
	}

	@Override
	public void initUIView() {
		manage_member_topbar = mManageGroupMemberView.getManage_member_topbar();
		manage_member_search_bar = mManageGroupMemberView.getManage_member_search_bar();
	}

	@Override
	public void initData() {
		Bundle bundle = getArguments();
		if(bundle != null){
			backButtonDesc = bundle.
					getString(TopNavigationBarView.bound_String_backDesc);
		}
		// The topbar takes its back text from the arguments, which is null when no arguments were
		// given.
		manage_member_topbar.initView(backButtonDesc, R.drawable.public_topbar_back_arrow, 0, "群成员", "", 0, 0);
		String members = bundle.getString("members");
		String groupManagerMembers = bundle.getString("groupManagerMembers");
		isManager = bundle.getBoolean("isManager");
		groupId = bundle.getString("groupId");
		removeList = new ArrayList<PersonBean>();
		// The delete action text appears only for a manager and only when the members string is
		// non-null and non-empty.
		if(members!= null && isManager && !members.equals("")){
			mManageGroupMemberView.getRight_Btn().setRightText("删除");
		}
		mManageGroupMemberView.initData(members,groupManagerMembers);
		// Read after the view's initData so it holds the members that call parsed.
		memberDatas = mManageGroupMemberView.getMemberDatas();
	}

	@Override
	public void initListener() {
		mManageGroupMemberView.setLeft_BtnClickCallback(left_BtnClickCallback);
		mManageGroupMemberView.setRight_BtnClickCallback(right_BtnClickCallback);
		mManageGroupMemberView.setListviewHeadItemCallback(listviewHeadItemCallback);
		mManageGroupMemberView.setListviewItemCallback(listviewItemCallback);
		mManageGroupMemberView.getManage_member_search_bar().setOnChildClickCallback(onChildClickCallback);
	}
	
	

	@Override
	public void getBroadcastReceiverMessage(String type,Object mode) {
		// Removes every member equal to an entry in removeList. After a removal, i-- lets the loop
		// recheck the element that shifted into slot i, and break stops comparing against the
		// entry just removed. Example: with members [A,B,C] and removeList [A,B], A goes at i=0, B
		// then sits at 0 and goes too, and C is kept.
		if(type.equals("removeGroupMember")){
			for(int i = 0;i<mManageGroupMemberView.getMemberDatas().size() ; i++){
				for(int j=0;j<removeList.size();j++){
					if(mManageGroupMemberView.getMemberDatas().get(i).equals(removeList.get(j))){
						mManageGroupMemberView.getMemberDatas().remove(i);
						i--;
						break;
					}
				}
			}
			if(progressHUD != null){
				progressHUD.dismiss();
			}
			mManageGroupMemberView.notifyAdapter();
			// Cleared only after pruning, so the next selection round starts empty.
			removeList.clear();
		}else if(type.equals("searchUser")){
			 // On a non-empty search key the search adapter is rebuilt; in selection mode it shows
			 // checkboxes and copies the current selections into it.
			 String MkeyString = mManageGroupMemberView.getManage_member_search_bar().getMkeyString();
			 if(!StringUtils.isEmpty(MkeyString)){
				 manage_member_search_bar.setTheSearchAdapter();
				 if(click_Right){
					manage_member_search_bar.getSearchAdapter().showCheckBox(true);
				    setSelectedStatus();
				}
			 }
		 }
	}
	
	/**
	 * Matches each member to each search result by userId and copies the member's select flag into
	 * the adapter's isSelected map; this is skipped while that map is null.
	 */
	private void setSelectedStatus() {
		for(int i = 0; i<memberDatas.size();i++){
			for(int j=0; j<manage_member_search_bar.getMemberLists().size(); j++){
				ReceiveGroupMembersData mData = (ReceiveGroupMembersData)manage_member_search_bar.getMemberLists().get(j);
				if(memberDatas.get(i).getUserId().equals(mData.getUserId())){
					PersonBean mPersonBean = memberDatas.get(i);
					if(manage_member_search_bar.getSearchAdapter().isSelected != null){
						manage_member_search_bar.getSearchAdapter().isSelected.put(mData.getUserId(), mPersonBean.isSelect());
						manage_member_search_bar.getSearchAdapter().notifyDataSetChanged();
					}
				} 
			}
		}
	}
	
	CallbackInterface listviewHeadItemCallback = new  CallbackInterface(){

		@Override
		public void onCallback(Object... objects) {
			 AdapterView<?> parent=(AdapterView<?>)objects[0];
			 int position=(Integer)objects[1]; 
			 // Header rows come from the adapter as ReceiveGroupMembersData and always open the
			 // profile, even in selection mode.
			 ReceiveGroupMembersData obj = (ReceiveGroupMembersData)parent.getAdapter().getItem(position);
			 toPersonInformation(obj.getUserId());
		}
    	
    };
    
    CallbackInterface listviewItemCallback = new  CallbackInterface(){

		@Override
		public void onCallback(Object... objects) {
			 AdapterView<?> parent=(AdapterView<?>)objects[0];
			 int position=(Integer)objects[1];
			 PersonBean data = (PersonBean)parent.getAdapter().getItem(position);
			 // Outside selection mode a tap opens the profile; inside it, the tap flips the select
			 // flag and adds or removes the member in removeList so both stay in step.
			 if(!click_Right){
				  toPersonInformation(data.getUserId());
			 }else{
				 if(!data.isSelect()){
					  data.setSelect(true);
					  removeList.add(data);
				  }else if(data.isSelect()){
					  data.setSelect(false);
					  removeList.remove(data);
				  }
				  mManageGroupMemberView.notifyAdapter();
			  }
		}
    	
    };
    
    CallbackInterface left_BtnClickCallback = new  CallbackInterface(){

		@Override
		public void onCallback(Object... objects) {
			 FragmentHelper.popBackFragment(getActivity());
		}
    	
    };
    
    CallbackInterface right_BtnClickCallback = new  CallbackInterface(){

		@Override
		public void onCallback(Object... objects) {
			// Taps from non-managers are ignored. The first tap enters selection mode; the second
			// leaves it and deletes the selected members, or shows a prompt to pick people when
			// none are selected.
			if(isManager){
				if(!click_Right){
					click_Right=true;
					mManageGroupMemberView.getRight_Btn().setRightText("确定");
					mManageGroupMemberView.getManage_member_pinyinlistview().setLeftCheckBoxShow(true); mManageGroupMemberView.notifyAdapter();
				}else{
					click_Right=false;
					mManageGroupMemberView.getRight_Btn().setRightText("删除");
					mManageGroupMemberView.getManage_member_pinyinlistview().setLeftCheckBoxShow(false); mManageGroupMemberView.notifyAdapter();
					if(removeList.size()>0){
						deleteMembers(removeList);
					}else{
						ToastUtils.show(getActivity(), "请选择人员！");
					}
				}
				// Runs after either branch, so the search results' checkbox mode always follows
				// click_Right.
				manage_member_search_bar.setShowCheckBox(click_Right);
			}
		}
    	
    };
    
    CallbackInterface onChildClickCallback = new  CallbackInterface(){

		@Override
		public void onCallback(Object... objects) {
			   // The cast is unchecked, so the instanceof test is what keeps non-Colleague items
			   // from being used; the search popup closes only for Colleague taps.
			   T data=(T)objects[0];
				if(data instanceof Colleague){
					Colleague mColleague = (Colleague)data;
					if(click_Right){
						chageDataStaus(mColleague);
					}else{
						toPersonInformation(mColleague.getUserId());
					}
			    	manage_member_search_bar.getSearchPopWindow().dismiss();
				}
		}
    	
        // Finds the member with the tapped userId, where a later duplicate wins, and toggles it as
        // a list tap would. It then flips that userId's entry in the search adapter's map when the
        // entry exists.
        private void chageDataStaus(Colleague mColleague){
        	PersonBean data = null;
        	if(memberDatas!= null){
        		for(int i=0;i<memberDatas.size();i++){
        			if(memberDatas.get(i).getUserId().equals(mColleague.getUserId())){
        				data = memberDatas.get(i);
        			}
        		}
        	}
        	if(data != null){
        		if(!data.isSelect()){
        			data.setSelect(true);
        			removeList.add(data);
        		}else if(data.isSelect()){
	   				  data.setSelect(false);
	   				  removeList.remove(data);
	   			  }
	   			  mManageGroupMemberView.notifyAdapter();
        	}
        	if(manage_member_search_bar.getSearchAdapter().isSelected != null){
			if(manage_member_search_bar.getSearchAdapter().isSelected.get(mColleague.getUserId()) != null){
   			   boolean isSelected = manage_member_search_bar.getSearchAdapter().isSelected.get(mColleague.getUserId());
   			   manage_member_search_bar.getSearchAdapter().isSelected.put(mColleague.getUserId(), !isSelected);
   			   manage_member_search_bar.getSearchAdapter().notifyDataSetChanged();
        	 }
         }
        }
    	
    };
    
    private void toPersonInformation(String userId){
   	 // relation is passed as 1 when RelationColleagueUtil reports a relation and 0 otherwise.
   	 boolean relations = RelationColleagueUtil.getRelation(userId);
		 int relation=0;
		 if(relations){
			relation = 1;
		 }
		Bundle bundle = new Bundle();
		bundle.putString("userId", userId);
		bundle.putString("backDesc", getResources().getString(R.string.group_member));
		bundle.putInt("relation", relation);
		bundle.putInt("replace", 1);
		bundle.putInt("resourceId", R.id.chart_fragment_layout);
		// The profile replaces content in chart_fragment_layout, with the group-member string as
		// its back text.
		FragmentHelper.showFrag(getActivity(), R.id.chart_fragment_layout, new PersonInformationFragment(), bundle); 
   }
    

	@Override
	public void onClick(View v) {
	}
	
	private void deleteMembers(final List<PersonBean> removeList){
	   // Nothing is sent unless the connectivity check passes.
	   boolean isConnectOk = HttpMessageUtil.checkConnect(getActivity(), true);
	   if(isConnectOk){
		  // Builds comma-separated ids with no trailing comma, since the separator is skipped
		  // after the last entry; ids 11, 12 and 13 give "11,12,13".
		  StringBuffer sb = new StringBuffer();
		  for(int i = 0; i< removeList.size();i++){
			  sb.append(removeList.get(i).getUserId());
			  if(i != removeList.size()-1){
				sb.append(","); 
			  }
		  }
		  // The list is left as it is here; members vanish only when the "removeGroupMember"
		  // broadcast is handled.
		  HttpMessageUtil.sendHttpRemoveGroupMember(getActivity(), groupId, sb.toString());	
	 }
	}

}
