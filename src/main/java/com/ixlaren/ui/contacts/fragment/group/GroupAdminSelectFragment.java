/*
 * Lets the user pick group members who are not yet admins and sends a request to make them admins.
 * initData reads the members and managers strings, each in userId@name;userId@name form, from the
 * arguments and fills the view with the non-managers. On confirm, getUserId joins the selected ids
 * with commas and stores a display message and the group id on AddGroupAdminAction. A progress
 * dialog is then shown and the socket request is sent. The "addGroupAdmin" broadcast dismisses
 * that dialog, and a response with code "0000" closes the page.
 */
package com.ixlaren.ui.contacts.fragment.group;

import android.os.Bundle;
import android.view.View;

import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.widget.listview.sidebarListview.PinySimpleData;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.base.MyBaseFragment;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.groupchat.updategroup.addgroupadmin.AddGroupAdminAction;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.fragment.group.view.AddGroupAdminView;
import com.ixlaren.util.HttpMessageUtil;
import com.ixlaren.util.SocketMessageUtil;

import java.util.ArrayList;

/**
 * 添加群管理员页面
 *
 */
public class GroupAdminSelectFragment<T> extends MyBaseFragment implements View.OnClickListener {

    AddGroupAdminView mSelectAdminView;
    /**
     * Group id sent with the add request; it is filled from the "groupId" argument in initData.
     */
    private String mGroupId = "";
    /**
     * Must be set before getMembers runs, because isManager splits it to filter out existing
     * admins.
     */
    private String mGroupManagerMembers;

    private String mBackButtonDesc;
    private ProgressHUD mProgressHUD;

    @Override
    protected View getRootView() {
        mSelectAdminView = new AddGroupAdminView(getActivity());
        return mSelectAdminView;
    }

    @Override
    public void initFragment() {
        // The view is set up before initData, which writes to its top bar and list.
        initUIView();
        initData();
        initListener();
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if(bundle != null){
            mBackButtonDesc = bundle.getString(TopNavigationBarView.bound_String_backDesc);
        }
        mSelectAdminView.topbar.initView(mBackButtonDesc, R.drawable.public_topbar_back_arrow, 0,
                getString(com.app.coreutillib.R.string.select_admin), getString(R.string.confirm), 0, 0);

        // Managers are read before getMembers is called on the next lines, which depends on them.
        // Example: members "u1@Ann;u2@Bob" with managers "u1@Ann" yields one unselected row for u2
        // named Bob.
        String members = bundle.getString(GroupAdminSettingFragment.String_Members);
        mGroupManagerMembers = bundle.getString(GroupAdminSettingFragment.String_GroupManagerMembers);
        mGroupId = bundle.getString("groupId");
        ArrayList<PinySimpleData> datas = getMembers(members);
        mSelectAdminView.initData(datas);
    }

    private ArrayList<PinySimpleData> getMembers(String members) {
        ArrayList<PinySimpleData> membersArray = new ArrayList<PinySimpleData>();
        // A null or empty members string gives an empty list.
        if (members != null && !members.equals("")) {
            String[] managers = members.split(";");
            for (String manager : managers) {
                PinySimpleData itemData = new PinySimpleData();
                String[] m = manager.split("@");
                // length > 1 requires a name after '@'; "u1@" splits to a single element because
                // split drops trailing empty strings. isManager compares whole user ids in the
                // managers string.
                if ((m != null && m.length > 1) & !isManager(m[0])) {
                    itemData.setText(m[1]);
                    itemData.setSelect(false);
                    itemData.setUserId(m[0]);
                    membersArray.add(itemData);
                }
            }
        }
        return membersArray;
    }

    private boolean isManager(String userId) {
        // Compares only the id part before '@' with equals, so "u1" does not match "u10".
        for (String entry : mGroupManagerMembers.split(";")) {
            if (entry.split("@")[0].equals(userId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void initListener() {
        mSelectAdminView.initListener(this);
    }

    @Override
    public void getBroadcastReceiverMessage(String type, Object mode) {
        if(type.equals("addGroupAdmin")){
            // The dialog is dismissed for any addGroupAdmin broadcast, even one with no mode, so
            // the spinner never stays up.
            if (mProgressHUD != null) {
                mProgressHUD.dismiss();
            }
            if (mode != null) {
                BaseReceiveMode mReceiveMode = (BaseReceiveMode)mode;
                String responseCode = mReceiveMode.getCode();
                // Success needs both the "response" action and code "0000". Other codes show the
                // server message and keep the page open so the user can retry.
                if(mReceiveMode.getAction().equals("response")){
                    if(StringUtils.isNotEmpty(responseCode) && responseCode.equals("0000")){
                        ToastUtils.show(getActivity(), "添加群管理员成功!");
                        FragmentHelper.popBackFragment(getActivity());
                    } else {
                        ToastUtils.show(getActivity(), mReceiveMode.getMsg());
                    }
                }
            }
        } else if (type.equals("modHead")) {
            mSelectAdminView.refreshList();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mSelectAdminView.topbar.getLeft_btn()) {// 退出
            FragmentHelper.popBackFragment(getActivity());
        } else if (view == mSelectAdminView.topbar.getRight_btn()) { // 确定
            // getUserId also stores the name message and group id on AddGroupAdminAction, so it
            // runs before the request is sent.
            String userIds = getUserId();
            if (userIds.trim().length() > 0) {
                boolean isConnectOk = HttpMessageUtil.checkConnect(getActivity(), true);
                if (isConnectOk) {
                    // 调用服务添加群管理员
                    mProgressHUD = ProgressHUD.show(getActivity(), "", false, true, null, null);
                    SocketMessageUtil.sendAddGroupAdminMessage(mGroupId, userIds);
                }
            } else {
                ToastUtils.show(getActivity(), "请选择人员！");
            }
        }
    }

    private String getUserId() {
        StringBuffer sb = new StringBuffer();
        ArrayList<PinySimpleData> datas = (ArrayList<PinySimpleData>) mSelectAdminView.mAdapter.getDatas();
        StringBuffer nameBuffer = new StringBuffer();
        // The name message starts with the setting prefix; the loop compares against this prefix
        // to tell whether a name has been appended yet.
        nameBuffer.append(getString(R.string.setting));
        for (int i = 0; i < datas.size(); i++) {
            PinySimpleData item = datas.get(i);
            if (item.isSelect()) {
                String userId = datas.get(i).getUserId();
                String userName = datas.get(i).getText();
                // Example: if u2/Bob and u3/Cid are selected, the ids become "u2,u3" and the names
                // become prefix + "Bob、Cid", followed later by the become-admin suffix.
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(userId);
                if (!nameBuffer.toString().equals(getString(R.string.setting))) {
                    nameBuffer.append("、");
                }
                nameBuffer.append(userName);
            }
        }
        // With nothing selected, the name message is reset to empty instead of getting the suffix,
        // and an empty id string is returned.
        if (nameBuffer.toString().equals(getString(R.string.setting))) {
            nameBuffer = new StringBuffer();
        } else {
            nameBuffer.append(getString(R.string.become_admin));
        }
        AddGroupAdminAction.setNameBuffer(nameBuffer);
        AddGroupAdminAction.setGroupId(mGroupId);
        return sb.toString();
    }
}
