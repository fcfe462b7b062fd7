/*
 * Lets the user pick one group member to mention in a chat and hands the chosen name back to the
 * chat screen. The member and manager strings from the arguments fill the view first. A system
 * group then fetches members page by page through a search request. Any other group sends a query
 * carrying its stored member hash. Server replies come back through getBroadcastReceiverMessage,
 * which refills or extends the list. Tapping a member, a header row or a search result broadcasts
 * the name and closes the fragment.
 */
package com.ixlaren.ui.chat.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONArray;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.KeyboardUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.widget.listview.sidebarListview.SideBarListView;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.base.MyBaseFragment;
import com.ixlaren.business.db.tables.ChatGroup;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.message.receive.groupchat.Listgroup.ListGroupAction;
import com.ixlaren.business.message.receive.groupchat.creategroup.ReceiveGroupMembersData;
import com.ixlaren.business.message.receive.groupchat.querygroup.ReceiveQueryGroupData;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.contacts.bean.PersonBean;
import com.ixlaren.ui.contacts.fragment.group.view.ManageGroupMemberView;
import com.ixlaren.ui.contacts.util.GroupSettingUtil;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.SocketMessageUtil;

import java.util.List;

public class ChatSelectGroupMemberFragement<T extends Object> extends MyBaseFragment implements View.OnClickListener{
    private ManageGroupMemberView mManageGroupMemberView;
    private ProgressHUD progressHUD;
    /**
     * Set once a second group query has been sent; after that, a queryGroup reply that carries
     * members is drawn instead of prompting another request.
     */
    private boolean hasrequestServerMemberData = false;
    ChatGroup mChatGroup;
    /**
     * page counts the pages already requested. canLoadNewPage blocks a new request while one is
     * pending. count holds the count from the last searchGroupUser reply. loadlimt is the page
     * size. isEnd marks that the last page has arrived.
     */
    int page=1;
    boolean canLoadNewPage=true ;
    int count=0,loadlimt=10;
    boolean isEnd = false;
    @Override
    protected View getRootView() { 
        mManageGroupMemberView = new ManageGroupMemberView(getActivity());
        return mManageGroupMemberView;
    }

    @Override
    public void initFragment() {
        super.initFragment();
        initUIView();
        initData();
        initListener();
    }

    @Override
    public void initUIView() {
        
    }
    
    @Override
    public void initData() {
        Bundle bundle=getArguments();
        String members=bundle.getString("members");
        mChatGroup=(ChatGroup) bundle.getSerializable("group");
        String groupManagerMembers=bundle.getString("groupManagerMembers");
        mManageGroupMemberView.getManage_member_topbar().setTitle("选择要@的人");
        if (mChatGroup!=null) {
            if(mChatGroup.getSystem()==1){ //系统群
                // Turned off so scrolling cannot ask for page two before page one has arrived; the
                // searchGroupUser reply turns it back on.
                canLoadNewPage=false;
                mManageGroupMemberView.initData(true,members,groupManagerMembers);
                // The first page starts at offset 1 and asks for loadlimt (10) members.
                SocketMessageUtil.sendSearchGroupUserMessage(mChatGroup.getGroupId(),"", 1, loadlimt);
                mManageGroupMemberView.showloading();
            }else{
                mManageGroupMemberView.initData(false,members,groupManagerMembers);
                // The reply is compared against this stored member hash in the queryGroup branch
                // below.
                GroupSettingUtil.sendQueryGroupMessage(mChatGroup.getGroupId(), null, mChatGroup.getMemberMd5(), null);         
            }
            progressHUD=ProgressHUD.show(getActivity(),getResources().getString(R.string.requesting_data),true,true,null,null);    
        }
        final SideBarListView mPinListView=mManageGroupMemberView.getManage_member_pinyinlistview().getContatcts_pinyin_listView();
        mManageGroupMemberView.setIslastOneData(true);
        mPinListView.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
                // Once the last page is in, the loading footer is hidden whenever the last visible
                // row sits at least two rows before the end of the data.
                if ((mPinListView.getListView().getLastVisiblePosition() + 2 <= mPinListView.getDatas().size())
                        && isEnd) {
                    mManageGroupMemberView.showloadinghide();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // The list counts as scrolled to the bottom when the visible rows reach the total
                // item count.
                if ((visibleItemCount + firstVisibleItem == totalItemCount)) {
                    if (!canLoadNewPage) { // 如果不能加载更多了
                        // 判断是不是已经到最后一条
                        if (isEnd) {
                            mManageGroupMemberView.showUserCount();
                        }
                    } else {
                        if (mChatGroup.getSystem() == 1) {
                            canLoadNewPage = false;
                            mManageGroupMemberView.showloading();
                            // The offset follows the pages already fetched: with page 1 and
                            // loadlimt 10 this asks for offset 11, then page becomes 2, so the
                            // next request starts at 21.
                            SocketMessageUtil.sendSearchGroupUserMessage(mChatGroup.getGroupId(), "", (page * loadlimt) + 1, loadlimt);
                            page++;
                        }
                    }
                }

            }
        });
    }

    @Override
    public void initListener() {
        mManageGroupMemberView.mTopbar.getLeft_btn().setOnClickListener(this);
        mManageGroupMemberView.setListviewHeadItemCallback(listviewHeadItemCallback);
        mManageGroupMemberView.getSearchView().setOnChildClickCallback(onChildClickCallback);
        mManageGroupMemberView.setListviewItemCallback(listviewItemCallback);
    }
    
    CallbackInterface listviewHeadItemCallback=new CallbackInterface() {
        @Override
        public void onCallback(Object... object) {
            AdapterView<?> parent = (AdapterView<?>) object[0];
            // Header rows come from an adapter holding ReceiveGroupMembersData, and object[1] is
            // the clicked position.
            ReceiveGroupMembersData obj = (ReceiveGroupMembersData) parent.getAdapter().getItem((Integer) object[1]);
            toChat(obj.getName());
        }
    };
    
    CallbackInterface listviewItemCallback=new CallbackInterface() {
        @Override
        public void onCallback(Object... object) {
            AdapterView<?> parent = (AdapterView<?>) object[0];
            PersonBean obj=(PersonBean) parent.getAdapter().getItem((Integer) object[1]);
            toChat(obj.getText());
        }
    };
   
    CallbackInterface left_BtnClickCallback=new CallbackInterface() {
        @Override
        public void onCallback(Object... object) {
            FragmentHelper.popBackFragment(getActivity());
        }
    };
    
    CallbackInterface onChildClickCallback=new CallbackInterface() {
        @SuppressWarnings("unchecked")
        @Override
        public void onCallback(Object... object) {
            Colleague mColleague=null;
            // Search results arrive untyped; only a Colleague result selects a member, but the
            // popup and keyboard are closed in every case.
            T t=(T) object[0];
            if(t instanceof Colleague){
                mColleague=(Colleague) t;
            }
            if(mColleague!=null){
               toChat(mColleague.getName());
            }
            mManageGroupMemberView.getSearchView().getSearchPopWindow().dismiss();
            KeyboardUtils.hideSoftInput(getActivity());
            
        }
    } ;
    /**
     * Sends the chosen name as a local broadcast for the chat screen, then pops this fragment so
     * the user returns there.
     */
    private void toChat(String name){
        BusinessBroadcastUtils.sendBroadcast(getActivity(), "local_Chat_Member_select", name);
        FragmentHelper.popBackFragment(getActivity());
    }

    @Override
    public void onClick(View view) {
        if (view == mManageGroupMemberView.mTopbar.getLeft_btn()) {
            FragmentHelper.popBackFragment(getActivity());
        }
        
    }
    
    @Override
    public void getBroadcastReceiverMessage(String action, Object mode) {
        if(action.equals("searchUser")){
            String MkeyString=mManageGroupMemberView.getSearchView().getMkeyString();
            // The search adapter is rebuilt only while a search key is typed, so a searchUser
            // event with an empty box is ignored.
            if(!StringUtils.isEmpty(MkeyString)){
                mManageGroupMemberView.getSearchView().setTheSearchAdapter();
            }        
        }else if(action.equals("queryGroup")){
            ReceiveQueryGroupData mdata=(ReceiveQueryGroupData) mode;
            if(mdata!=null){
               String memberMd5=mdata.getMemberMd5();
               if(StringUtils.isNotEmpty(memberMd5)){
                   // The first reply whose hash differs from the stored one sends one more query
                   // and sets the flag, so a mismatch cannot start a loop of requests.
                   if(mChatGroup!=null && ((!memberMd5.equals(mChatGroup.getMemberMd5()) & (!hasrequestServerMemberData)))){
                       GroupSettingUtil.sendQueryGroupMessage(mChatGroup.getGroupId(),null,mChatGroup.getMemberMd5(),null);
                       hasrequestServerMemberData=true;
                   }else if(hasrequestServerMemberData & (mdata.getMembers()!=null)){
                      String managers= ListGroupAction.setManager((JSONArray)mdata.getMembers());
                      String allMembers=ListGroupAction.setMembers((JSONArray)mdata.getMembers());
                      String  membersDetachManager=GroupSettingUtil.getMembersStringData(allMembers, managers);
                      mManageGroupMemberView.initData(false,membersDetachManager,managers);
                      // Callbacks are attached again after the view has been re-initialised with
                      // the new data.
                      initListener();
                   }
               } 
            }    
        }else if (action.equals("searchGroupUser")) {
            ReceiveQueryGroupData mdata=(ReceiveQueryGroupData) mode;
            if(mdata!=null){
                // System-group replies carry no manager list, so an empty manager string is
                // passed.
                String  membersDetachManager=GroupSettingUtil.getMembersStringData((String)mdata.getMembers(), "");
                count = mdata.getCount();
                // page is only increased after a scroll request, so page 1 here means the first
                // reply, which replaces the list; any later page is appended.
                if(page==1){
                    mManageGroupMemberView.initData(true,membersDetachManager,"");
                }else{
                    List<ReceiveGroupMembersData> memberLists=mManageGroupMemberView.getMembers(membersDetachManager,true);
                    mManageGroupMemberView.addDatas(memberLists);
                }  
                initListener();
            }
            canLoadNewPage = true;
            mManageGroupMemberView.showloadinghide();
            // 判断是不是最后一页
            if (count < loadlimt) {
                canLoadNewPage = false;
                isEnd = true;
            }else {
                isEnd = false;
            }
        }
        // The progress dialog is closed after any broadcast this fragment receives.
        if(progressHUD!=null)
            progressHUD.dismiss();
    }
}
