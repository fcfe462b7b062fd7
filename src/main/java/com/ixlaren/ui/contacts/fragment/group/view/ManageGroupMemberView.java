/*
 * Shows one group's members in a pinyin-indexed list, with managers in a separate header list and
 * a search view over both. initData splits the member and manager strings into entries separated
 * by ';', each written as "id@name", and drops the current user from both. Members become
 * PersonBeans for the pinyin list, and managers feed a header adapter. For a system group a
 * loading footer is shown unless the last-page flag is set. addDatas appends later members and
 * passes the whole list on again. Clicks on either list reach the matching callback with the
 * adapter view and position.
 */
package com.ixlaren.ui.contacts.fragment.group.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.widget.button.MyImageButton;
import com.ixlaren.business.message.receive.groupchat.creategroup.ReceiveGroupMembersData;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.adapter.BaseMemberAdapter;
import com.ixlaren.ui.contacts.bean.PersonBean;
import com.ixlaren.ui.contacts.view.ChoiceContactsView;
import com.ixlaren.ui.contacts.view.SearchLocalListDataView;
import com.ixlaren.util.BusinessBroadcastUtils;

import java.util.ArrayList;
import java.util.List;

public class ManageGroupMemberView extends LinearLayout implements AdapterView.OnItemClickListener {
	public TopNavigationBarView mTopbar;
	private BaseMemberAdapter<Object> mHeadAdapter;

	public ChoiceContactsView mManageListview;
	public SearchLocalListDataView mSearchLocalDataView;
	private List<PersonBean> mMemberDataList;
	/**
	 * Read by initData only for system groups: false shows the loading footer and true hides it,
	 * so set it before calling initData.
	 */
	private boolean isLastOneData = false;

	private CallbackInterface mHeadListClickCallback;

	private CallbackInterface mListClickCallback;
	
	public void setListviewHeadItemCallback(
			CallbackInterface listviewHeadItemCallback) {
		this.mHeadListClickCallback = listviewHeadItemCallback;
		// Re-registers the header listener; clicks are ignored while the callback is null, so the
		// order of these calls does not matter.
		initListHeadItemClick();
	}

	public void setListviewItemCallback(CallbackInterface itemCallback) {
		this.mListClickCallback = itemCallback;
		initListItemclickListener();
	}
	public MyImageButton getLeft_Btn(){
		return mTopbar.getLeft_btn();
	}
	
	public TopNavigationBarView getManage_member_topbar() {
		return mTopbar;
	}

	public List<PersonBean> getMemberDatas() {
		return mMemberDataList;
	}

	public void setMemberDatas(List<PersonBean> memberDatas) {
		this.mMemberDataList = memberDatas;
	}

	public SearchLocalListDataView getSearchView() {
		return mSearchLocalDataView;
	}

	public ManageGroupMemberView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ManageGroupMemberView(Context context) {
		this(context, null);
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.tab_contacts_groupment_manage_member, this, true);
		this.mTopbar = (TopNavigationBarView) findViewById(R.id.manage_member_topbar);
		this.mSearchLocalDataView = (SearchLocalListDataView) findViewById(R.id.manage_member_search_bar);
		this.mManageListview = (ChoiceContactsView) findViewById(R.id.manage_member_pinyinlistview);

		this.mTopbar.initView(getResources().getString(R.string.back),
				R.drawable.public_topbar_back_arrow, 0,"群成员", "",
				0, 0);
		this.mManageListview.removetopHeadView();
		this.mManageListview.setPinyListViewVisible(0);
		this.mSearchLocalDataView.initData();
		// The bottom area stays hidden until showloading or showUserCount makes it visible.
		this.mManageListview.getBottomShowLayout().setVisibility(View.GONE);
		this.mManageListview.getPinyinListView().setFooterViewVisable(false);
		this.mManageListview.getPinyinListView().setLeastNumShowSidebar(5);
		
	}
	
	public ChoiceContactsView getManage_member_pinyinlistview(){
		return mManageListview;
	}

	public void initData(boolean isSystemGroup, String members, String groupManagerMembers) {
		// Both lists are parsed with isCheckSelf set, so the current user is left out of members
		// and managers alike.
		List<ReceiveGroupMembersData> memberLists = getMembers(members, true);
		List<ReceiveGroupMembersData> managerLists = getMembers(
				groupManagerMembers, true);
		// A new list is created on each call, so initData replaces earlier members while addDatas
		// appends to them.
		mMemberDataList = new ArrayList<PersonBean>();
		setDatas(memberLists);
		mManageListview.setPinListAdapter(mMemberDataList);
		// The header list and its "管理员" label appear only when at least one manager remains after
		// self is removed; otherwise mHeadAdapter stays null, which refresh checks.
		if (managerLists.size() > 0) {
			mManageListview.getContatcs_head_listView_Top_view().setVisibility(View.VISIBLE); // 显示头像顶部文字
			mManageListview.getTopbar_text().setText("管理员");
			int color = getResources().getColor(com.app.coreutillib.R.color.common_title_color);
			mManageListview.getTopbar_text().setTextColor(color);
			mHeadAdapter = new BaseMemberAdapter<Object>(getContext(),
					managerLists);
			mManageListview.getContatcs_head_listView().setAdapter(mHeadAdapter);
		}
		// For a non-system group the footer keeps the hidden state set in initView.
		if(isSystemGroup){
		    if(!isLastOneData){
		           
		    	showloading();
		    }else{
                showloadinghide();
            }
        }
		// The search view gets the parsed ReceiveGroupMembersData lists, not the PersonBeans.
		getSearchView().initData(managerLists, memberLists);
	}
	// 显示加载数据提示
    public void showloading() {
        this.mManageListview.getListMarginBottomView().setVisibility(View.VISIBLE);
        this.mManageListview.getBottomShowLayout().setVisibility(View.VISIBLE);

        mManageListview.getBottomLodingLayout().setVisibility(View.VISIBLE);
        mManageListview.getContactNumDescTextView().setVisibility(View.VISIBLE);
        mManageListview.getBottomLoaddingImageView().setVisibility(View.VISIBLE);
        // The loading image's background is cast to AnimationDrawable and started so the spinner
        // runs.
        AnimationDrawable spinner = (AnimationDrawable) mManageListview.getBottomLoaddingImageView().getBackground();
        spinner.start();
    }
    
    // 隐藏加载数据提示
    public void showloadinghide(){
       this.mManageListview.getListMarginBottomView().setVisibility(View.GONE);
       this.mManageListview.getBottomShowLayout().setVisibility(View.GONE);
       this.mManageListview.getContactNumDescTextView().setVisibility(View.GONE);
       mManageListview.getBottomLodingLayout().setVisibility(View.GONE);
       mManageListview.getBottomLoaddingImageView().setVisibility(View.GONE);
    }
	
	public void showUserCount(){
		this.mManageListview.getListMarginBottomView().setVisibility(View.VISIBLE);
        this.mManageListview.getBottomShowLayout().setVisibility(View.VISIBLE);
		mManageListview.getContactNumDescTextView().setVisibility(View.VISIBLE);
		
		mManageListview.getBottomLodingLayout().setVisibility(View.GONE);
		mManageListview.getBottomLoaddingImageView().setVisibility(View.GONE);
		
		// The count is the pinyin list's data size minus one: 11 entries show "10个联系人".
		mManageListview.getContactNumDescTextView().setText((getManage_member_pinyinlistview().getContatcts_pinyin_listView().getDatas().size()-1)+"个联系人");
	}
	
	public void refresh(){
		mManageListview.getPinyinListView().refresh();
		if (this.mHeadAdapter != null) {
			this.mHeadAdapter.notifyDataSetChanged();
		}
	}

	public void initListener(OnClickListener listener) {
		// initListHeadItemClick below replaces this listener on the same list; both forward clicks
		// to mHeadListClickCallback in the same way.
		this.mManageListview.getContatcs_head_listView().setOnItemClickListener(this);
		this.mTopbar.getLeft_btn().setOnClickListener(listener);
		initListItemclickListener();
		initListHeadItemClick();
	}
	
	private void initListHeadItemClick(){
		mManageListview.getContatcs_head_listView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> view, View arg1,
											int position, long arg3) {
						if(mHeadListClickCallback != null)
							mHeadListClickCallback.onCallback(view, position);
					}
				});
	}

	private void initListItemclickListener() {
		mManageListview.getContatcts_pinyin_listView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View arg1, int position, long arg3) {
						if(mListClickCallback != null)
							mListClickCallback.onCallback(adapterView, position);
					}
				});
	}

	public List<ReceiveGroupMembersData> getMembers(String members,boolean isCheckSelf) {
		List<ReceiveGroupMembersData> membersList = new ArrayList<ReceiveGroupMembersData>();
		// Null or empty input gives an empty list, which is what makes the manager-size check in
		// initData fail.
		if (members == null || members.equals("")) {
			return membersList;
		}
		// Example: "u1@Ann;u2@Bob" gives two entries, u1/Ann and u2/Bob.
		String[] managers = members.split(";");
		for (String manager : managers) {
			ReceiveGroupMembersData mGroupMembers = new ReceiveGroupMembersData();
			String[] m = manager.split("@");
			// An entry without '@' leaves id and name null; it is still added, since a null id is
			// never treated as the current user.
			if (m != null && m.length > 1) {
				mGroupMembers.setUserId(m[0]);
				mGroupMembers.setName(m[1]);
			}
			if(isCheckSelf){
				// Entries whose id equals BusinessBroadcastUtils.USER_VALUE_USER_ID are dropped.
				if(mGroupMembers.getUserId() == null || !mGroupMembers.getUserId().equals(BusinessBroadcastUtils.USER_VALUE_USER_ID)){
					membersList.add(mGroupMembers);
				}
			}else{
				membersList.add(mGroupMembers);
			}

		}

		return membersList;
	}

	/**
	 * Appends to mMemberDataList, so initData or setMemberDatas must have set that list first;
	 * each name becomes the bean's text.
	 */
	public void setDatas(List<ReceiveGroupMembersData> memberLists) {
		for (int i = 0; i < memberLists.size(); i++) {
			PersonBean data = new PersonBean();
			data.setText(memberLists.get(i).getName());
			data.setUserId(memberLists.get(i).getUserId());
			mMemberDataList.add(data);
		}
	}
	public void addDatas(List<ReceiveGroupMembersData> memberLists){
		setDatas(memberLists);
		notifyAdapter();
	}

	@Override
	public void onItemClick(AdapterView<?> view, View arg1, int position,
			long arg3) {
		if(mHeadListClickCallback != null)
			mHeadListClickCallback.onCallback(view, position);
	}

	public void notifyAdapter() {
		// Passes the whole member list, not just the entries added last.
		mManageListview.getPinyinListView().setDatas(mMemberDataList);
	}

	public boolean isIslastOneData() {
		return isLastOneData;
	}

	public void setIslastOneData(boolean islastOneData) {
		this.isLastOneData = islastOneData;
	}
}
