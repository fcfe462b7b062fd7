/*
 * Position-management screen that lists the user's positions and offers search, a delete mode, and
 * entry points to create or rename a position. On start it loads the list, signing in first when
 * no access token is cached. Each request goes through PostionByHttp tagged with a type string,
 * and its result comes back to getBroadcastReceiverMessage under that tag. mExecTypeString records
 * the last request so the sign-in callback can resume it, and mSaveProgressHUD showing marks a
 * request as pending. Tapping a row opens AddressRoleEditFragment in rename mode and the create
 * button opens it in create mode; its refresh broadcast makes this screen reload.
 */
package com.ixlaren.ui.contacts.fragment.address;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.android.miracle.app.base.BaseFragment;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.KeyboardUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.ReceiveResultMode;
import com.ixlaren.business.message.receive.account.register.LoginPerson;
import com.ixlaren.business.message.receive.addressList.role.ReceiveRoleReult;
import com.ixlaren.business.message.receive.addressList.role.RoleMessageBean;
import com.ixlaren.business.message.send.account.signin.CAServerSignIn;
import com.ixlaren.business.message.send.addresslist.corporate.PostionByHttp;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.contacts.fragment.address.view.RoleMangerView;
import com.ixlaren.ui.contacts.fragment.corporation.CorporationInputInformationFragment;
import com.ixlaren.util.BusinessBroadcastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 职位管理界面
 *
 */
public class AddressRoleMangerFragment extends BaseFragment implements OnClickListener {
    /**
     * 当前管理员的数据
     */
    public LoginPerson mLoginPerson;
    /**
     * Built in getRootView; it holds the top bar, search field, create and delete buttons, and the
     * position list.
     */
    private RoleMangerView mRoleMangerView;
    /**
     * A result handler acts only while this dialog is showing; the refresh broadcast is handled
     * regardless.
     */
    private ProgressHUD mSaveProgressHUD;
    /**
     * One of "Local_get_user_Role_list", "Local_delete_Role" or "Local_search_Role", set by the
     * method that sends that request.
     */
    private String mExecTypeString = ""; // 当前发送网络请求的类型
    /**
     * 类型，根据此类型区分信息
     */
    public String mBoundTypeString = "";

    @Override
    protected View getRootView() {
        // The view is created here, so getRootView must run before initFragment touches
        // mRoleMangerView.
        mRoleMangerView = new RoleMangerView(getActivity());
        return mRoleMangerView;
    }

    @Override
    public void initFragment() {
        initUIView();
        initData();
        initListener();
    }

    @Override
    public void initUIView() {
    }

    /**
     * 是否初始化了，弹出输入法
     */
    boolean mIsInit = false;

    @Override
    public void initData() {

        Bundle bundle = getArguments();
        if (bundle != null) {
            mLoginPerson = (LoginPerson) bundle.getSerializable("person");
            mBoundTypeString = bundle.getString("bound_type");
        }
        mRoleMangerView
                .getTopbar().initView(getString(R.string.back), R.drawable.public_topbar_back_arrow, 0, getString(R.string.postion_setting), getString(R.string.delete), 0, 0); // 右侧维持原状，
        mRoleMangerView
                .getTopbar().getRight_btn().setVisibility(View.GONE);
        // 获取所有角色在【我的职位】 获取集合
        mExecTypeString = "Local_get_user_Role_list";
        // A cached token lets the list load at once; otherwise sign in first and let the callback
        // call getUserRolesList.
        if (StringUtils.isNotEmpty(BusinessBroadcastUtils.USER_VALUE_accessToken)) {
            getUserRolesList();
        } else {
            // The dialog is shown before sign-in because the sign-in handler ignores results when
            // it is not showing.
            mSaveProgressHUD = ProgressHUD.show(getActivity(), "", true, true, null, null);
            CAServerSignIn signIn = new CAServerSignIn("Local_Sign_in_Get_Access_token", getActivity());
            signIn.sendSingIn(BusinessBroadcastUtils.USER_VALUE_LOGIN_ID, BusinessBroadcastUtils.USER_VALUE_PWD);
        }

        // 请求焦点
        mRoleMangerView
                .getSearchEditText().requestFocus();

    }

    @Override
    public void initListener() {
        super.initListener();
        mRoleMangerView.initListener(this);
        // Row click callback: args[1] is the tapped RoleMessageBean, passed to the edit screen as
        // "bound_object".
        mRoleMangerView.setOnItemClick(new CallbackInterface() {

            @Override
            public void onCallback(Object... args) {

                RoleMessageBean roleMessageBean = (RoleMessageBean) args[1];
                Bundle bundle = new Bundle();
                bundle.putSerializable("bound_object", roleMessageBean);
                // Passing the edit_position_name string as the title is what puts the edit screen
                // into rename mode.
                bundle.putSerializable(AddressRoleEditFragment.bound_String_title, getResources().getString(R.string.edit_position_name)); // 【修改职位】
                AddressRoleEditFragment fragment = new AddressRoleEditFragment();
                FragmentHelper.showFrag(getActivity(), R.id.main_fragment_layout, fragment, bundle);
            }
        });
    }

    @Override
    public void getBroadcastReceiverMessage(String type, Object value) {
        // After a successful sign-in, mExecTypeString decides which of the three requests to
        // resume.
        if (type.equals("Local_Sign_in_Get_Access_token")) {
            if (mSaveProgressHUD != null && mSaveProgressHUD.isShowing()) {
                if (value != null) {

                    // 如果该Key对应的Value值是LoginPerson，那么意味着就是请求accessToken成功后的回调，then获取用户信息
                    if (value instanceof LoginPerson) {
                        if (StringUtils.isNotEmpty(mExecTypeString) && mExecTypeString.equals("Local_get_user_Role_list")) {
                            // 获取所有角色
                            getUserRolesList();
                        } else if (mExecTypeString.equals("Local_delete_Role")) {
                            // 删除角色
                            deleteRoles();
                        } else if (mExecTypeString.equals("Local_search_Role")) {
                            // 搜索
                            searchRoles();
                        }
                    } else {
                        mSaveProgressHUD.dismiss();
                        String unknown_notice = getResources().getString(R.string.get_accesstoken_fails);
                        ToastUtils.show(getActivity(), unknown_notice);
                    }
                }
            }
        } else if (type.equals("Local_get_user_Role_list")) {
            // 职位列表获取结果
            if (mSaveProgressHUD != null && mSaveProgressHUD.isShowing()) {
                if (mSaveProgressHUD != null) {
                    mSaveProgressHUD.dismiss();
                }
                if (value != null) {
                    // A ReceiveResultMode reply is the failure case; any other non-null value is
                    // treated as the ArrayList of positions.
                    if (value instanceof ReceiveResultMode) {// 失败
                        BaseReceiveMode baseReceiveMode = (BaseReceiveMode) value;
                        ToastUtils.show(getActivity(), baseReceiveMode.getMsg());
                    } else {
                        //刷新
                        ArrayList<RoleMessageBean> roleMessageBeans = (ArrayList<RoleMessageBean>) value;
                        mRoleMangerView.initData(roleMessageBeans);
                    }
                }
                //刷新了数据则弹出键盘
                if (!mIsInit) {//如果需要初始化则弹出输入框
                    // Only the first list result pops the keyboard, even if that load failed;
                    // later reloads after delete or refresh do not.
                    mIsInit = true;
                    mRoleMangerView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            KeyboardUtils.showSoftInput(getActivity(), mRoleMangerView
                                    .getSearchEditText());
                        }
                    }, 500);
                }
            }
        } else if (type.equals("Local_search_Role")) {
            // 职位搜索【搜索】
            if (mSaveProgressHUD != null && mSaveProgressHUD.isShowing()) {
                if (mSaveProgressHUD != null) {
                    mSaveProgressHUD.dismiss();
                }
                if (value != null) {
                    // Search results use the same failure check and replace the list shown in the
                    // view.
                    if (value instanceof ReceiveResultMode) {// 失败
                        BaseReceiveMode baseReceiveMode = (BaseReceiveMode) value;
                        ToastUtils.show(getActivity(), baseReceiveMode.getMsg());
                    } else {
                        //刷新
                        ArrayList<RoleMessageBean> roleMessageBeans = (ArrayList<RoleMessageBean>) value;
                        mRoleMangerView.initData(roleMessageBeans);
                    }

                }
            }
        } else if (type.equals("Local_delete_Role")) {
            // 删除获取结果
            if (mSaveProgressHUD != null && mSaveProgressHUD.isShowing()) {
                if (mSaveProgressHUD != null) {
                    mSaveProgressHUD.dismiss();
                }
                if (value != null) {
                    // After a successful delete the list is reloaded; the dialog was just
                    // dismissed, so getUserRolesList shows a new one.
                    if (value instanceof ReceiveRoleReult) {// 成功
                        ToastUtils.show(getActivity(), getString(R.string.delete_sucess));
                        //从网络刷新数据
                        getUserRolesList();

                    } else {
                        BaseReceiveMode baseReceiveMode = (BaseReceiveMode) value;
                        ToastUtils.show(getActivity(), baseReceiveMode.getMsg());
                    }
                }
            }
        } else if (type.equals("Local_user_Role_refresh")) {
            // 刷新列表
            //从网络刷新数据
            getUserRolesList();
        } else if (type.equals("HTTP_ERROR")) { // 网络出错
            if (mSaveProgressHUD != null && mSaveProgressHUD.isShowing()) {
                if (mSaveProgressHUD != null) {
                    mSaveProgressHUD.dismiss();
                }
                if (value != null) {
                    ToastUtils.show(getActivity(), value.toString());
                } else {
                    ToastUtils.show(getActivity(), getResources().getString(R.string.connet_error));
                }
            }
        }
    }

    /**
     * 获取用户的所有角色
     */
    private void getUserRolesList() {
        // Set here as well as in initData, so a reload triggered by delete or refresh is resumed
        // correctly after a sign-in.
        mExecTypeString = "Local_get_user_Role_list";
        if (mSaveProgressHUD == null || !mSaveProgressHUD.isShowing()) {
            mSaveProgressHUD = ProgressHUD.show(getActivity(), "", true, true, null, null);
        }

        PostionByHttp http = new PostionByHttp("Local_get_user_Role_list", getActivity());
        // Fetches by the stored user id; the result returns as "Local_get_user_Role_list".
        http.getRolesByUserId(BusinessBroadcastUtils.USER_VALUE_USER_ID);
    }

    @Override
    public void onClick(View v) {
        // Back: hide the keyboard, then pop the fragment 500 ms later.
        if (v == mRoleMangerView
                .getTopbar().getLeft_btn()) {
            KeyboardUtils.hideSoftInput(getActivity());
            mRoleMangerView.getTopbar().postDelayed(new Runnable() {

                @Override
                public void run() {
                    FragmentHelper.popBackFragment(getActivity());

                }
            }, 500);
        } else if (v == mRoleMangerView.getSearchRelativeLayout()) { // 点击搜索按钮
            KeyboardUtils.hideSoftInput(getActivity());
            // The empty check uses the untrimmed text while searchRoles trims, e.g. "  " passes
            // here and is sent as an empty key.
            if (StringUtils.isEmpty(mRoleMangerView.getSearchEditText().getText().toString())) {
                ToastUtils.show(getActivity(), getResources().getString(R.string.pelease_input_postion_name));
            } else {
                mSaveProgressHUD = ProgressHUD.show(getActivity(), "", false, true, null, null);
                searchRoles();
            }

        } else if (v == mRoleMangerView.getCreatePostionButton()) { // 创建职位
            KeyboardUtils.hideSoftInput(getActivity());
            Bundle bundle = new Bundle();
            // Passing the create_postion string as the title puts the edit screen into create
            // mode.
            bundle.putString(CorporationInputInformationFragment.bound_String_title, getResources().getString(R.string.create_postion)); // 创建职位
            AddressRoleEditFragment fragment = new AddressRoleEditFragment();
            FragmentHelper.showFrag(getActivity(), R.id.main_fragment_layout, fragment, bundle);
        } else if (v == mRoleMangerView.getDeletePostionButton()) { // 进入删除模式
            // Delete mode: shows the top bar's delete button and switches the view to its "delete"
            // layout.
            KeyboardUtils.hideSoftInput(getActivity());
            mRoleMangerView
                    .getTopbar().getRight_btn().setVisibility(View.VISIBLE);
            // 不同界面
            mRoleMangerView.refreshType("delete");
        } else if (v == mRoleMangerView
                .getTopbar().getRight_btn()) { // 删除模式
            KeyboardUtils.hideSoftInput(getActivity());
            // deleteRoles reads the selection before refreshType("edit") runs, and the screen
            // leaves delete mode without waiting for the server result.
            deleteRoles();
            // 不同界面
            mRoleMangerView.refreshType("edit");
            mRoleMangerView
                    .getTopbar().getRight_btn().setVisibility(View.GONE);
        }
    }

    /**
     * 执行删除角色操作
     */
    private void deleteRoles() {
        mExecTypeString = "Local_delete_Role";
        if (mSaveProgressHUD == null || !mSaveProgressHUD.isShowing()) {
            mSaveProgressHUD = ProgressHUD.show(getActivity(), "", true, true, null, null);
        }
        // Selected rows come from the view; with nothing selected an empty id list is still sent.
        List<RoleMessageBean> roleMessageBeans = mRoleMangerView.getSelectedDatas();

        ArrayList<String> rolesIds = new ArrayList<String>();
        for (int i = 0; i < roleMessageBeans.size(); i++) {
            rolesIds.add(roleMessageBeans.get(i).getId());
        }
        PostionByHttp http = new PostionByHttp("Local_delete_Role", getActivity());
        // Unlike the other requests, the cached access token is passed explicitly along with the
        // ids.
        http.removeRoleByIds(BusinessBroadcastUtils.USER_VALUE_accessToken, rolesIds);
    }

    /**
     * Sends a keyword search; the result replaces the shown list and does not pop the keyboard.
     */
    private void searchRoles() {
        mExecTypeString = "Local_search_Role";
        if (mSaveProgressHUD == null || !mSaveProgressHUD.isShowing()) {
            mSaveProgressHUD = ProgressHUD.show(getActivity(), "", true, true, null, null);
        }
        // The key is trimmed, e.g. " sales " is searched as "sales".
        String searchKey = mRoleMangerView.getSearchEditText().getText().toString().trim();
        PostionByHttp http = new PostionByHttp("Local_search_Role", getActivity());
        http.searchRolesBykey(searchKey);

    }
}
