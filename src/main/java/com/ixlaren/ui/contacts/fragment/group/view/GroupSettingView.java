/*
 * Backs a group chat settings screen. It loads the group row from the local store, shows the name,
 * intro and switch states, and fills a member grid of at most six entries with managers first. The
 * constructor prepares the lists and the adapter, and initData must run next: it renders from
 * local data and, when connected, sends two group queries. Server results come back in through the
 * public methods setData, checkMd5Changed and initChildData. Member sets are kept as strings in
 * the form userId@name joined by ";". reInitView switches between the manager and member layouts,
 * and a system group hides most sections.
 */
package com.ixlaren.ui.contacts.fragment.group.view;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.chat.view.BottomSelectView;
import com.android.miracle.chat.view.MultiSelectButtonItemView;
import com.android.miracle.widget.dialog.ChatBaseDialog;
import com.ixlaren.business.db.tables.ChatGroup;
import com.ixlaren.business.db.tables.ChatSetting;
import com.ixlaren.business.db.util.ChatGroupUtil;
import com.ixlaren.business.db.util.ChatSettingUtil;
import com.ixlaren.business.db.util.ChatUtil;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.business.message.receive.groupchat.creategroup.ReceiveGroupMembersData;
import com.ixlaren.business.message.receive.groupchat.querygroup.ReceiveQueryGroupData;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.adapter.MemberAdapter;
import com.ixlaren.ui.contacts.bean.MembersBean;
import com.ixlaren.ui.contacts.fragment.group.GroupTransferSelectMemberFragment;
import com.ixlaren.ui.contacts.util.GroupSettingUtil;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.ConfigUtil;
import com.ixlaren.util.HttpMessageUtil;
import com.ixlaren.util.SocketMessageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群聊设置
 */
public class GroupSettingView extends GroupSettingItemView implements View.OnClickListener {
    /**
     * Set only in initData and used as the key for the chat setting lookup, the group row update,
     * clearing history and the transfer bundle.
     */
    private String mGroupId;
    /**
     * Filled from the row's members column in initData, then replaced with the non-manager members
     * only by getMemberFromDataBase, initChildData and updateDataBaseMemberManagers.
     */
    private String mDbGroupMembersString;
    /**
     * Stored member md5, sent as the memberMd5 argument of the second query in initData.
     */
    private String mDbmemberMd5String;
    private String mDbMemberManagersString;
    /**
     * Package-visible and reset to false at the start of every reInitView call.
     */
    boolean mIsManager = false;
    /**
     * Total member count, managers included, shown in the count label.
     */
    private int mMembersCount;
    private List<MembersBean> mMembersManagersList;
    private List<MembersBean> mAllMembersList;
    private List<MembersBean> mNormelMembersList;
    /**
     * Same list instance the adapter was built with. The loading loops stop adding once it holds
     * six entries, managers first.
     */
    private List<MembersBean> mMemberDataList;
    private ChatBaseDialog mTransferDialog;
    private FragmentActivity mBaseActivity;
    private CallbackInterface mDissolutionCallBack;
    private UserInfo mUserInfo;
    private MemberAdapter mMemberAdapter;
    /**
     * Built on the first showCleanWarnDialog call and reused after that.
     */
    ChatBaseDialog cleanHistoryDialog;
    private String mGroupNameString;
    /**
     * Only a system value of 0 or 1 changes this flag, so any other value keeps its previous
     * state.
     */
    private boolean mIsSystem;

    public GroupSettingView(Context context) {
        this(context, null);
    }

    public GroupSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * setItemViewData must run first so the adapter and lists exist before any data loads. The
     * cast means the view must be hosted by a FragmentActivity, otherwise a ClassCastException is
     * thrown.
     */
    private void initView() {
        setItemViewData();
        ((FragmentActivity) getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mUserInfo = ColleagueUtil.getUserInfo(getContext());
        getTop_bar_view().initView(getContext().getString(R.string.back), R.drawable.public_topbar_back_arrow, 0, getResources().getString(R.string.chat_setting), "", 0, 0);
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public String getDataBaseGroupMembers() {
        return mDbGroupMembersString;
    }

    public String getChatGroupName() {
        return mGroupNameString;
    }

    /**
     * A missing row is replaced with an empty ChatGroup, so the getters below return defaults
     * instead of failing. Both branches render local data. Only the connected branch also queries
     * the server.
     */
    public void initData(String groupId, String backDesc) {
        mBaseActivity = (FragmentActivity) getContext();
        mGroupId = groupId;
        ChatGroup mChatGroup = ChatGroupUtil.getOneChatGroup(groupId);
        if (mChatGroup == null) {
            mChatGroup = new ChatGroup();
        }
        mGroupNameString = mChatGroup.getName();
        String md5 = null;
        if (mChatGroup != null) {
            mDbGroupMembersString = mChatGroup.getMembers();
            mDbmemberMd5String = mChatGroup.getMemberMd5();
            mDbMemberManagersString = mChatGroup.getManagers();
            md5 = mChatGroup.getMd5();
            // Maps the system column to mIsSystem, which reInitView (called from
            // getMemberFromDataBase) reads. That is why this step comes before the render calls.
            int system = mChatGroup.getSystem();
            if (system == 0) {
                mIsSystem = false;
            } else if (system == 1) {
                mIsSystem = true;
            }
        }
        boolean isConnected = HttpMessageUtil.checkConnect(getContext(), false);
        if (isConnected) {
            setData(mChatGroup);
            getMemberFromDataBase();
            // The first query carries only the group md5 and the second only the member md5. The
            // other md5 arguments are null.
            sendQueryGroupMessage(groupId, md5, null, null);
            sendQueryGroupMessage(groupId, null, mDbmemberMd5String, null);
        } else {
            setData(mChatGroup);
            getMemberFromDataBase();
        }
    }

    public void sendQueryGroupMessage(String groupId, String md5, String memberMd5, String headMd5) {
        SocketMessageUtil.sendQueryGroupMessage(groupId, md5, memberMd5, headMd5);
    }

    public void initListener(OnClickListener l) {
        getTop_bar_view().getLeft_btn().setOnClickListener(l);
        getChat_history_itemview().setOnClickListener(l);
        getAnnouncementItemview().setOnClickListener(l);
        getGroup_name_itemview().setOnClickListener(l);
        getGroup_setting_add_member_layout().setOnClickListener(l);
        getChatCleanHistoryItemView().setOnClickListener(l);
        getDissolution_group().image_text_btn.setOnClickListener(l);
        getChatHistoryPhotoItemview().setOnClickListener(l);
        getChat_groupsetting_members_layout().setOnClickListener(l);
        getExit_group().image_text_btn.setOnClickListener(l);
    }

    public String getDataBaseMemberManagers() {
        return mDbMemberManagersString;
    }

    /**
     * Takes a ChatGroup or a ReceiveQueryGroupData. Any other type leaves the name null and the
     * notice empty, but still applies the stored chat settings.
     */
    @SuppressWarnings("unchecked")
    public <T> void setData(T mData) {
        String name = null;
        String notice = "";
        boolean isdisturb = true;
        if (mData instanceof ChatGroup) {
            if (mData != null) {
                name = ((ChatGroup) mData).getName();
                notice = ((ChatGroup) mData).getIntro();
            }
        } else if (mData instanceof ReceiveQueryGroupData) {
            if (mData != null) {
                name = ((ReceiveQueryGroupData) mData).getName();
                notice = ((ReceiveQueryGroupData) mData).getIntro();
            }
        }
        ChatSetting mChatSetting = ChatSettingUtil.getChatSetting(mGroupId);
        int disturb = 0;
        int top = -1;
        int fixed = 0;
        boolean isfixed = false;
        boolean istop = false;
        if (mChatSetting != null) {
            disturb = mChatSetting.getNoDisturb();
            fixed = mChatSetting.getFixed();
            // setTop is a string parsed as an int: "3" turns the switch on, "0" leaves it off, and
            // a non-numeric or null value throws NumberFormatException.
            top = Integer.parseInt(mChatSetting.getSetTop());
            if (fixed == 1) {
                isfixed = true;
            }
            if (top > 0) {
                istop = true;
            }
        }
        // The no-disturb button gets the inverse of the stored flag: noDisturb 1 gives false, and
        // 0 or a missing setting gives true.
        if (disturb == 1) {
            isdisturb = false;
        }
        int gray = getResources().getColor(R.color.personmessge_txtview_color);
        getNameMsgTextView().setText(name);
        getNameMsgTextView().setTextColor(gray);
        getAnnouncementMsgTextView().setText(notice);
        getAnnouncementMsgTextView().setTextColor(gray);
        getNodisturbCheckButton().setCheckState(isdisturb);
        getGroupFixedCheckButton().setCheckState(isfixed);
        getTopDisplayCheckButton().setCheckState(istop);
    }

    /**
     * The adapter holds mMemberDataList, so later additions to that list reach the grid once
     * adapter.setData is called.
     */
    private void setItemViewData() {
        mMemberDataList = new ArrayList<>();
        mMembersManagersList = new ArrayList<>();
        mNormelMembersList = new ArrayList<>();
        mAllMembersList = new ArrayList<>();
        mMemberAdapter = new MemberAdapter<MembersBean>(getContext(), mMemberDataList);
        getMemberGrid().setAdapter(mMemberAdapter);
    }

    public void checkMemberMd5Changed(String nowMemberMd5) {
        if (mDbmemberMd5String != null && nowMemberMd5 != null) {
            if (!nowMemberMd5.equals(mDbmemberMd5String)) {
            }
        }
    }

    /**
     * Fills the grid from local strings. Managers go in first, then members not found in the
     * manager list, until six entries are shown. For example, 2 managers among 10 members show
     * both managers plus 4 others, and the count label reads 10. The contains test depends on
     * MembersBean equality.
     */
    private void getMemberFromDataBase() {
        List<MembersBean> allDataBaseGroupMembersList = GroupSettingUtil.getMembersList(mDbGroupMembersString);
        List<MembersBean> membersListDetachManager = new ArrayList<MembersBean>();
        mMembersManagersList = GroupSettingUtil.getMembersList(mDbMemberManagersString);
        for (int i = 0; i < mMembersManagersList.size(); i++) {
            if (mMemberDataList.size() == 6) {
                break;
            }
            mMemberDataList.add(mMembersManagersList.get(i));
        }
        for (int i = 0; i < allDataBaseGroupMembersList.size(); i++) {
            MembersBean membersbean = allDataBaseGroupMembersList.get(i);
            // Icon URLs are set here only on beans from the full members list.
            String icon = ConfigUtil.getUserIdImgUrl(true, membersbean.getUserId());
            membersbean.setIcon(icon);
            if (!mMembersManagersList.contains(membersbean)) {
                membersListDetachManager.add(membersbean);
            }
        }
        for (int i = 0; i < membersListDetachManager.size(); i++) {
            if (mMemberDataList.size() == 6) {
                break;
            }
            mMemberDataList.add(membersListDetachManager.get(i));
        }
        // From here on the field holds non-managers only, which is what showDialog passes as
        // "members".
        mDbGroupMembersString = getStringMembers(membersListDetachManager);
        mMemberAdapter.setData(mMemberDataList);
        mMembersCount = allDataBaseGroupMembersList.size();
        reInitView();
    }

    /**
     * Re-renders from the stored row only when both md5 values are non-null and equal. It returns
     * false on every path.
     */
    public boolean checkMd5Changed(String groupId, String nowMd5) {
        ChatGroup mChatGroup = ChatGroupUtil.getOneChatGroup(groupId);
        if (mChatGroup != null) {
            String oldMd5 = mChatGroup.getMd5();
            if (oldMd5 != null && nowMd5 != null) {
                if (nowMd5.equals(oldMd5)) {
                    setData(mChatGroup);
                }
            }
        }
        return false;
    }

    /**
     * Rebuilds all member lists from a server member array and refreshes the view. It then writes
     * members, managers and the member md5 back to the group row.
     */
    public void initChildData(JSONArray members, String memberMd5) {
        // Clearing first keeps a repeated server reply from appending duplicates, and lets the
        // six-entry cap start from zero.
        mMemberDataList.clear();
        mNormelMembersList.clear();
        mMembersManagersList.clear();
        mAllMembersList.clear();
        // Must come before reInitView, which reads the refreshed manager list to decide manager
        // mode.
        getMemberGridViewData(members);
        reInitView();
        // The in-memory member string excludes managers, but the "members" column written below
        // holds everyone. The memberMd5 column receives the member md5.
        mDbGroupMembersString = getStringMembers(mNormelMembersList);
        mDbMemberManagersString = getStringMembers(mMembersManagersList);
        String allDataBaseGroupMembers = getStringMembers(mAllMembersList);
        ContentValues cv = new ContentValues();
        cv.put("members", allDataBaseGroupMembers);
        cv.put("managers", mDbMemberManagersString);
        cv.put("memberMd5", memberMd5);
        ChatGroupUtil.updateOneGroupment(mGroupId, cv);
    }

    /**
     * Each array element is cast to JSONObject and mapped to ReceiveGroupMembersData. Role "1"
     * marks a manager and every other role counts as a normal member, while all members also go
     * into mAllMembersList. A null role throws NullPointerException.
     */
    private void getMemberGridViewData(JSONArray members) {
        for (int i = 0; i < members.size(); i++) {
            JSONObject membersobj = (JSONObject) members.get(i);
            ReceiveGroupMembersData membersData = JSON.toJavaObject(membersobj, ReceiveGroupMembersData.class);
            String icon = ConfigUtil.getUserIdImgUrl(true, membersData.getUserId());
            MembersBean membersBean = setMembersBean(membersData.getName(), membersData.getUserId(), icon, false);
            if (membersData.getRole().equals("1")) {
                mMembersManagersList.add(membersBean);
            } else {
                mNormelMembersList.add(membersBean);
            }
            mAllMembersList.add(membersBean);
        }
        for (int i = 0; i < mMembersManagersList.size(); i++) {
            if (mMemberDataList.size() == 6) {
                break;
            }
            mMemberDataList.add(mMembersManagersList.get(i));
        }
        for (int i = 0; i < mNormelMembersList.size(); i++) {
            if (mMemberDataList.size() == 6) {
                break;
            }
            mMemberDataList.add(mNormelMembersList.get(i));
        }
        // The count comes from the raw array size, not from the six-entry grid list.
        mMembersCount = members.size();
        mMemberAdapter.setData(mMemberDataList);
    }

    /**
     * Builds a bean from the given fields. The two loaders pass isdelete as false.
     */
    public MembersBean setMembersBean(String name, String userId, String icon, boolean isdelete) {
        MembersBean membersBean = new MembersBean();
        membersBean.setName(name);
        membersBean.setUserId(userId);
        membersBean.setIcon(icon);
        membersBean.setIsdelete(isdelete);
        return membersBean;
    }

    /**
     * For members (u1, Ann) and (u2, Bob) the result is "u1@Ann;u2@Bob". There is no trailing
     * separator, and an empty list gives "".
     */
    private String getStringMembers(List<MembersBean> groupMembersList) {
        StringBuffer manager = new StringBuffer();
        for (int i = 0; i < groupMembersList.size(); i++) {
            manager.append(groupMembersList.get(i).getUserId());
            manager.append("@");
            manager.append(groupMembersList.get(i).getName());
            if (i != groupMembersList.size() - 1) {
                manager.append(";");
            }
        }
        return manager.toString();
    }

    /**
     * Compares each manager's userId with BusinessBroadcastUtils.USER_VALUE_USER_ID, skipping null
     * ids, and then sets visibility for the chosen role.
     */
    private void reInitView() {
        mIsManager = false;
        if (mMembersManagersList != null) {
            for (int i = 0; i < mMembersManagersList.size(); i++) {
                String userId = mMembersManagersList.get(i).getUserId();
                if (userId != null) {
                    if (userId.equals(BusinessBroadcastUtils.USER_VALUE_USER_ID)) {
                        // Recomputed on every reload, so the view is in manager mode only while
                        // the current user is among the managers.
                        mIsManager = true;
                        break;
                    }
                }
            }
        }
        if (mIsManager) {
            getNameMsgTextView().setVisibility(VISIBLE);
            getAnnouncementMsgTextView().setVisibility(VISIBLE);
            getExit_group_layout().setVisibility(VISIBLE);
            getDissolution_group().setVisibility(VISIBLE);
            getGroup_setting_add_member_layout().setVisibility(VISIBLE);
            getTopDisplayCheckButton().setChangeable(true);
            getGroupFixedCheckButton().setChangeable(true);
            // A manager sees the exit button only while exactly one manager exists. With several
            // managers it stays hidden.
            if (mMembersManagersList.size() == 1) {
                getExit_group().setVisibility(VISIBLE);
            } else {
                getExit_group().setVisibility(GONE);
            }
            getChat_group_manager_itemview().setVisibility(VISIBLE);
        } else {
            getNameMsgTextView().setVisibility(VISIBLE);
            getAnnouncementMsgTextView().setVisibility(VISIBLE);
            getGroup_setting_add_member_layout().setVisibility(GONE);
            getExit_group_layout().setVisibility(VISIBLE);
            getDissolution_group().setVisibility(GONE);
            getExit_group().setVisibility(VISIBLE);
            getChat_group_manager_itemview().setVisibility(GONE);
        }
        // This block runs after the role block, so for a system group its GONE settings override
        // anything the role branch made visible.
        if (mIsSystem) {
            getExit_group_layout().setVisibility(GONE);
            getChat_group_manager_itemview().setVisibility(GONE);
            getMemberGrid().setVisibility(GONE);
            getChat_groupsetting_members_layout().setVisibility(GONE);
            getGroup_name_itemview_layout().setVisibility(GONE);
            getGroup_announcement_itemview_layout().setVisibility(GONE);
            getItemview_group_fixed_layout().setVisibility(GONE);
        } else {
            getExit_group_layout().setVisibility(VISIBLE);
        }
        getGroup_name_itemview().getIntoImageView().setVisibility(View.VISIBLE);
        getAnnouncementItemview().getIntoImageView().setVisibility(View.VISIBLE);
        // Count text is mMembersCount followed by a literal suffix. It is refreshed on each
        // reInitView call.
        getGroup_member_count().setText(mMembersCount + "人");
    }



    public List<MembersBean> getMembersManagersList() {
        return mMembersManagersList;
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Built once with a single option. Only a tap whose tag equals the clear-history string calls
     * ChatUtil.cleanAllChat for this group and the current user, and the dialog closes on any tap.
     */
    public void showCleanWarnDialog() {
        if (cleanHistoryDialog == null) {
            BottomSelectView parentView = new BottomSelectView(getContext());
            List<String> names = new ArrayList<>();
            names.add(getResources().getString(R.string.clean_chat_history));
            parentView.addSelectItem(names, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag().equals(getResources().getString(R.string.clean_chat_history))) {
                        ChatUtil.cleanAllChat(mGroupId, mUserInfo.getUserId(), getContext());
                    }
                    cleanHistoryDialog.dismiss();
                }
            });
            cleanHistoryDialog = new ChatBaseDialog(getContext(), true, true);
            cleanHistoryDialog.setBodyView(parentView);
        }
        cleanHistoryDialog.showListDialog();
    }

    /**
     * Uses mBaseActivity, which only initData sets, so initData has to run before the first call.
     * The dialog and its body are built once and reused.
     */
    public void showDialog() {
        if (mTransferDialog == null) {
            mTransferDialog = new ChatBaseDialog(mBaseActivity, true, true);
            MultiSelectButtonItemView parentView = new MultiSelectButtonItemView(mBaseActivity);
            parentView.setTitle(getResources().getString(R.string.notice));
            parentView.setLeftButtonText(getResources().getString(R.string.dissolution_imediately));
            parentView.setRightButtonText(getResources().getString(R.string.manger_transfer));
            parentView.setContent(getResources().getString(R.string.group_exit_notice));
            parentView.setOnCallBack(new CallbackInterface() {
                @Override
                public void onCallback(Object... objects) {
                    mTransferDialog.dismiss();
                    // The first callback argument is a string compared with the cancel and confirm
                    // resource strings. Any other value only closes the dialog.
                    String type = (String) objects[0];
                    if (type.equals(getResources().getString(R.string.cancel))) {
                        // Calls the listener from setDissolutionListener with the dissolve
                        // button's text, so that listener must be set before this choice is made.
                        mDissolutionCallBack.onCallback(getDissolution_group().image_text_btn.getText());
                    } else if (type.equals(getResources().getString(R.string.confirm))) {
                        Bundle bundle = new Bundle();
                        // Sends the non-manager member string, the managers string, the group id
                        // and the role flag to the transfer selection fragment.
                        bundle.putString("members", mDbGroupMembersString);
                        bundle.putString("groupManagerMembers", mDbMemberManagersString);
                        bundle.putString("groupId", mGroupId);
                        bundle.putBoolean("isManager", mIsManager);
                        bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.chat_group_settings));
                        FragmentHelper.showFrag(mBaseActivity, R.id.chart_fragment_layout, new GroupTransferSelectMemberFragment(), bundle);
                    }
                }
            });
            mTransferDialog.setBodyView(parentView);
            mTransferDialog.setTitleVisible(GONE);
            mTransferDialog.setOKVisible(GONE);
            mTransferDialog.setCancelVisible(GONE);
            mTransferDialog.setLineVisible(GONE);
        }
        mTransferDialog.show();
    }

    /**
     * Replaces the field's list reference but does not pass the new list to the adapter.
     */
    public void updateNowListData(List<MembersBean> mlistData) {
        this.mMemberDataList = mlistData;
    }

    /**
     * Re-reads the group row and rebuilds mDbGroupMembersString as members minus managers, the
     * same filter getMemberFromDataBase uses. It changes neither the grid nor the view.
     */
    public void updateDataBaseMemberManagers() {
        ChatGroup mChatGroup = ChatGroupUtil.getOneChatGroup(mGroupId);
        mDbMemberManagersString = mChatGroup.getManagers();
        mDbGroupMembersString = mChatGroup.getMembers();
        List<MembersBean> allDataBaseGroupMembersList = GroupSettingUtil.getMembersList(mDbGroupMembersString);
        List<MembersBean> dataBaseGroupMembersList = new ArrayList<MembersBean>();
        List<MembersBean> membersManagersList = GroupSettingUtil.getMembersList(mDbMemberManagersString);
        for (int i = 0; i < allDataBaseGroupMembersList.size(); i++) {
            if (!membersManagersList.contains(allDataBaseGroupMembersList.get(i))) {
                dataBaseGroupMembersList.add(allDataBaseGroupMembersList.get(i));
            }
        }
        mDbGroupMembersString = getStringMembers(dataBaseGroupMembersList);
    }

    /**
     * Reads the adapter's current entries, so it covers only the shown members. Entries with a
     * null or empty userId are skipped, and each remaining entry becomes a map with userId and
     * name keys.
     */
    public List<Map<String, Object>> getUserList() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        List<MembersBean> datas = mMemberAdapter.getDatas();
        for (int i = 0; i < datas.size(); i++) {
            if ((datas.get(i).getUserId() != null) && !datas.get(i).getUserId().equals("")) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("userId", datas.get(i).getUserId());
                map.put("name", datas.get(i).getName());
                list.add(map);
            }
        }
        return list;
    }

    public List<MembersBean> getMemberListData() {
        return mMemberDataList;
    }

    /**
     * Like updateNowListData, this swaps only the field and leaves the adapter's data untouched.
     */
    public void setMemberListData(List<MembersBean> memberListData) {
        this.mMemberDataList = memberListData;
    }

    public MemberAdapter getAdapter() {
        return mMemberAdapter;
    }

    /**
     * Needed before the cancel choice in showDialog, which calls this listener.
     */
    public void setDissolutionListener(CallbackInterface dissolutionListener) {
        this.mDissolutionCallBack = dissolutionListener;
    }

    public boolean isManager() {
        return mIsManager;
    }
}
