/*
 * Lets the signed-in user bind a phone number or an email address, choosing the mode from the
 * "type" argument: "mail" selects email and any other value follows the phone branches.
 * initFragment builds the views, loads the user's Colleague record to show the current binding,
 * then wires the clicks. Saving in phone mode checks the number, writes it into the shared
 * userColleague and sends a user-modification message over the socket. getBroadcastReceiverMessage
 * later receives the "modUser" reply and, on success, stores that same object locally and passes
 * it to the registered callback.
 */
package com.ixlaren.ui.my.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.miracle.app.base.BaseFragment;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.system.NetWorkUtils;
import com.android.miracle.app.util.ui.KeyboardUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.my.view.MessageItemView;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.SocketMessageUtil;

/**
 * 编辑绑定手机/邮箱
 */
public class EditPhoneMailInformationFragment extends BaseFragment implements View.OnClickListener {
    /** 标题栏 */
    private TopNavigationBarView mTopbar;

    /** 标题栏中 返回按钮 描述 */
    private String backButtonDesc;

    /** 验证码BUTTON */
    Button getValidateCodeButton;
    RelativeLayout phoneEditLayout;
    LinearLayout mailLaout;
    MessageItemView changeBinddingItemView;
    MessageItemView binddingItemView;
    String uploadImgFilePath;
    /**
     * Shared between onClick and getBroadcastReceiverMessage: onClick fills it with the edited
     * values before sending, and the reply handler persists and returns exactly this object.
     */
    Colleague userColleague;

    EditText mobileEditText;
    EditText mailEditText;

    /**
     * Drives every mode branch; anything other than "mail" is handled as phone in initData,
     * validate and onClick.
     */
    private String showType = "";

    /**
     * Bundle key under which callers pass the mode string.
     */
    public static String bound_type_String = "type";
    /**
     * Created when a save message is sent, and dismissed when a "modUser" broadcast arrives.
     */
    private ProgressHUD progressHUD;
    UserInfo userInfo;
    private CallbackInterface saveCallback;

    @Override
    public int getLayoutResId() {
        return R.layout.tab_my_person_edit_phone_msg;
    }

    /**
     * initUIView must run before initData, because initData reads showType, which initUIView sets
     * from the arguments.
     */
    @Override
    public void initFragment() {
        initUIView();
        initData();
        initListener();
    }

    @Override
    public void initUIView() {
        mTopbar = (TopNavigationBarView) getViewById(R.id.edit_phone_topbar);
        getValidateCodeButton = (Button) getViewById(R.id.bt_get_validatecode);
        phoneEditLayout = (RelativeLayout) getViewById(R.id.rl_input_phone);
        mailLaout = (LinearLayout) getViewById(R.id.layout_mail);
        changeBinddingItemView = (MessageItemView) getViewById(R.id.itemview_changebindding);
        mobileEditText = (EditText) getViewById(R.id.et_inputmobile);
        mailEditText = (EditText) getViewById(R.id.et_input_mail);
        binddingItemView = (MessageItemView) getViewById(R.id.itemview_bindding);
        changeBinddingItemView.getNameTextView().setText(getResources().getString(R.string.change_binding)); //更换绑定手机

        changeBinddingItemView.getMessageLayout().setVisibility(View.VISIBLE);
        Bundle bundle = getArguments();

        if (bundle != null) {
            showType = bundle.getString(bound_type_String);

            backButtonDesc = bundle.getString(TopNavigationBarView.bound_String_backDesc);

        }
        if (StringUtils.isEmpty(backButtonDesc)) {
            backButtonDesc = getResources().getString(R.string.back);
        }
        if (StringUtils.isEmpty(backButtonDesc)) {
            backButtonDesc = getResources().getString(R.string.back);
        }
        mTopbar.initView(backButtonDesc, R.drawable.public_topbar_back_arrow, 0, getResources().getString(R.string.edit_person_info),
                getResources().getString(R.string.save), 0, 0);
        binddingItemView.getRightCheckButton().setVisibility(View.VISIBLE);
        binddingItemView.getRightCheckButton().setChangeable(false, "暂不支持切换");
        // When showType is empty, neither input area is made visible, though later methods still
        // take the phone branch.
        if (!StringUtils.isEmpty(showType)) {
            if (showType.equals("mail")) {
                binddingItemView.getNameTextView().setText(getResources().getString(R.string.binding_mail)); //绑定邮箱
                mTopbar.setTitle(getResources().getString(R.string.binding_mail));
                mailLaout.setVisibility(View.VISIBLE);

            } else {
                binddingItemView.getNameTextView().setText(getResources().getString(R.string.binding_phone_num)); //绑定手机
                mTopbar.setTitle(getResources().getString(R.string.binding_phone_num));
                phoneEditLayout.setVisibility(View.VISIBLE);
            }

        }

    }

    @Override
    public void initData() {

        String userId = BusinessBroadcastUtils.USER_VALUE_USER_ID;
        userColleague = ColleagueUtil.getColleague(userId);
        if (userColleague != null) {

            // The label depends on whether a mobile is stored: mobile "12345" gives the bound
            // label followed by 12345, while a null mobile gives the unbound label alone.
            String mobileBindDesc = getResources().getString(R.string.bindding_phone);// 已绑定手机
            if (StringUtils.isEmpty(userColleague.getMobile())) {
                mobileBindDesc = getResources().getString(R.string.no_bindding);// 未绑定手机
            }
            // The stored number, if any, is appended after either label.
            mobileBindDesc = mobileBindDesc + (userColleague.getMobile() == null ? "" : userColleague.getMobile());
            changeBinddingItemView.getMsgTextView().setVisibility(View.VISIBLE);
            changeBinddingItemView.getMsgTextView().setText(mobileBindDesc);
            // The switch reflects only whether the record already holds a value for the current
            // mode; nothing here sets it back to unchecked.
            if (showType.equals("mail")) {
                if (StringUtils.isNotEmpty(userColleague.getEmail())) {
                    binddingItemView.getRightCheckButton().setCheckState(true);
                }
            } else {
                if (StringUtils.isNotEmpty(userColleague.getMobile())) {
                    binddingItemView.getRightCheckButton().setCheckState(true);
                }
            }

        }
        binddingItemView.getRightCheckButton().setChangeable(false);

    }

    @Override
    public void initListener() {
        super.initListener();
        mTopbar.getRight_btn().setOnClickListener(this);
        mTopbar.getLeft_btn().setOnClickListener(this);
        getValidateCodeButton.setOnClickListener(this);
    }

    /**
     * The callback receives the updated Colleague only after the server reports success and the
     * local insert succeeds.
     */
    public void setEditCallBack(CallbackInterface callback) {
        this.saveCallback = callback;
    }

    /**
     * Checks only the field for the current mode and stops at the first problem, showing a toast
     * and returning false; an empty value is reported before a bad format.
     */
    public Boolean validate() {

        String email = mailEditText.getText().toString();
        String number = mobileEditText.getText().toString();

        if (showType.equals("mail")) {
            if (StringUtils.isEmpty(email)) {
                ToastUtils.show(getActivity(), getResources().getString(R.string.mail_cannot_null));
                return false;
            } else if (!StringUtils.isEmail(email)) {
                ToastUtils.show(getActivity(), getResources().getString(R.string.mail_format_error));
                return false;
            }
        }
        else {
            if (StringUtils.isEmpty(number)) {
                ToastUtils.show(getActivity(), getResources().getString(R.string.mobile_cannot_null));
                return false;
            } else if (!StringUtils.isPhoneNumber(number)) {
                ToastUtils.show(getActivity(), getResources().getString(R.string.phone_format_error));
                return false;
            }
        }
        return true;

    }

    @Override
    public void onClick(View v) {

        if (v == mTopbar.getLeft_btn()) { // 返回
            KeyboardUtils.hideSoftInput(getActivity()); // 软键盘
            FragmentHelper.popBackFragment(getActivity());
        }
        else if (v == getValidateCodeButton) { // 获取验证码
           
            // The code button only runs validate and then shows a not-available notice; no code is
            // requested.
            if (validate()) {

                ToastUtils.show(getActivity(), getResources().getString(R.string.no_function_notice));
            }
        }
        // 保存
        else if (v == mTopbar.getRight_btn()) {

            // With no connection, saving stops after the toast, so nothing is read or sent.
            boolean isNetWorkOk = NetWorkUtils.getInstance(getActivity()).isConnected();

            if (!isNetWorkOk) {
                ToastUtils.show(getActivity(), getResources().getString(R.string.network_error)); // 网络不可用

            }
            else {

                String userId = BusinessBroadcastUtils.USER_VALUE_USER_ID;
                // Reloads the record at save time, so the edit is applied to the current stored
                // copy rather than the one read in initData.
                userColleague = ColleagueUtil.getColleague(userId);
                if (userColleague == null) {
                    ToastUtils.show(getActivity(), getResources().getString(R.string.save_faile));// 保存信息失败

                }
                else {
                    String mobileString = userColleague.getTelephone();

                    String mailString = userColleague.getEmail();
                    if (showType.equals("mail")) {
                        mailString = mailEditText.getText().toString();
                    }
                    else {
                        // Phone mode checks the format directly rather than calling validate, and
                        // returns before any progress dialog or message.
                        if (!StringUtils.isPhoneNumber(mobileEditText.getText().toString())) {
                            ToastUtils.show(getActivity(), getResources().getString(R.string.input_mobile_format_error));
                            return;
                        }

                        mobileString = mobileEditText.getText().toString();
                        progressHUD = ProgressHUD.show(getActivity(), getResources().getString(R.string.saving), false, true, null, null);
                        // Mutating the shared record before sending lets the reply handler persist
                        // these same values once the server confirms.
                        userColleague.setEmail(mailString);
                        userColleague.setMobile(mobileString);
                        KeyboardUtils.hideSoftInput(getActivity()); // 软键盘
                        // Only name, mobile, signature and sex are filled in; every other argument
                        // is passed as null.
                        SocketMessageUtil.sendModUserMessage(userId, userColleague.getName(), mobileString, userColleague.getSignature(), null, null,
                                userColleague.getSex(), null, null, null, null);

                    }

                }
            }

        }

    }

    @Override
    public void getBroadcastReceiverMessage(String type, Object mode) {
        // Only "modUser" broadcasts are handled; the progress dialog is dismissed first, whatever
        // the reply contains, even when mode is null.
        if (type.equals("modUser")) {
            if (progressHUD != null) {
                progressHUD.dismiss();
            }
            if (mode != null) {
                BaseReceiveMode mReceiveMode = (BaseReceiveMode) mode;
                // Any other code falls through silently, so no toast is shown and nothing is
                // stored.
                if (mReceiveMode.getCode().equals("0000")) { // 资料修改成功
                    // Writes the whole record back to the local table from userColleague, keeping
                    // fields that were not edited as they were loaded in onClick.
                    boolean isok = ColleagueUtil.insertColleague(BusinessBroadcastUtils.USER_VALUE_USER_ID, userColleague.getName(),
                            userColleague.getMobile(), userColleague.getEmail(), userColleague.getTelephone(), userColleague.getSignature(),
                            userColleague.getFullPY(), userColleague.getShortPY(), userColleague.getHeadImg(),
                            userColleague.getSex(), userColleague.getMd5());
                    if (isok) {
                        // The acknowledgement goes back to the server only after the local write
                        // succeeds, echoing the reply's action and id.
                        SocketMessageUtil.sendResponMessage(mReceiveMode.getAction(), type, mReceiveMode.getId());
                        ToastUtils.show(getActivity(), mReceiveMode.getMsg());

                        // 回写更改
                        if (saveCallback != null) {
                            saveCallback.onCallback(userColleague);
                        }
                    }
                    else {
                        // A failed local insert shows this toast, and the callback is not invoked.
                        ToastUtils.show(getActivity(), "操作失败！");
                    }

                }
            }
        }
    }

}
