/*
 * Shows a group's current admins and manages removing and adding them. The admin list comes from
 * the managers string (userId@name;userId@name) in the arguments, parsed by
 * ManageGroupMemberUtil.getMembers. A long press on any admin other than the current user opens a
 * delete dialog that sends a remove request over the socket. A tap opens that person's profile.
 * The add row opens GroupAdminSelectFragment with the current managers and members strings. The
 * "addGroupAdmin" broadcast and a successful "removeGroupAdmin" broadcast reload both strings from
 * the stored ChatGroup and redraw the list, so they stay current for the next add.
 */
package com.ixlaren.ui.contacts.fragment.group;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.system.NetWorkUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.chat.view.SelectItemListView;
import com.android.miracle.widget.dialog.ChatBaseDialog;
import com.ixlaren.base.MyBaseFragment;
import com.ixlaren.business.db.tables.ChatGroup;
import com.ixlaren.business.db.tables.RelationColleague;
import com.ixlaren.business.db.util.ChatGroupUtil;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.db.util.RelationColleagueUtil;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.groupchat.creategroup.ReceiveGroupMembersData;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.fragment.group.view.GroupAdminSettingView;
import com.ixlaren.ui.contacts.util.ManageGroupMemberUtil;
import com.ixlaren.ui.my.fragment.PersonInformationFragment;
import com.ixlaren.util.SocketMessageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 群管理员设置页面
 */
public class GroupAdminSettingFragment<T> extends MyBaseFragment implements
        View.OnClickListener {

    /**
     * Bundle keys shared with GroupAdminSelectFragment, which reads the same two strings.
     */
    public final static String String_Members = "members";
    public final static String String_GroupManagerMembers = "groupManagerMembers";

    GroupAdminSettingView mSettingView;

    private String mGroupId;

    private String mBackButtonDesc;

    //群管理员属性字段  格式为 userId@名字;userId@名字
    private String mGroupManagerMemberString;

    //群成员属性字段
    private String mMemberMemberString;

    /**
     * Kept as a field so the delete click handler can dismiss it. It is created before show, so it
     * exists by the time the handler can run.
     */
    protected ChatBaseDialog mDialogReq;

    @Override
    protected View getRootView() {
        mSettingView = new GroupAdminSettingView(getActivity());
        return mSettingView;
    }

    @Override
    public void initFragment() {
        initData();
        initListener();
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mBackButtonDesc = bundle.getString(TopNavigationBarView.bound_String_backDesc);
        }
        mSettingView.mTopbar.initView(mBackButtonDesc, R.drawable.public_topbar_back_arrow, 0,
                getResources().getString(R.string.set_chat_group_admin), "", 0, 0);

        // Initial values come from the arguments; later broadcasts overwrite both strings from the
        // database.
        mGroupManagerMemberString = bundle.getString(String_GroupManagerMembers);

        mMemberMemberString = bundle.getString(String_Members);

        mGroupId = bundle.getString("groupId");

        List<ReceiveGroupMembersData> managerLists = ManageGroupMemberUtil.getMembers(mGroupManagerMemberString);

        mSettingView.initData(managerLists);
    }

    @Override
    public void initListener() {
        mSettingView.initListener(this);
        mSettingView.mAdminListView
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   View view, int position, long id) {

                        // The position indexes the adapter's data directly, so the row maps to the
                        // admin bean at the same index.
                        final ReceiveGroupMembersData data = (ReceiveGroupMembersData) mSettingView.mAdminAdapter
                                .getDatas().get(position);

                        final String deleteMangerId = data.getUserId();
                        String userId = ColleagueUtil.getUserInfo(getActivity()).getUserId();
                        // The current user's own admin entry opens no dialog, so this page cannot
                        // remove it.
                        if (!userId.equals(deleteMangerId)) {
                            SelectItemListView parentView = new SelectItemListView(
                                    getActivity());

                            ArrayList<String> arrayList = new ArrayList<String>();
                            arrayList.add(getResources()
                                    .getString(R.string.delete));
                            ArrayList<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();
                            View.OnClickListener OnclickListener1 = new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    // 当手机网络不好的时候
                                    boolean isNetWorkOk = NetWorkUtils
                                            .getInstance(getActivity())
                                            .isConnected();
                                    // When offline, the dialog closes with a network error toast
                                    // and nothing is sent.
                                    if (!isNetWorkOk) {

                                        mDialogReq.dismiss();
                                        ToastUtils.show(getActivity(),
                                                getResources()
                                                        .getString(
                                                                R.string.network_error));

                                    } else {
                                        // The list is not changed here; it only updates when the
                                        // removeGroupAdmin response broadcast arrives with code
                                        // "0000".
                                        SocketMessageUtil
                                                .sendRemoveGroupAdminMessage(
                                                        mGroupId, deleteMangerId);
                                        mDialogReq.dismiss();

                                    }

                                }

                            };

                            listeners.add(OnclickListener1);

                            parentView.addSelectItem(arrayList, listeners);


                            mDialogReq = new ChatBaseDialog(getActivity(), true, true);
                            mDialogReq.setBodyView(parentView);
                            mDialogReq.setTitleVisible(View.GONE);
                            mDialogReq.setOKVisible(View.GONE);
                            mDialogReq.setCancelVisible(View.GONE);
                            mDialogReq.setLineVisible(View.GONE);

                            mDialogReq.show();

                        }

                        // Returning true consumes the long press, including for the user's own
                        // row, so the item click listener does not also fire.
                        return true;
                    }
                });
        mSettingView.mAdminListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        final ReceiveGroupMembersData data = (ReceiveGroupMembersData) mSettingView.mAdminAdapter
                                .getDatas().get(position);

                        String showMangerId = data.getUserId();

                        toPersonPage(showMangerId);
                    }
                });
    }

    @Override
    public void getBroadcastReceiverMessage(String type, Object mode) {
        // The admin list is reloaded from the stored group on any addGroupAdmin broadcast,
        // whatever its mode or code.
        if (type.equals("addGroupAdmin")) {
            updateDataBaseMemberManagers();
            List<ReceiveGroupMembersData> managerLists = ManageGroupMemberUtil.getMembers(mGroupManagerMemberString);
            mSettingView.setAdminListData(managerLists);
        } else if (type.equals("modHead")) {
            mSettingView.refreshList();
        } else if (type.equals("removeGroupAdmin")) {
            if (mode != null) {
                BaseReceiveMode mReceiveMode = (BaseReceiveMode) mode;
                String responseCode = mReceiveMode.getCode();
                if (mReceiveMode.getAction().equals("response")) {
                    // On success, the stored group is reread before parsing, so the list shows the
                    // removal. On failure, the server message is shown and the list stays as it
                    // was.
                    if (StringUtils.isNotEmpty(responseCode) && responseCode.equals("0000")) {
                        updateDataBaseMemberManagers();
                        List<ReceiveGroupMembersData> managerLists = ManageGroupMemberUtil.getMembers(mGroupManagerMemberString);
                        mSettingView.setAdminListData(managerLists);
                    } else {
                        ToastUtils.show(getActivity(), mReceiveMode.getMsg());
                    }
                }
            }
        }
    }

    /***
     * 更新群资料
     */
    public void updateDataBaseMemberManagers() {

        // Both strings are replaced from the stored group, so a later add navigation forwards the
        // current admins and members.
        ChatGroup mChatGroup = ChatGroupUtil.getOneChatGroup(mGroupId);

        mGroupManagerMemberString = mChatGroup.getManagers();

        mMemberMemberString = mChatGroup.getMembers();

    }


    @Override
    public void onClick(View view) {

        if (view == mSettingView.mTopbar.getLeft_btn()) {// 返回

            FragmentHelper.popBackFragment(getActivity());

        } else if (view == mSettingView.mAddAdminLayout) {// 添加群管理员

            // Reuses and changes this fragment's own arguments bundle, so the existing groupId and
            // back description carry over next to the refreshed strings.
            Bundle bundle = getArguments();
            bundle.putString(String_GroupManagerMembers,
                    mGroupManagerMemberString);
            bundle.putString(String_Members, mMemberMemberString);
            FragmentHelper.showFrag(getActivity(),
                    R.id.chart_fragment_layout, new GroupAdminSelectFragment<Object>(), bundle);
        }

    }

    private void toPersonPage(String userId) {
        if (userId != null) {
            RelationColleague relationColleague = RelationColleagueUtil.getRelationColleague(userId);
            // A relation of 0 is sent when no RelationColleague record exists for this user id.
            int relation = 0;
            if (relationColleague != null) {
                relation = relationColleague.getRelation();
            }

            Bundle bundle = new Bundle();
            bundle.putString("userId", userId);
            bundle.putString("backDesc", getString(R.string.back));
            bundle.putInt("relation", relation);

            FragmentHelper.showFrag(getActivity(), R.id.chart_fragment_layout, new PersonInformationFragment(), bundle);
        }
    }
}
