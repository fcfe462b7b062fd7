/*
 * Lets the user pick group members and hand the group over to them in two server steps.
 * initFragment looks up the views first, then initData parses the "members" and
 * "groupManagerMembers" arguments into a fixed manager section and an unselected member section
 * for ChatGroupSelectMemberView, and only then are listeners wired. Confirming joins the chosen
 * user ids and sends an add-admin socket message. Its "addGroupAdmin" broadcast reply triggers a
 * quit-group message, and the "quitGroup" reply either toasts failure or closes the chat, clears
 * the group from other screens and local storage, and finishes the activity. mProgressHUD, shown
 * on confirm, is closed by the reply that ends the flow.
 */
package com.ixlaren.ui.contacts.fragment.group;

import android.os.Bundle;
import android.view.View;

import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.base.MyBaseFragment;
import com.ixlaren.business.db.util.ChatGroupUtil;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.memobile.MainFragmentActivity;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.chat.view.ChatGroupSelectMemberView;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.bean.MembersBean;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.HttpMessageUtil;
import com.ixlaren.util.SocketMessageUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupTransferSelectMemberFragment extends MyBaseFragment implements View.OnClickListener {
    private TopNavigationBarView mTopbar;
    /**
     * Managers parsed from the "groupManagerMembers" argument; each is marked fixed and shown in
     * the first section.
     */
    private List<MembersBean> mManagerList;
    /**
     * All members parsed from the "members" argument; each starts unselected and forms the second
     * section only when the list is non-empty.
     */
    private List<MembersBean> mAllMembersList;
    private String backButtonDesc;
    /**
     * Section titles, index-aligned with mMemberDataList: index 0 is the manager section and index
     * 1, if present, the member section.
     */
    private ArrayList<String> mTitleList;
    private List<List<MembersBean>> mMemberDataList;
    private ChatGroupSelectMemberView mSelectMemberView;
    private String mGroupId;
    /**
     * From the "isManager" argument; it is passed to the select view, and when false the confirm
     * text is blanked.
     */
    private boolean mIsManager;
    /**
     * Created only when onClick sends the add-admin request; either broadcast reply may dismiss
     * it, hence the null checks there.
     */
    private ProgressHUD mProgressHUD;

    @Override
    public int getLayoutResId() {
        return R.layout.tab_contacts_groupment_transfer;
    }

    @Override
    public void initFragment() {
        // Order matters: initData writes into mTopbar and mSelectMemberView, which initUIView
        // looks up first.
        initUIView();
        initData();
        initListener();
    }

    @Override
    public void initUIView() {
        mSelectMemberView = (ChatGroupSelectMemberView) getViewById(R.id.lv_transfer);
        mTopbar = (TopNavigationBarView) getViewById(R.id.add_manager_topbar);
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();

        if (bundle != null) {
            backButtonDesc = bundle.getString(TopNavigationBarView.bound_String_backDesc);
        }

        mTopbar.initView(backButtonDesc, R.drawable.public_topbar_back_arrow, 0, getResources().getString(
                R.string.select_transfer), getResources().getString(R.string.confirm), 0, 0);

        // Both strings use the "userId@name;userId@name" form that getMembers parses.
        String members = bundle.getString("members");
        String groupManagerMembers = bundle.getString("groupManagerMembers");
        mIsManager = bundle.getBoolean("isManager");

        if (!mIsManager) {
            mTopbar.getRight_btn().setRightText("");
        }

        mGroupId = bundle.getString("groupId");
        // 获取所有成员
        mAllMembersList = getMembers(members);
        // 已选择的管理员
        mManagerList = getMembers(groupManagerMembers);

        // 初始化选中状态
        if (mAllMembersList != null) {
            // Every member starts unchosen, so getUserId sees only what the user ticks.
            for (int i = 0; i < mAllMembersList.size(); i++) {
                mAllMembersList.get(i).setSelected(false);
            }
        }

        if (mManagerList != null) {
            for (int i = 0; i < mManagerList.size(); i++) {
                // Manager beans are separate objects from those in mAllMembersList, so marking
                // them fixed leaves the member section unchanged.
                mManagerList.get(i).setFixed(true);
            }
        }

        // Must run before initdata, since it builds mTitleList and mMemberDataList, which the view
        // consumes.
        getSearchData();
        mSelectMemberView.initdata(mTitleList, mMemberDataList, mIsManager);
    }

    /**
     * 将 "userId@name;userId@name" 格式的字符串解析为成员列表
     */
    private List<MembersBean> getMembers(String members) {
        // Never returns null: null or empty input gives an empty list. "u1@Ann;u2@Bob" yields two
        // beans (u1/Ann, u2/Bob). An entry without "@", such as "u3", still adds a bean whose id
        // and name stay unset. For "u4@A@B" only "u4" and "A" are used.
        List<MembersBean> membersArray = new ArrayList<MembersBean>();
        if (members != null && !members.equals("")) {
            String[] managers = members.split(";");
            for (String manager : managers) {
                MembersBean mGroupMembersMap = new MembersBean();
                String[] m = manager.split("@");
                if (m != null && m.length > 1) {
                    mGroupMembersMap.setUserId(m[0]);
                    mGroupMembersMap.setName(m[1]);
                }
                membersArray.add(mGroupMembersMap);
            }
        }

        return membersArray;
    }

    public void getSearchData() {
        mTitleList = new ArrayList<String>();
        mMemberDataList = new ArrayList<List<MembersBean>>();
        // The manager section is always added, even when its list is empty.
        mTitleList.add("管理员");
        mMemberDataList.add(mManagerList);

        if (mAllMembersList != null) {
            // With no members to choose from, the confirm text is blanked.
            if (mAllMembersList.size() > 0) {
                mTitleList.add("群成员");
                mMemberDataList.add(mAllMembersList);
            } else {
                mTopbar.getRight_btn().setRightText("");
            }
        } else {
            mTopbar.getRight_btn().setRightText("");
        }
    }

    @Override
    public void initListener() {
        mTopbar.getLeft_btn().setOnClickListener(this);
        mTopbar.getRight_btn().setOnClickListener(this);
        mSelectMemberView.initListener(this);
    }

    @Override
    public void getBroadcastReceiverMessage(String type, Object mode) {
        // When step one of the transfer succeeds (code "0000"), the user quits the group. On any
        // other reply, or without a connection, the progress shown in onClick is closed and the
        // transfer reported as failed.
        if (type.equals("addGroupAdmin")) {
            // 通知服务端离开群
            boolean isAdminOk = mode instanceof BaseReceiveMode
                    && "0000".equals(((BaseReceiveMode) mode).getCode());
            // The connection is checked only after the add-admin reply succeeded, because &&
            // short-circuits.
            boolean isConnectOk = isAdminOk && HttpMessageUtil.checkConnect(getActivity(), true);
            if (isConnectOk) {
                // Second step of the transfer; its reply arrives as the "quitGroup" broadcast
                // handled below.
                SocketMessageUtil.sendQuitGroupMessage(mGroupId);
            } else {
                if (mProgressHUD != null) {
                    mProgressHUD.dismiss();
                }
                ToastUtils.show(getActivity(), "转让失败!");
            }
        }
        if (type.equals("quitGroup")) {
            if (mProgressHUD != null) {
                mProgressHUD.dismiss();
            }
            if (mode != null && mode instanceof BaseReceiveMode) {
                BaseReceiveMode mdata = (BaseReceiveMode) mode;
                if (mdata.getCode() != null && mdata.getCode().equals("0000")) {
                    // On success, broadcasts keyed by mGroupId tell other screens to close the
                    // chat, drop the recent-message entry and remove the group from the list, and
                    // then the local chat group record is deleted.
                    ToastUtils.show(getActivity(), "转让成功!");

                    // 关闭聊天页面
                    BusinessBroadcastUtils.sendBroadcast(getActivity(),
                                                         MessageEnum.ChatEnum.TYPE_CLOSE.getStringValue(),
                                                         null);
                    // 删除最近信息
                    BusinessBroadcastUtils.sendBroadcast(getActivity(),
                                                         MessageEnum.RecentMessageEnum.TYPE_DELETE_MESSAGE.getStringValue(),
                                                         mGroupId);

                    // 删除群列表中数据
                    BusinessBroadcastUtils.sendBroadcast(getActivity(),
                                                         MessageEnum.GroupMent.REMOVE_GROUP_ITEM_BY_ID.getStringValue(),
                                                         mGroupId);

                    // 删除讨论组信息
                    ChatGroupUtil.deleteOneChatGroup(mGroupId);
                    // The static tab index is reset to 0 before the hosting activity is finished.
                    MainFragmentActivity.m_setCurrentItem = 0;
                    getActivity().finish();
                } else {
                    ToastUtils.show(getActivity(), "转让失败!");
                }
            } else {
                ToastUtils.show(getActivity(), "转让失败!");
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mTopbar.getLeft_btn()) {
            FragmentHelper.popBackFragment(getActivity());
        } else if (view == mTopbar.getRight_btn()) {
            // Joined from the view's chosen members; an empty string means nothing was chosen.
            String userIds = getUserId();
            if (userIds.trim().length() > 0) {
                boolean isConnectOk = HttpMessageUtil.checkConnect(getActivity(), true);
                // Without a connection nothing is sent and no progress is shown.
                if (isConnectOk) {
                    mProgressHUD = ProgressHUD.show(getActivity(), "", false, true, null, null);
                    // First step: all chosen ids go in one add-admin request, and its reply
                    // arrives as the "addGroupAdmin" broadcast.
                    SocketMessageUtil.sendAddGroupAdminMessage(mGroupId, userIds);
                }
            } else {
                ToastUtils.show(getActivity(), "请选择人员！");
            }
        }
    }

    private String getUserId() {
        // Builds a comma-separated id list with no trailing comma: chosen u1 and u2 give "u1,u2",
        // and none gives "".
        StringBuffer sb = new StringBuffer();
        List<MembersBean> choicerMembersList = mSelectMemberView.getChoiceMember();
        for (int i = 0; i < choicerMembersList.size(); i++) {
            String userId = choicerMembersList.get(i).getUserId();
            sb.append(userId);
            if (i != choicerMembersList.size() - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
