/*
 * Lets the user pick one group member to reply to and hands that name back to the chat screen as
 * the activity result. The member view built in getRootView supplies the lists and the search bar.
 * initData fills it from the "members" and "groupManagerMembers" extras. The callbacks wired in
 * initListener each lead to toChat, which sets the result and finishes, except the back callback,
 * which only finishes.
 */
package com.ixlaren.ui.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.KeyboardUtils;
import com.ixlaren.base.BaseScreenFragmentAct;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.message.receive.groupchat.creategroup.ReceiveGroupMembersData;
import com.ixlaren.ui.chat.view.ChatView;
import com.ixlaren.ui.contacts.bean.PersonBean;
import com.ixlaren.ui.contacts.view.ManageGroupMemberView;

/**
 * 在讨论组中@群成员时的界面
 */

public class ManageGroupMemberActivity<T> extends BaseScreenFragmentAct implements View.OnClickListener {

    /**
     * This field is assigned only in getRootView. initData and initListener dereference it, so
     * getRootView must have run before them.
     */
    private ManageGroupMemberView mManageGroupMemberView;

    @Override
    protected View getRootView() {
        mManageGroupMemberView = new ManageGroupMemberView(this);
        return mManageGroupMemberView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUIView();
        initData();
        initListener();
    }

    @Override
    public void initUIView() {

    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        // Both extras are passed as strings to the view unchanged.
        String members = bundle.getString("members");
        String groupManagerMembers = bundle.getString("groupManagerMembers");
        mManageGroupMemberView.getManage_member_topbar().setTitle("选择回复的人");
        mManageGroupMemberView.initData(members, groupManagerMembers);
    }

    @Override
    public void onClick(View v) {
    }


    @Override
    public void initListener() {
        mManageGroupMemberView.setLeft_BtnClickCallback(left_BtnClickCallback);
        mManageGroupMemberView.setListviewHeadItemCallback(listviewHeadItemCallback);
        mManageGroupMemberView.setListviewItemCallback(listviewItemCallback);
        mManageGroupMemberView.getManage_member_search_bar().setOnChildClickCallback(onChildClickCallback);
    }


    /**
     * 方法体中接收发来的广播
     *
     * @param type
     * @param mode
     */
    @Override
    public void getBroadcastReceiverMessage(final String type, final Object mode) {
        // Only the "searchUser" broadcast is handled. The search adapter is refreshed only when a
        // search keyword has been entered.
        if (type.equals("searchUser")) {
            String MkeyString = mManageGroupMemberView.getManage_member_search_bar().getMkeyString();
            if (!StringUtils.isEmpty(MkeyString)) {
                mManageGroupMemberView.getManage_member_search_bar().setTheSearchAdapter();
            }

        }
    }

    private void toChat(String Users) {
        Intent intent = new Intent();
        intent.putExtra("data", Users);
        // The chosen name goes back under "data" with ChatView.PROMPT_RESPONE as the result code.
        setResult(ChatView.PROMPT_RESPONE, intent);
        finish();
    }

    CallbackInterface listviewHeadItemCallback = new CallbackInterface() {
        @Override
        public void onCallback(Object... args) {
            // The args are the list view and the boxed int position. In the head list the items
            // are ReceiveGroupMembersData, and their name is returned.
            AdapterView<?> parent = (AdapterView<?>) args[0];
            int position = (int) args[1];

            ReceiveGroupMembersData obj = (ReceiveGroupMembersData) (parent.getAdapter()).getItem(position);

            toChat(obj.getName());
        }
    };

    CallbackInterface listviewItemCallback = new CallbackInterface() {
        @Override
        public void onCallback(Object... args) {
            AdapterView<?> parent = (AdapterView<?>) args[0];
            int position = (int) args[1];

            // In the main list the items are PersonBean, and their text is returned as the name.
            PersonBean data = (PersonBean) (parent.getAdapter()).getItem(position);
            toChat(data.getText());
        }
    };


    CallbackInterface left_BtnClickCallback = new CallbackInterface() {
        @Override
        public void onCallback(Object... args) {
            finish();
        }
    };

    //从搜索下来查询到有人点击了
    CallbackInterface onChildClickCallback = new CallbackInterface() {
        @Override
        public void onCallback(Object... args) {
            // The cast to T is unchecked and erased, so it tests nothing. The instanceof test
            // below is what filters the result, and only a Colleague produces a reply.
            T obj = (T) args[0];
            Colleague mColleague = null;
            if (obj instanceof Colleague) {
                mColleague = (Colleague) obj;
            }

            if (mColleague != null) {
                toChat(mColleague.getName());
            }

            // The popup is dismissed and the keyboard hidden in every case, even when no Colleague
            // was picked.
            mManageGroupMemberView.getManage_member_search_bar().getSearchPopWindow().dismiss();
            KeyboardUtils.hideSoftInput(ManageGroupMemberActivity.this);
        }

    };

}
