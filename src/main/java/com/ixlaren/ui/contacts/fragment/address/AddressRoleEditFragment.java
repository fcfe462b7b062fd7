/*
 * Lets the user type a position name and save it either as a new position or as a new name for an
 * existing one. The mode comes from comparing the title argument with two string resources.
 * initFragment binds the views, reads the arguments and then wires the listeners. Saving records
 * the request type in mExecTypeString and shows a progress dialog, then sends the request at once
 * if an access token is cached, or signs in first and resumes from the sign-in callback. Results
 * arrive in getBroadcastReceiverMessage under the request's type key; on success the screen closes
 * and broadcasts "Local_user_Role_refresh".
 */
package com.ixlaren.ui.contacts.fragment.address;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.KeyboardUtils;
import com.android.miracle.app.util.ui.TextViewLimitInputUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.base.MyBaseFragment;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.account.register.LoginPerson;
import com.ixlaren.business.message.receive.addressList.role.ReceiveRoleReult;
import com.ixlaren.business.message.receive.addressList.role.RoleMessageBean;
import com.ixlaren.business.message.send.account.signin.CAServerSignIn;
import com.ixlaren.business.message.send.addresslist.corporate.PostionByHttp;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.my.view.MessageItemView;
import com.ixlaren.util.BusinessBroadcastUtils;

/**
 * 提供新建职位的界面，或者修改职位名称的界面
 *
 */
public class AddressRoleEditFragment extends MyBaseFragment implements OnClickListener {

    /**
     * Argument key for the screen title, which is shown in the top bar and also selects create or
     * rename mode.
     */
    public static String bound_String_title = "title";
    /**
     * Argument key for initial content; here it only decides whether the clear button starts out
     * visible.
     */
    public static String bound_String_content = "content";
    private TopNavigationBarView mTopbar;

    private String mTitleString = ""; // title
    /**
     * Set to "Local_create_Role" or "Local_update_Role" when saving, so the sign-in callback knows
     * which request to resume.
     */
    private String mExecTypeString = ""; // 当前发送网络请求的类型
    private String mContentString = "";

    private MessageItemView mJobItemView;
    /**
     * Position being renamed, read from the "bound_object" argument; rename mode needs it, since
     * initData reads its name and updateRole its id.
     */
    RoleMessageBean mRoleMessageBean;
    private RelativeLayout mNameLayout;
    private TextView mRemaindeNameTextView;
    private EditText mContentEditText; // 输入框的内容

    private ImageView mCleanNameImageView; // 清空按钮
    /**
     * Pending-request indicator: every result handler acts only while this dialog is showing, so a
     * result that arrives after it is dismissed is ignored.
     */
    private ProgressHUD mSaveProgressHUD;

    @Override
    public int getLayoutResId() {
        return R.layout.tab_contact_address_postion_edit;
    }

    @Override
    public void initFragment() {
        // Order matters: initData fills views that initUIView binds, and initListener attaches the
        // length limiter after any prefilled text is set.
        initUIView();
        initData();
        initListener();
    }

    @Override
    public void initUIView() {
        mTopbar = (TopNavigationBarView) getViewById(R.id.topbar_input_info);

        mJobItemView = (MessageItemView) getViewById(R.id.itemview_input_job);

        mNameLayout = (RelativeLayout) getViewById(R.id.layout_input_name);

        mRemaindeNameTextView = (TextView) getViewById(R.id.tv_name_remainde);
        mContentEditText = (EditText) getViewById(R.id.et_content);
        mCleanNameImageView = (ImageView) getViewById(R.id.img_clean_name);
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        String backDesc = "";
        if (bundle != null) {
            // A back label passed by the caller replaces the default; an empty or missing one
            // falls back to R.string.back below.
            backDesc = bundle.getString(TopNavigationBarView.bound_String_backDesc);
            mTitleString = bundle.getString(bound_String_title);
            mContentString = bundle.getString(bound_String_content);
            mRoleMessageBean = (RoleMessageBean) bundle.getSerializable("bound_object");
        }

        if (StringUtils.isEmpty(backDesc)) {
            backDesc = getString(R.string.back);
        }
        String rightDesc = getString(R.string.save);
        // Top bar gets the back label with an arrow icon, the passed title, and "save" as the
        // right button's text.
        mTopbar.initView(backDesc, R.drawable.public_topbar_back_arrow, 0, mTitleString, rightDesc, 0, 0); // 右侧维持原状，
        mNameLayout.setVisibility(View.VISIBLE);
        // Rename mode prefills the field with the current name; in create mode the field starts
        // empty.
        if (mTitleString.equals(getString(R.string.edit_position_name))) {
            mContentEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            mContentEditText.setText(mRoleMessageBean.getName());
        }
        // The clear button starts visible only when non-empty content was passed in; with no
        // bundle mContentString stays "".
        if (StringUtils.isNotEmpty(mContentString) && mContentString.length() > 0) {
            mCleanNameImageView.setVisibility(View.VISIBLE);
        }
        // The keyboard is requested 500 ms later through the field's message queue rather than
        // immediately during setup.
        mContentEditText.postDelayed(new Runnable() {

            @Override
            public void run() {
                showKeyboard(mContentEditText);

            }
        }, 500);
    }

    /**
     * 弹出键盘
     *
     * @param inputNameEditText 参数
     */
    private void showKeyboard(EditText inputNameEditText) {
        // The field is made focusable and focused first, so the soft input has a focused view to
        // attach to.
        inputNameEditText.setFocusableInTouchMode(true);
        inputNameEditText.requestFocus();
        inputNameEditText.requestFocusFromTouch();
        KeyboardUtils.showSoftInputFormDismiss(getActivity(), inputNameEditText);
    }

    @Override
    public void initListener() {
        mTopbar.getLeft_btn().setOnClickListener(this);
        mTopbar.getRight_btn().setOnClickListener(this);
        mCleanNameImageView.setOnClickListener(this);
        mContentEditText.setOnClickListener(this);
        // Input is limited to 12 characters; the limiter is also given the remaining-count label
        // and the clear button.
        TextViewLimitInputUtils limitInputUtils = new TextViewLimitInputUtils(mContentEditText, 12);
        limitInputUtils.setNoticeTextView(mRemaindeNameTextView);
        limitInputUtils.setBingView(mCleanNameImageView);

    }

    @Override
    public void getBroadcastReceiverMessage(String type, Object value) {
        // Sign-in result: a LoginPerson value means a token was obtained, and the pending create
        // or update runs while the same dialog stays up.
        if (type.equals("Local_Sign_in_Get_Access_token")) {
            if (value != null) {
                // Checking the dialog means a sign-in result is used only while a save from this
                // screen is waiting for it.
                if (mSaveProgressHUD != null && mSaveProgressHUD.isShowing()) {
                    // 如果该Key对应的Value值是LoginPerson，那么意味着就是请求accessToken成功后的回调
                    if (value instanceof LoginPerson) {
                        if (mExecTypeString.equals("Local_create_Role")) {
                            createRole();
                        } else if (mExecTypeString.equals("Local_update_Role")) {
                            updateRole();
                        }
                    } else {
                        // Any non-LoginPerson value counts as a failed sign-in: dismiss and tell
                        // the user.
                        mSaveProgressHUD.dismiss();
                        String unknown_notice = getResources().getString(R.string.get_accesstoken_fails);
                        ToastUtils.show(getActivity(), unknown_notice);
                    }
                }
            }
        } else if (type.equals("Local_create_Role")) {
            if (mSaveProgressHUD != null && mSaveProgressHUD.isShowing()) {
                if (mSaveProgressHUD != null) {
                    mSaveProgressHUD.dismiss();
                }
                if (value != null) {
                    if (value instanceof ReceiveRoleReult) {// 成功
                        ToastUtils.show(getActivity(), getString(R.string.create_sucess));
                        FragmentHelper.popBackFragment(getActivity());
                        // The position list screen listens for this broadcast and reloads its
                        // list.
                        BusinessBroadcastUtils.sendBroadcast(getActivity(), "Local_user_Role_refresh", null);
                    } else {
                        BaseReceiveMode baseReceiveMode = (BaseReceiveMode) value;
                        ToastUtils.show(getActivity(), baseReceiveMode.getMsg());
                    }
                }
            }
        } else if (type.equals("Local_update_Role")) {
            if (mSaveProgressHUD != null && mSaveProgressHUD.isShowing()) {
                if (mSaveProgressHUD != null) {
                    mSaveProgressHUD.dismiss();
                }
                if (value != null) {
                    if (value instanceof ReceiveRoleReult) {// 成功
                        ToastUtils.show(getActivity(), getString(R.string.update_success));
                        FragmentHelper.popBackFragment(getActivity());
                        BusinessBroadcastUtils.sendBroadcast(getActivity(), "Local_user_Role_refresh", null);
                    } else {
                        BaseReceiveMode baseReceiveMode = (BaseReceiveMode) value;
                        ToastUtils.show(getActivity(), baseReceiveMode.getMsg());
                    }
                }
            }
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
     * 更新 职位
     */
    private void updateRole() {
        // Reuses the dialog shown by onClick while it is still showing, so the sign-in path does
        // not stack a second one.
        if (mSaveProgressHUD == null || !mSaveProgressHUD.isShowing()) {
            mSaveProgressHUD = ProgressHUD.show(getActivity(), "", true, true, null, null);
        }
        // The name is trimmed before sending, e.g. "  Manager " is sent as "Manager".
        String name = mContentEditText.getText().toString().trim();
        // The first argument is the broadcast type under which the result comes back to
        // getBroadcastReceiverMessage.
        PostionByHttp http = new PostionByHttp("Local_update_Role", getActivity());
        String requestId = mRoleMessageBean.getId();
        http.updateRole(requestId, name);
    }

    /**
     * 创建 职位
     */
    private void createRole() {
        // Same dialog reuse as updateRole.
        if (mSaveProgressHUD == null || !mSaveProgressHUD.isShowing()) {
            mSaveProgressHUD = ProgressHUD.show(getActivity(), "", true, true, null, null);
        }
        String name = mContentEditText.getText().toString().trim();
        PostionByHttp http = new PostionByHttp("Local_create_Role", getActivity());
        http.createRole(name);
    }
    @Override
    public void onClick(View v) {
        // Back: hide the keyboard first, then pop the fragment 500 ms later.
        if (v == mTopbar.getLeft_btn()) {
            KeyboardUtils.hideSoftInput(getActivity());
            mTopbar.postDelayed(new Runnable() {

                @Override
                public void run() {
                    FragmentHelper.popBackFragment(getActivity());

                }
            }, 500);
        } else if (v == mTopbar.getRight_btn()) {
            // 保存当前内容
            mSaveProgressHUD = ProgressHUD.show(getActivity(), "", true, true, null, null);
            // http请求
            // 创建职位
            if (mTitleString.equals(getString(R.string.create_postion))) {
                // Recorded before any request, so a sign-in detour can resume the create.
                mExecTypeString = "Local_create_Role";
                if (StringUtils.isNotEmpty(BusinessBroadcastUtils.USER_VALUE_accessToken)) {
                    createRole();
                } else {
                    // No cached token: sign in with the stored login id and password; the reply
                    // comes back as "Local_Sign_in_Get_Access_token".
                    CAServerSignIn signIn = new CAServerSignIn("Local_Sign_in_Get_Access_token", getActivity());
                    signIn.sendSingIn(BusinessBroadcastUtils.USER_VALUE_LOGIN_ID, BusinessBroadcastUtils.USER_VALUE_PWD);
                }
            }
            // 修改职位
            else if (mTitleString.equals(getString(R.string.edit_position_name))) {
                // Recorded before any request, so a sign-in detour can resume the update.
                mExecTypeString = "Local_update_Role";
                if (StringUtils.isNotEmpty(BusinessBroadcastUtils.USER_VALUE_accessToken)) {
                    updateRole();
                } else {
                    CAServerSignIn signIn = new CAServerSignIn("Local_Sign_in_Get_Access_token", getActivity());
                    signIn.sendSingIn(BusinessBroadcastUtils.USER_VALUE_LOGIN_ID, BusinessBroadcastUtils.USER_VALUE_PWD);
                }
            }

        } else if (v == mJobItemView) {
            ToastUtils.show(getActivity(), getResources().getString(R.string.no_function_notice));
        } else if (v == mCleanNameImageView) { // 清除输入框
            // Empties the field; a save right after this sends an empty name.
            mContentEditText.setText("");

        }

    }

}
