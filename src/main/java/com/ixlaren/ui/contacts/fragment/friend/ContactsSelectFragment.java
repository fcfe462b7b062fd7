/*
 * A selection screen built on the contacts fragment, shown either for forwarding a chat message or
 * for adding a new friend, depending on the type string passed in the arguments. initData reads
 * the arguments and filters the head list: forwarding keeps the address book and group entries,
 * adding a friend keeps only the address book. It then sets the top bar and, only when forwarding,
 * loads the friend list. Clicks on head items, list rows and child items lead to other fragments
 * or to a send prompt. In add-friend mode, search results arrive later through
 * getBroadcastReceiverMessage and are passed to the search popup.
 */
package com.ixlaren.ui.contacts.fragment.friend;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.android.miracle.widget.listview.sidebarListview.PinySimpleData;
import com.ixlaren.business.db.tables.ChatGroup;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.db.tables.ColleaguePermission;
import com.ixlaren.business.db.util.ColleaguePermissionUtil;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.datas.ContactsData;
import com.ixlaren.ui.contacts.fragment.ContactsFragment;
import com.ixlaren.ui.contacts.fragment.address.AddressAddFriendsFragment;
import com.ixlaren.ui.contacts.fragment.group.GroupTransmitFragment;
import com.ixlaren.ui.contacts.util.MessageForwardingUtil;
import com.ixlaren.ui.contacts.view.DefinedSearchPopWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * @类描述：通讯录 选择
 * @功能描述: 1.转发选择界面（通讯录，群组，联系人列表） 2.新增朋友(只显示通讯录) 以联系人列表形式 显示
 */
public class ContactsSelectFragment extends ContactsFragment
{
    /**
     * 返回按钮文字
     */
    private String mBackButtonDesc;
    /**
     * 当前Fragment下的父容器
     */
    private int mBaseLayoutId;
    /**
     * 消息实体
     */
    private ChatMessageEntity mChatEntity;
    /**
     * 选择类型
     */
    private MessageEnum.ChoiceMemberType mChoiceType;
    private String mTitle;
    private String mType;
    private DefinedSearchPopWindow mAddFriendsSearchPop;//添加朋友界面搜索窗口

    /**
     * Static, so other classes can read it without an instance: true from onResume until
     * onDestroy, false otherwise.
     */
    public static boolean mIsTranslate = false;

    @Override
    public void initUIView()
    {
        super.initUIView();
    }

    @SuppressLint("NewApi")
    @Override
    public void initData()
    {
        // Every field read here stays at its default when no arguments were supplied.
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            // 一、返回按钮文字
            mBackButtonDesc = bundle.getString(TopNavigationBarView.bound_String_backDesc);

            // 二、容器id
            int resource = bundle.getInt("resource");
            // getInt gives 0 for a missing key, so 0 is treated as "not supplied" and the
            // container id is left as it was.
            if (resource != 0)
            {
                mBaseLayoutId = resource;
            }

            // 三、根据Type是同事选择还是朋友选择，再显示操作选项
            mType = bundle.getString(MessageEnum.ChoiceMemberType.CHOICE_TYPE.getStringValue());

            // 三、消息实体
            mChatEntity = (ChatMessageEntity) bundle.getSerializable("messageEntity");

            // 四、标题
            mTitle = bundle.getString("title", "");
        }

        // Rows are kept by comparing their "name" value with the localized label strings, so the
        // labels must match what ContactsData produces.
        List<JSONObject> data = ContactsData.getHeadDatas(getContext());
        List<JSONObject> newdata = new ArrayList<JSONObject>();
        //头部列表：转发界面只显示 通讯录 和 群组
        if (mType.equals(MessageEnum.ChoiceMemberType.SEND_TYPE.getStringValue()))
        {
            mChoiceType = MessageEnum.ChoiceMemberType.SEND_TYPE;
            String contatcs_address = getString(R.string.contatcs_address);
            String contatcs_groupment = getString(R.string.contatcs_groupment);
            for (int i = 0; i < data.size(); i++)
            {
                // Forwarding example: with head rows [new friends, address book, groups], only
                // address book and groups are kept, in their original order.
                if (data.get(i).get("name").equals(contatcs_address) || data.get(i).get("name").equals(contatcs_groupment))
                {
                    newdata.add(data.get(i));
                }
            }
        } else if (mType.equals(MessageEnum.ChoiceMemberType.ADD_FRIENDS_TYPE.getStringValue()))
        {
            mChoiceType = MessageEnum.ChoiceMemberType.ADD_FRIENDS_TYPE;
            String contatcs_address = getString(R.string.contatcs_address);
            //只显示通讯录
            for (int i = 0; i < data.size(); i++)
            {
                if (data.get(i).get("name").equals(contatcs_address))
                {
                    newdata.add(data.get(i));
                    // The break keeps at most one address book row, even if the label appears more
                    // than once.
                    break;
                }
            }

        }
        mContactsView.getHeadListView().setHeadViewData(newdata);
        // Must run after the arguments are read, because the top bar uses mBackButtonDesc and
        // mTitle.
        initTopBar();

        //列表填充
        if (mChoiceType == MessageEnum.ChoiceMemberType.SEND_TYPE)
        {
            // Only forwarding shows the friend list under the head rows. The add-friend screen
            // shows just the address book entry and search.
            isLoginedLoadFriendsList(this.getActivity());
            mContactsView.setListViewData();
        }
        mContactsView.setIsHomeFragment(false);


    }

    /**
     * Left button shows the back text and arrow, and the middle shows the title. The right side
     * uses the search icon, which onClick handles.
     */
    public void initTopBar()
    {
        mContactsView.getTab_contact_topbar().initView(mBackButtonDesc, R.drawable.public_topbar_back_arrow, 0, mTitle, "",
                R.drawable.search_bar_btn, 0);
    }

    @Override
    public void initListener()
    {
        mContactsView.setListener(this);
        mContactsView.getHeadListView().setCallBack(onHeadItemClickCallback);
        mContactsView.setOnListItemClickCallback(onListItemClickCallback);
        mContactsView.getTab_contact_topbar().getLeft_btn().setOnClickListener(this);

    }

    /**
     * 设置新数据 ，覆盖父类
     * 如果是添加朋友进来的就不需要获取网络数据
     */
    @Override
    protected void setNewData()
    {
        // Add-friend mode skips the parent's data refresh, so no friend data is loaded for it.
        // Only forwarding calls through.
        if (mChoiceType == MessageEnum.ChoiceMemberType.SEND_TYPE)
        {
            super.setNewData();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Set on every resume, not just the first, so the flag is true again after returning from
        // a child fragment.
        mIsTranslate = true;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        mIsTranslate = false;
    }

    @Override
    public void onClick(View view)
    {
        if (view == mContactsView.getTab_contact_topbar().getLeft_btn())
        {
            // 返回键
            FragmentHelper.popBackFragment(getActivity());

        } else if (view == mContactsView.getTab_contact_topbar().getRight_btn())
        {
            // 搜索
            if (mChoiceType == MessageEnum.ChoiceMemberType.ADD_FRIENDS_TYPE)
            {
                // A new popup is created on each click and kept in the field, because the
                // "searchUser" broadcast handler feeds results into whichever popup was opened
                // last.
                mAddFriendsSearchPop = new DefinedSearchPopWindow(getActivity());
                mAddFriendsSearchPop.showSoftInput();
            } else if (mChoiceType == MessageEnum.ChoiceMemberType.SEND_TYPE)
            {

                // Forwarding uses the parent's search flow instead of the add-friend popup.
                skipToPopSearch(true);
            }
        }
    }

    /*
     * 头部的通讯录或群组列表
     * 点击相应item的回调方法
     */
    CallbackInterface onHeadItemClickCallback = new CallbackInterface()
    {
        @Override
        public void onCallback(Object... args)
        {
            // The caller passes the AdapterView first and the clicked position second. The row is
            // read back through the adapter.
            AdapterView<?> parent = (AdapterView<?>) args[0];
            int position = (Integer) args[1];
            String name = ((JSONObject) parent.getAdapter().getItem(position)).getString("name");

            if (name.equals(getString(R.string.contatcs_address)))
            {

                Bundle bundle = new Bundle();
                // The current mode is passed on, so the address book screen knows whether it is
                // forwarding or adding friends.
                bundle.putString(MessageEnum.ChoiceMemberType.CHOICE_TYPE.getStringValue(), mType);
                bundle.putString(TopNavigationBarView.bound_String_backDesc, getString(R.string.addfrend));

                if (mChatEntity != null)
                {
                    // The message entity is only attached when one was supplied, so in add-friend
                    // mode the next screen gets no message.
                    bundle.putSerializable("messageEntity", mChatEntity);
                }
                // Opens in the container taken from the "resource" argument.
                FragmentHelper.showFrag(getActivity(), mBaseLayoutId, new AddressAddFriendsFragment(), bundle);
            } else if (name.equals(getResources().getString(R.string.contatcs_groupment)))
            {
                Bundle bundle = new Bundle();
                if (mChatEntity != null)
                {
                    bundle.putSerializable("messageEntity", mChatEntity);
                }

                // The group screen gets only the message entity, with no mode or back text.
                FragmentHelper.showFrag(getActivity(), mBaseLayoutId, new GroupTransmitFragment(), bundle);
            }
        }
    };

    /**
     * 右侧listview点击事件
     */
    CallbackInterface onListItemClickCallback = new CallbackInterface()
    {

        @Override
        public void onCallback(Object... args)
        {
            AdapterView<?> parent = (AdapterView<?>) args[0];
            int position = (Integer) args[1];
            PinySimpleData data = (PinySimpleData) parent.getAdapter().getItem(position);
            // No permission row means no restriction. A row blocks the action unless its talk
            // permission is exactly 1, and in that case a toast is shown and nothing else happens.
            ColleaguePermission colleaguePermission = ColleaguePermissionUtil.getColleaguePermission(data.getUserId());
            if (colleaguePermission != null)
            {
                if (colleaguePermission.getTalkPermission() != 1)
                {
                    ToastUtils.show(getContext(), getString(R.string.not_talk_permission));
                    return;
                }
            }
            // In add-friend mode, a permitted click has no further effect here.
            if (mChoiceType == MessageEnum.ChoiceMemberType.SEND_TYPE)
            {
                MessageForwardingUtil.showSendNotify(data.getText(), mChatEntity, data.getUserId(), getActivity());
            }
        }
    };

    /**
     * 点击列表回调 ，转发时提示发送给所选同事或群
     *
     * @param data 所选同事或群
     */
    @Override
    protected <T> void ChildClickSkipToOther(T data)
    {
        // Colleagues and groups both lead to the same send prompt: colleagues are sent with their
        // user id, groups with their group id. Any other type is ignored, and nothing happens
        // outside forwarding mode.
        if (data instanceof Colleague)
        {
            Colleague mColleague = (Colleague) data;
            if (mChoiceType == MessageEnum.ChoiceMemberType.SEND_TYPE)
            {
                MessageForwardingUtil.showSendNotify(mColleague.getName(), mChatEntity, mColleague.getUserId(), getActivity());
            }
        } else if (data instanceof ChatGroup)
        {
            ChatGroup mChatGroup = (ChatGroup) data;
            if (mChoiceType == MessageEnum.ChoiceMemberType.SEND_TYPE)
            {
                MessageForwardingUtil.showSendNotify(mChatGroup.getName(), mChatEntity, mChatGroup.getGroupId(), getActivity());
            }
        }

    }

    @Override
    public void getBroadcastReceiverMessage(String type, Object mode)
    {
        // The parent handles every broadcast first. This override only adds the add-friend search
        // handling.
        super.getBroadcastReceiverMessage(type, mode);
        // 添加朋友搜索框初始化成功后 设置返回的同事列表数据 并刷新列表
        if (mChoiceType == MessageEnum.ChoiceMemberType.ADD_FRIENDS_TYPE)
        {
            if (type.equals("searchUser"))
            {
                if (mode == null)
                {
                    return;
                }
                // 当前有数据源 ，且有搜索文字输入
                if (mChoiceType == MessageEnum.ChoiceMemberType.ADD_FRIENDS_TYPE && mAddFriendsSearchPop != null && mAddFriendsSearchPop.isHasSendSearch()
                        && !StringUtils.isEmpty(mAddFriendsSearchPop.getMkeyString()))
                {
                    List<Colleague> searchColleagues = (List<Colleague>) mode;
                    mAddFriendsSearchPop.refrshSearchAdapter(searchColleagues);

                    // Clearing the flag means a second "searchUser" broadcast for the same query
                    // is ignored until the popup sends a new search.
                    mAddFriendsSearchPop.setHasSendSearch(false);
                }
            }
        }

    }
}
