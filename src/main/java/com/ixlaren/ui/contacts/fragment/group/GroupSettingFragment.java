/*
 * Shows and edits one group chat's settings screen, built around a GroupSettingView that the
 * fragment creates and then wires up. The fixed, top-display and no-disturb toggles send a
 * set-group request over the socket. Each toggle also records which one is waiting in
 * mCheckBoxGroupType, and the local database is written only when the "setGroup" reply arrives in
 * getBroadcastReceiverMessage. Server replies are routed by type string to that same method, which
 * refreshes members, group name and announcement, and closes the screen after a confirmed quit or
 * dissolve. Click handling opens other screens with bundles built from the view's current data.
 * initData must run before initListener, because initListener and every handler key on mGroupId.
 */
package com.ixlaren.ui.contacts.fragment.group;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONArray;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.ActivityHelper;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.android.miracle.widget.button.CheckButton;
import com.android.miracle.widget.dialog.ChatBaseDialog;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.base.MyBaseFragment;
import com.ixlaren.business.db.tables.ChatGroup;
import com.ixlaren.business.db.tables.ChatSetting;
import com.ixlaren.business.db.util.ChatGroupUtil;
import com.ixlaren.business.db.util.ChatSettingUtil;
import com.ixlaren.business.db.util.ChatUtil;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.groupchat.querygroup.ReceiveQueryGroupData;
import com.ixlaren.business.message.send.groupchat.SetGroupMessage;
import com.ixlaren.memobile.R;
import com.ixlaren.message.LastMessageUtils;
import com.ixlaren.ui.chat.activity.ChatPhotoRecordActivity;
import com.ixlaren.ui.chat.activity.ChatRecordActivity;
import com.ixlaren.ui.chat.activity.GroupFileAct;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.activity.AddChatAct;
import com.ixlaren.ui.contacts.bean.MembersBean;
import com.ixlaren.ui.contacts.fragment.group.view.GroupSettingView;
import com.ixlaren.ui.contacts.util.GroupSettingUtil;
import com.ixlaren.ui.my.widget.imageselect.MultiImageSelectorActivity;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.HttpMessageUtil;
import com.ixlaren.util.SocketMessageUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupSettingFragment extends MyBaseFragment implements View.OnClickListener {
    /**
     * Default container id; replaced by the bound_resourceId argument in initData.
     */
    private int mFramelayoutId = R.id.main_fragment_layout;
    private GroupSettingView mSettingView;
    private ChatSetting mChatSetting;
    /**
     * Bundle key under which callers pass a container id.
     */
    public static String bound_resourceId = "resourceId";
    /**
     * Confirmation dialog for exit/dissolve, cached with the title it was built for so showDialog
     * can reuse it.
     */
    private ChatBaseDialog mCustomDialog;
    private String mCustomDialogTitle;
    /**
     * Progress indicators shown while a quit or dissolve request waits; the quitGroup and
     * removeGroup replies dismiss them.
     */
    private ProgressHUD mExitGroupProgressHUD;
    private ProgressHUD mDissolutionGroupProgressHUD;
    private String mGroupId;
    /**
     * Which toggle is waiting for the server's setGroup reply; empty means none. Only the most
     * recent toggle is kept, so a second toggle before the reply overwrites the first.
     */
    private String mCheckBoxGroupType = "";
    /**
     * Markers stored in mCheckBoxGroupType; the setGroup branch compares against them to pick what
     * to save.
     */
    private final String type_SetGroupNoDisturb = "type_nodisturb";
    private final String type_setGroupFix = "type_groupfix";
    private final String type_TopDisplay = "type_topdislplay";
    /**
     * Server/database value for no-disturb, inverted from the switch: switch on gives 0, switch
     * off gives 1.
     */
    int mDisturb;
    /**
     * Broadcast value, the inverse of mDisturb, computed in saveNodisturb: mDisturb 1 gives 0,
     * mDisturb 0 gives 1.
     */
    int mNodisturb = 0;
    /**
     * Requested toggle values, held until the setGroup reply confirms them and they are written
     * locally.
     */
    boolean mIsTopDisplay = false;
    boolean mIsGroupFix = false;

    @Override
    protected View getRootView() {
        // The view is created here and kept in mSettingView, which every other method uses.
        mSettingView = new GroupSettingView(getActivity());
        return mSettingView;
    }

    @Override
    public void initFragment() {
        initUIView();
        // Data loading and listener wiring run 500 ms later, posted on the view's queue. initData
        // comes first because initListener reads the setting row by mGroupId.
        mSettingView.postDelayed(new Runnable() {

            @Override
            public void run() {
                initData();
                initListener();
            }
        }, 500);
    }

    @Override
    public void initUIView() {

    }

    @Override
    public void initData() {
        Bundle bundle = this.getArguments();
        // The group id from the arguments; it is the key for every setting, group and message call
        // in this fragment.
        mGroupId = bundle.getString("groupId");
        mSettingView.initData(mGroupId, getString(R.string.back));
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is absent, so the default container id only
            // survives if the caller supplies the key.
            mFramelayoutId = bundle.getInt(bound_resourceId);
        }
    }

    /**
     * Shows the exit confirmation. The first argument is cast to String and used as the dialog
     * title; showDialog matches that title against resource strings to decide the action on OK.
     */
    CallbackInterface exit_groupListener = new CallbackInterface() {

        @Override
        public void onCallback(Object... objects) {
            String title = (String) objects[0];
            showDialog(title);
        }
    };
    /**
     * Same as exit_groupListener, but fed the dissolve button's label.
     */
    CallbackInterface dissolutionListener = new CallbackInterface() {

        @Override
        public void onCallback(Object... objects) {
            String title = (String) objects[0];
            showDialog(title);
        }
    };
    /**
     * Stores the requested value and marks "fixed" as pending, then sends only the Fixed request
     * with isOn in the last flag. With no connection nothing is sent and the button goes back to
     * its previous state.
     */
    CheckButton.OnStateChangeListener groupFixedListener = new CheckButton.OnStateChangeListener() {

        @Override
        public void onStateChanged(boolean isOn) {
            mIsGroupFix = isOn;
            mCheckBoxGroupType = type_setGroupFix;
            boolean isConnectOk = HttpMessageUtil.checkConnect(getActivity(), false);
            if (isConnectOk) {
                SocketMessageUtil.sendSetGroupMessage(SetGroupMessage.Fixed, mGroupId, 0, false, false, isOn);
            } else {
                mSettingView.getGroupFixedCheckButton().setCheckState(!isOn);
            }

        }
    };
    /**
     * Same pattern as groupFixedListener for top display, with isOn passed in the fourth argument
     * of the Top request.
     */
    CheckButton.OnStateChangeListener topDisplayListener = new CheckButton.OnStateChangeListener() {

        @Override
        public void onStateChanged(boolean isOn) {
            mIsTopDisplay = isOn;
            mCheckBoxGroupType = type_TopDisplay;
            boolean isConnectOk = HttpMessageUtil.checkConnect(getActivity(), false);
            if (isConnectOk) {
                SocketMessageUtil.sendSetGroupMessage(SetGroupMessage.Top, mGroupId, 0, isOn, false, false);
            } else {
                mSettingView.getTopDisplayCheckButton().setCheckState(!isOn);
            }

        }
    };
    /**
     * Marks no-disturb as pending and converts the switch to the inverted server value: on sends
     * 0, off sends 1. Without a connection the button is restored and mDisturb keeps the converted
     * value.
     */
    CheckButton.OnStateChangeListener nodisturbListener = new CheckButton.OnStateChangeListener() {

        @Override
        public void onStateChanged(boolean isOn) {
            mCheckBoxGroupType = type_SetGroupNoDisturb;
            if (isOn) {
                mDisturb = 0;
            } else {
                mDisturb = 1;
            }
            boolean isConnectOk = HttpMessageUtil.checkConnect(getActivity(), false);
            if (isConnectOk) {
                SocketMessageUtil.sendSetGroupMessage(SetGroupMessage.Disturb, mGroupId, mDisturb, false, false, false);
            } else {
                mSettingView.getNodisturbCheckButton().setCheckState(!isOn);
            }

        }
    };

    @Override
    public void initListener() {
        // Local setting row for this group; may be null, in which case the switches keep whatever
        // state the view gave them.
        mChatSetting = ChatSettingUtil.getChatSetting(mGroupId);
        mSettingView.getGroupFixedCheckButton().setOnStateChangeListener(groupFixedListener);
        mSettingView.getTopDisplayCheckButton().setOnStateChangeListener(topDisplayListener);
        mSettingView.getNodisturbCheckButton().setOnStateChangeListener(nodisturbListener);
        mSettingView.setDissolutionListener(dissolutionListener);
        // The view wires its own items to this fragment's onClick; the two items below are also
        // set here directly.
        mSettingView.initListener(this);
        mSettingView.getChat_group_manager_itemview().setOnClickListener(this);
        mSettingView.getGroup_share_itemview().setOnClickListener(this);
        if (mChatSetting != null) {
            // Restores the switches from the stored row: fixed 1 means on, setTop is a string and
            // only "1" means on, and noDisturb 0 means on (the inverted encoding also used by
            // nodisturbListener).
            if (mChatSetting.getFixed() == 1) {
                mSettingView.getGroupFixedCheckButton().setCheckState(true);
            } else {
                mSettingView.getGroupFixedCheckButton().setCheckState(false);
            }
            if (mChatSetting.getSetTop() != null) {
                if (mChatSetting.getSetTop().equals("1")) {
                    mSettingView.getTopDisplayCheckButton().setCheckState(true);
                } else {
                    mSettingView.getTopDisplayCheckButton().setCheckState(false);
                }
            }
            if (mChatSetting.getNoDisturb() == 0) {
                mSettingView.getNodisturbCheckButton().setCheckState(true);
            } else {
                mSettingView.getNodisturbCheckButton().setCheckState(false);
            }
        }


        // Opening the member list on ACTION_UP; returning false leaves the event unconsumed, so
        // the grid still gets its normal touch handling.
        mSettingView.getMemberGrid().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Bundle bundle = new Bundle();
                    // Same bundle as the members-layout click in onClick, so both entry points
                    // open GroupMemberFragment with identical data.
                    bundle.putString("members", mSettingView.getDataBaseGroupMembers());
                    bundle.putString("groupManagerMembers", mSettingView.getDataBaseMemberManagers());
                    bundle.putString("groupId", mGroupId);
                    bundle.putBoolean("isManager", mSettingView.isManager());
                    bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.chat_group_settings));
                    FragmentHelper.showFrag(getActivity(), R.id.chart_fragment_layout, new GroupMemberFragment(), bundle);
                }
                return false;
            }
        });


    }


    /**
     * Runs only after the server confirms: writes setTop to the database, then asks
     * LastMessageUtils to reorder the group in the message list.
     */
    private void saveTopDisplayState(boolean isOn) {
        updateTopDisplay(mGroupId, isOn);
        //更新消息列表中的置顶
        LastMessageUtils.getInstance(this.getActivity()).updataTopMessage(getActivity(), mGroupId);
    }

    /**
     * Called on a confirmed no-disturb change: persists mDisturb, re-measures the title bar text,
     * then broadcasts the inverted value. Example: switch turned on gives mDisturb 0, so the
     * stored noDisturb is 0 and the broadcast carries 1.
     */
    private void saveNodisturb() {
        updateDisturb(mGroupId, mDisturb);
        mSettingView.getTop_bar_view().measureMidText(mSettingView.getTop_bar_view().getTitleText());
        if (mDisturb == 1) {
            mNodisturb = 0;
        } else if (mDisturb == 0) {
            mNodisturb = 1;
        }
        BusinessBroadcastUtils.sendBroadcast(getActivity(), MessageEnum.ChatGroupSetting.TYPE_SET_DISTURB_STATUS.getStringValue(), mNodisturb);
    }

    /**
     * Writes the raw mDisturb value (0 or 1) into the noDisturb column for this chat.
     */
    private boolean updateDisturb(String chatId, int disturb) {
        ContentValues cv = new ContentValues();
        cv.put("noDisturb", disturb);
        return ChatSettingUtil.updateOneChatSetting(chatId, cv);
    }

    /**
     * Maps the boolean to the 1/0 integer the setTop column uses; initListener reads the same
     * column back as the string "1".
     */
    private boolean updateTopDisplay(String chatId, boolean isTop) {
        ContentValues cv = new ContentValues();
        int top = 0;
        if (isTop) {
            top = 1;
        }
        cv.put("setTop", top);
        return ChatSettingUtil.updateOneChatSetting(chatId, cv);
    }

    /**
     * Maps the boolean to 1/0 for the fixed column, matching the getFixed() == 1 check in
     * initListener.
     */
    private boolean updatefixed(String chatId, boolean fixed) {
        ContentValues cv = new ContentValues();
        int fix = 0;
        if (fixed) {
            fix = 1;
        }
        cv.put("fixed", fix);
        return ChatSettingUtil.updateOneChatSetting(chatId, cv);
    }


    @Override
    public void getBroadcastReceiverMessage(String type, Object mode) {
        if (type.equals("queryGroup")) {
            if (mode != null) {
                if (mode instanceof ReceiveQueryGroupData) {
                    ReceiveQueryGroupData mdata = (ReceiveQueryGroupData) mode;
                    // Only this group's answer (a late one for a group shown before carries its
                    // members and admins).
                    if (mdata != null && mGroupId.equals(mdata.getGroupId())) {
                        // nowMd5 covers the whole group record and memberMd5 the member list;
                        // which one is checked depends on what the server sent back.
                        String nowMd5 = mdata.getMd5();
                        String memberMd5 = mdata.getMemberMd5();
                        JSONArray members = (JSONArray) mdata.getMembers();
                        //服务器返回的有用户详细信息
                        if (members != null) {
                            // Full member details arrived, so the view rebuilds its member data
                            // from them together with the new member hash.
                            mSettingView.initChildData(members, memberMd5);
                        } else {
                            //执行到此处两种情况:
                            //情况1.memberMd5变化，服务器未返回用户详细信息
                            //情况2.memberMd5未变化，服务器未返回用户详细信息
                            if (!memberMd5.equals("") && members == null) {
                                //代表memberMd5变化
                                mSettingView.checkMemberMd5Changed(memberMd5);
                            } else {
                                //代表memberMd5没变化
                                mSettingView.checkMd5Changed(mGroupId, nowMd5);
                            }
                        }
                    }
                }
            }

        } else if (type.equals("local_group_setting_success")) {
            // Applies a locally confirmed name or announcement change to the screen and the stored
            // group, writing only fields that differ from the stored row.
            if (mode != null) {
                if (mode instanceof ReceiveQueryGroupData) {
                    ReceiveQueryGroupData mdata = (ReceiveQueryGroupData) mode;
                    String name = mdata.getName();
                    String intro = mdata.getIntro();
                    ChatGroup mChatGroup = ChatGroupUtil.getOneChatGroup(mGroupId);
                    if (mChatGroup != null) {
                        //更新群名称
                        if (!StringUtils.isEmpty(name) && !name.equals(mChatGroup.getName())) {
                            mSettingView.getGroup_name_itemview().getMsgTextView().setText(name);
                            ContentValues cv = new ContentValues();
                            cv.put("name", name);
                            ChatGroupUtil.updateOneGroupment(mGroupId, cv);
                        }
                        //公告发生变化
                        if (intro != null && !intro.equals(mChatGroup.getIntro())) {
                            mSettingView.getAnnouncementItemview().getMsgTextView().setText(intro);
                            ContentValues cv = new ContentValues();
                            cv.put("intro", intro);
                            ChatGroupUtil.updateOneGroupment(mGroupId, cv);
                        }
                    }
                }
            }
        } else if (type.equals("setGroup")) {
            // A non-null mode means the server answered the pending toggle; it is saved and the
            // marker cleared. On null only a timeout toast is shown and the marker stays set.
            if (mode != null) {
                if (StringUtils.isNotEmpty(mCheckBoxGroupType)) {
                    if (mCheckBoxGroupType.equals(type_SetGroupNoDisturb)) {
                        saveNodisturb();
                    } else if (mCheckBoxGroupType.equals(type_TopDisplay)) {
                        saveTopDisplayState(mIsTopDisplay);
                    } else if (mCheckBoxGroupType.equals(type_setGroupFix)) {
                        // Fixed has no list or broadcast side effects, so only the column is
                        // written.
                        updatefixed(mGroupId, mIsGroupFix);
                    }
                    mCheckBoxGroupType = "";
                }
            } else {
                ToastUtils.show(getActivity(), getResources().getString(R.string.server_response_timeout));
            }
        } else if (type.equals("addGroupMember")) {
            // Member additions are applied only when group data came with the event, while
            // removals below refresh regardless of the payload.
            if (mode != null) {
                if (mode instanceof ReceiveQueryGroupData) {
                    updateMembersData();
                    BusinessBroadcastUtils.sendBroadcast(getActivity(), MessageEnum.GroupMent.UPDATE_ITEM_MEMBERS_COUNT.getStringValue(), mGroupId);
                }
            }
        } else if (type.equals("removeGroupMember")) {
            // The refreshed list is read back from the database, and the broadcast tells other
            // screens to update this group's member count.
            updateMembersData();
            BusinessBroadcastUtils.sendBroadcast(getActivity(), MessageEnum.GroupMent.UPDATE_ITEM_MEMBERS_COUNT.getStringValue(), mGroupId);
        } else if (type.equals("removeGroupAdmin")) {
            // Admin removal changes the admin list but not the count, so no count broadcast is
            // sent.
            updateMembersData();
        } else if (type.equals("quitGroup")) {
            // The progress indicator is dismissed before the payload is checked, so it closes
            // whether the quit succeeded, failed or came back empty.
            if (mExitGroupProgressHUD != null) {
                mExitGroupProgressHUD.dismiss();
            }
            if (mode != null) {
                if (mode instanceof BaseReceiveMode) {
                    BaseReceiveMode mdata = (BaseReceiveMode) mode;
                    // Only a "response" action is handled; "0000" means success, and any other
                    // code shows the server's message.
                    if (mdata.getAction().equals("response")) {
                        if (mdata.getCode() != null && mdata.getCode().equals("0000")) {
                            // On success other screens drop this group, the local row is deleted
                            // and this screen closes.
                            BusinessBroadcastUtils.sendBroadcast(getActivity(), MessageEnum.GroupMent.REMOVE_GROUP_ITEM_BY_ID.getStringValue(), mGroupId);
                            ChatGroupUtil.deleteOneChatGroup(mGroupId);
                            FragmentHelper.popBackFragment(getActivity());
                        } else {
                            ToastUtils.show(getActivity(), mdata.getMsg());
                        }
                    }
                }
            }

        } else if (type.equals("removeGroup")) {
            // Same flow as quitGroup for dissolving, except the local group is deleted before the
            // removal broadcast is sent.
            if (mDissolutionGroupProgressHUD != null) {
                mDissolutionGroupProgressHUD.dismiss();
            }
            if (mode != null) {
                if (mode instanceof BaseReceiveMode) {
                    BaseReceiveMode mdata = (BaseReceiveMode) mode;
                    if (mdata.getAction().equals("response")) {
                        if (mdata.getCode() != null && mdata.getCode().equals("0000")) {
                            ChatGroupUtil.deleteOneChatGroup(mGroupId);
                            BusinessBroadcastUtils.sendBroadcast(getActivity(), MessageEnum.GroupMent.REMOVE_GROUP_ITEM_BY_ID.getStringValue(), mGroupId);
                            FragmentHelper.popBackFragment(getActivity());
                        } else {
                            ToastUtils.show(getActivity(), mdata.getMsg());
                        }
                    }
                }
            }
        } else if (type.equals("addGroupAdmin")) {
            // Re-reads the admin list from the database into the view.
            mSettingView.updateDataBaseMemberManagers();
        } else if (type.equals("modHead")) {
            // A member's avatar changed; redrawing the grid adapter picks up the new image.
            mSettingView.getAdapter().notifyDataSetChanged();
        } else if (type.equals("delete_all_chat")) {
            ToastUtils.show(getActivity(), getResources().getString(R.string.clean_chat_history_sucess));
        }

    }

    /**
     * 更新membersData
     */
    private void updateMembersData() {
        // Rebuilds the member preview from the stored group. The grid gets at most the first 6
        // members while the count label shows the full total: with 10 stored members the grid
        // shows 6 and the label reads "10人".
        ChatGroup mChatGroup = ChatGroupUtil.getOneChatGroup(mGroupId);
        String stringMembers = mChatGroup.getMembers();
        List<MembersBean> mlistData = GroupSettingUtil.getMembersList(stringMembers);
        List<MembersBean> memberListData = new ArrayList<MembersBean>();
        for (int i = 0; i < mlistData.size(); i++) {
            // The size check runs before each add, so the loop stops once 6 entries are copied;
            // shorter lists are copied whole.
            if (memberListData.size() == 6) {
                break;
            }
            memberListData.add(mlistData.get(i));
        }
        mSettingView.updateNowListData(memberListData);
        // The view's current-list state and the adapter are both given the same trimmed list so
        // they stay in step.
        mSettingView.getAdapter().setData(memberListData);
        mSettingView.updateDataBaseMemberManagers();
        mSettingView.getGroup_member_count().setText(mlistData.size() + "人");
    }

    /**
     * 解散群组或者退出群组的时候的dialog
     */
    private void showDialog(final String title) {
        // The dialog is reused while the title stays the same. Its body text and the title used by
        // the OK handler come from the call that created it.
        if (mCustomDialog == null || !title.equals(mCustomDialogTitle)) {
            mCustomDialogTitle = title;
            mCustomDialog = new ChatBaseDialog(getActivity(), true, true);
            mCustomDialog.setTitle(getResources().getString(R.string.notice));
            mCustomDialog.setBodyText("是否" + title + "?");
            mCustomDialog.setOKVisible(View.VISIBLE);
            mCustomDialog.setCancelVisible(View.VISIBLE);
            mCustomDialog.setTitleLineVisible(View.GONE);
            // The OK action depends only on the title text. The title must equal the group_exit or
            // group_dissolution resource string; any other title closes the dialog without sending
            // anything.
            mCustomDialog.setOKListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mCustomDialog.dismiss();
                    if (title.equals(getResources().getString(R.string.group_exit))){
                        //退出群组
                        boolean isConnectOk = HttpMessageUtil.checkConnect(getActivity(), true);
                        if (isConnectOk) {
                            mExitGroupProgressHUD = ProgressHUD.show(getActivity(), "", false, true, null, null);
                            SocketMessageUtil.sendQuitGroupMessage(mGroupId);
                        }
                    }else if (title.equals(getResources().getString(R.string.group_dissolution))){
                        //解散群组
                        boolean isConnectOk = HttpMessageUtil.checkConnect(getActivity(), true);
                        // Like the exit branch, but sends a remove-group request whose reply
                        // arrives as the removeGroup event.
                        if (isConnectOk) {
                            mDissolutionGroupProgressHUD = ProgressHUD.show(getActivity(), "", false, true, null, null);
                            SocketMessageUtil.sendRemoveGroupMessage(mGroupId);
                        }
                    }


                }
            });

        }
        mCustomDialog.show();
    }

    @Override
    public void onClick(View view) {
        if (view == mSettingView.getGroup_share_itemview()) {
            Bundle bundle = new Bundle();
            bundle.putString("groupId", mGroupId);
            ActivityHelper.toAct(getActivity(), GroupFileAct.class, bundle);
        } else if (view == mSettingView.getTop_bar_view().getLeft_btn()) {
            // The soft-input mode is set to resize before leaving, then the fragment is popped.
            this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            FragmentHelper.popBackFragment(getActivity());
        } else if (view == mSettingView.getChat_group_manager_itemview()) {
            Bundle bundle = new Bundle();
            bundle.putString("members", mSettingView.getDataBaseGroupMembers());
            bundle.putString("groupManagerMembers", mSettingView.getDataBaseMemberManagers());
            bundle.putString("groupId", mGroupId);
            bundle.putBoolean("isManager", mSettingView.isManager());
            bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.chat_group_settings));
            FragmentHelper.showFrag(getActivity(), R.id.chart_fragment_layout, new GroupAdminSettingFragment(), bundle);
        } else if (view == mSettingView.getDissolution_group().image_text_btn) {
            //解散群组
            dissolutionListener.onCallback(mSettingView.getDissolution_group().image_text_btn.getText());
        } else if (view == mSettingView.getChat_history_itemview()) {
            Bundle bundle = new Bundle();
            bundle.putString("targetId", mGroupId);
            // Chat history for this group is opened with targetId set to the group id and type 1.
            bundle.putInt("type", 1);
            bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.chat_group_settings));
            ActivityHelper.toAct(getActivity(), ChatRecordActivity.class, bundle);
        } else if (view == mSettingView.getGroup_name_itemview()) {
            Bundle bundle = new Bundle();
            // The name and announcement editors share GroupSettingInputFragment; each passes its
            // own title and current text, plus the manager flag.
            bundle.putString(GroupSettingInputFragment.bundle_String_title, getResources().getString(R.string.group_name));
            bundle.putString(GroupSettingInputFragment.bundle_String_name, mSettingView.getNameMsgTextView().getText().toString());
            bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.chat_setting));
            bundle.putBoolean(GroupSettingInputFragment.bundle_String_isManager, mSettingView.isManager());
            bundle.putString("groupId", mGroupId);
            FragmentHelper.showFrag(getActivity(), R.id.chart_fragment_layout, new GroupSettingInputFragment(), bundle);
        } else if (view == mSettingView.getAnnouncementItemview()) {
            Bundle bundle = new Bundle();
            bundle.putString(GroupSettingInputFragment.bundle_String_title, getResources().getString(R.string.group_announcement));
            bundle.putString(GroupSettingInputFragment.bundle_String_intro, mSettingView.getAnnouncementMsgTextView().getText().toString());
            bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.chat_setting));
            bundle.putBoolean(GroupSettingInputFragment.bundle_String_isManager, mSettingView.isManager());
            bundle.putString("groupId", mGroupId);
            FragmentHelper.showFrag(getActivity(), R.id.chart_fragment_layout, new GroupSettingInputFragment(), bundle);
        } else if (view == mSettingView.getGroup_setting_add_member_layout()) {
            Bundle bundle = new Bundle();
            bundle.putString("groupId", mGroupId);
            bundle.putString("type", "addgroupMembers");
            bundle.putInt("fragment_chage_id", R.id.chart_fragment_layout);
            // The view's current user list is passed as a Serializable so the add screen knows who
            // is already in the group.
            bundle.putSerializable("userList", (Serializable) mSettingView.getUserList());
            bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.chat_group_settings));
            ActivityHelper.toAct(getActivity(), AddChatAct.class, bundle);
        } else if (view == mSettingView.getChatCleanHistoryItemView()) {
            //清空聊天记录
            mSettingView.showCleanWarnDialog();
        } else if (view == mSettingView.getExit_group().image_text_btn) {
            //退出群组
            boolean manager = mSettingView.isManager();
            // When the current user is a manager and the manager list has exactly one entry, the
            // view's own dialog is shown instead of the exit confirmation.
            if ((mSettingView.getMembersManagersList().size() == 1) & manager) {
                mSettingView.showDialog();
            } else {
                exit_groupListener.onCallback(mSettingView.getExit_group().image_text_btn.getText());
            }
        } else if (view == mSettingView.getChatHistoryPhotoItemview()) {

            // Collects every photo message of this group, newest first; a null result is treated
            // as an empty list, so the photo screen opens with no paths.
            List<ChatMessageEntity> entities = ChatUtil.queryChatAllPhotoMessageById(mSettingView.getUserInfo(),
                    MessageBaseEntity.CHAT_OBJECT_TYPE.GROUP_NOTICE, mGroupId, getActivity(), mSettingView.getChatGroupName(), "descending");
            ArrayList<String> Imagelist = new ArrayList<>();
            if (entities == null) entities = new ArrayList<>();
            for (int i = 0; i < entities.size(); i++) {
                String itemString = entities.get(i).getFilePath();
                Imagelist.add(itemString);
            }
            Intent intent = new Intent(getActivity(), ChatPhotoRecordActivity.class);
            intent.putExtra("show_camera", false); //是否显示照相
            intent.putExtra("max_select_count", 9);//最大可选张数
            intent.putExtra("select_count_mode", 0);
            intent.putExtra(MultiImageSelectorActivity.SELECTED_TYPE, MessageEnum.choicePhotoType.TYPE_FROM_SEND_PHOTO.getStringValue());
            intent.putStringArrayListExtra("ImagePath_ArrayListExtra", Imagelist);
            // Opens the photo record screen with the collected file paths and the selector options
            // set above.
            startActivity(intent);
        } else if (view == mSettingView.getChat_groupsetting_members_layout()) {
            // Same members bundle as the grid touch in initListener.
            Bundle bundle = new Bundle();
            bundle.putString("members", mSettingView.getDataBaseGroupMembers());
            bundle.putString("groupManagerMembers", mSettingView.getDataBaseMemberManagers());
            bundle.putString("groupId", mGroupId);
            bundle.putBoolean("isManager", mSettingView.isManager());
            bundle.putString(TopNavigationBarView.bound_String_backDesc, getResources().getString(R.string.chat_group_settings));
            FragmentHelper.showFrag(getActivity(), R.id.chart_fragment_layout, new GroupMemberFragment(), bundle);
        }
    }
}
