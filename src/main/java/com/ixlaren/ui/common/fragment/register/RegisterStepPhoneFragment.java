/*
 * First registration step: it accepts a phone number or an email, asks the server whether that
 * account exists, and if it does not, requests a captcha and opens RegisterStepVerifyFragment with
 * the id. A click on the button validates the input, shows the HUD and sends sendIsExist. The
 * "isUser_exit" reply is then handled up to twice: first with an isUserNameExisting result, and
 * then, after sendCaptcha, with a sendCaptcha result. The HUD stays open between the two replies,
 * so the second one still passes the isShowing check. An existing account opens a dialog whose
 * button clears all fragments.
 */
package com.ixlaren.ui.common.fragment.register;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.base.BaseFragment;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.KeyboardUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.widget.dialog.CustomDialog;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.business.message.receive.account.register.ReceiveRegister;
import com.ixlaren.business.message.send.account.register.Register;
import com.ixlaren.memobile.MyApplication;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;

/**
 * 请填写手机号码 Fragment
 */
public class RegisterStepPhoneFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Tools bar
     */
    private TopNavigationBarView mTopbar;

    /**
     * Captured when the request is sent, so the reply handlers use the submitted id even if the
     * field changes afterwards.
     */
    private String loginId;

    /**
     * 电话号码
     */
    private EditText mEtPhone;
    private Button getCodeButton;
    private ProgressHUD progressHUD;

    /**
     * Built on the first showExitDialog call and reused afterwards.
     */
    private CustomDialog customDialog;
    private String mAreaCode = "+86";
    protected boolean isNextEnable = false;


    @Override
    public int getLayoutResId() {
        return R.layout.common_register_input_phone;
    }

    @Override
    public void initFragment() {
        initUIView();
        initData();
        initListener();
    }

    @Override
    public void initUIView() {
        mTopbar = (TopNavigationBarView) getViewById(R.id.topbar_register);
        mEtPhone = (EditText) getViewById(R.id.et_input_phone_register);
        getCodeButton =(Button) getViewById(R.id.bt_getcode_register);
        mEtPhone.requestFocus();
        // Requests focus first so that the keyboard opens for the phone field.
        KeyboardUtils.showSoftInputFormDismiss(getActivity(), mEtPhone);
    }

    @Override
    public void initData() {
        mTopbar.initView("", R.drawable.public_topbar_back_arrow, 0, getResources().getString(R.string.register_newuser), "", 0, 0);
    }

    @Override
    public void initListener() {
        super.initListener();
        getCodeButton.setOnClickListener(this);
        mTopbar.getLeft_btn().setOnClickListener(this);
    }

    /**
     * An empty input shows phone_mail_cant_not_null; a phone number or an email is accepted;
     * anything else shows phone_mail_format_error. Toasts appear only when showToast is true.
     */
    public boolean validate(Boolean showToast) {
        boolean valid = false;
        if (StringUtils.isEmpty(mEtPhone.getText().toString())) {
            if (showToast) {
                ToastUtils.show(getActivity(),getResources().getString(R.string.phone_mail_cant_not_null) );
            }

        } else if (StringUtils.isPhoneNumber(mEtPhone.getText().toString())) {
            valid=true;

        } else if (StringUtils.isEmail(mEtPhone.getText().toString())) {
            valid=true;
        } else {
            if (showToast) {
                ToastUtils.show(getActivity(), getResources().getString(R.string.phone_mail_format_error));
            }

        }
        return valid;
    }

    @Override
    public void onClick(View v) {
        KeyboardUtils.hideSoftInput(getActivity());
        if(v==mTopbar.getLeft_btn()){
            FragmentHelper.popBackFragment(getActivity());
        }else if (v==getCodeButton){
            KeyboardUtils.hideSoftInput(getActivity());
            if (validate(true)){
                progressHUD = ProgressHUD.show(getActivity(), "", false, true, null,null);
                // Stores the id before sending so the later replies and the verify step refer to
                // the same value.
                loginId = mEtPhone.getText().toString();
                Register register = new Register(getActivity(), loginId);
                register.sendIsExist();
            }

        }
    }

    @Override
    public void getBroadcastReceiverMessage(String type, Object mode) {


        // Replies are processed only while the HUD from the click is showing.
        if (type.equals("isUser_exit")) { //检查用户是否存在
            if (progressHUD != null && progressHUD.isShowing()) {
                if (mode != null) {
                    ReceiveRegister mReceiveMode = (ReceiveRegister) mode;
                    if (mReceiveMode.getErrorCode() != null && mReceiveMode.getErrorCode().equals("0")) {
                        // The raw result is checked with contains before any parsing; the
                        // sendCaptcha reply is checked first and ends the flow by opening the
                        // verify step.
                        if (mReceiveMode.getResult() != null && mReceiveMode.getResult().contains("sendCaptcha")) { //调用验证码
                            progressHUD.dismiss();

                            Bundle bundle=new Bundle();
                            bundle.putString("id",loginId);
                            FragmentHelper.addFrag(this, new RegisterStepVerifyFragment(),R.id.framelayout_login,bundle);

                        } else if (mReceiveMode.getResult() != null && mReceiveMode.getResult().contains("isUserNameExisting")) { //检查用户名
                            // The result is parsed as JSON only when its text mentions
                            // isUserNameExisting, and the key is then confirmed before it is read.
                            JSONObject jsonObject = JSONObject.parseObject(mReceiveMode.getResult());
                            if (jsonObject.containsKey("isUserNameExisting")) {
                                boolean isUsernameExisting = jsonObject.getBooleanValue("isUserNameExisting");
                                if (isUsernameExisting) {
                                    progressHUD.dismiss();
                                    showExitDialog();
                                } else {
                                    // The HUD is left showing here so that the captcha reply is
                                    // still accepted.
                                    Register register = new Register(getActivity(), loginId);
                                    register.sendCaptcha();
                                }
                            } else {
                                // A result without the key dismisses the HUD and shows a parse
                                // error.
                                progressHUD.dismiss();
                                ToastUtils.show(MyApplication.myApplication, MyApplication.myApplication.getResources().getString(R.string.parse_server_msg_error));
                            }
                        }
                    } else {
                        // A non-zero error code shows the server's own message.
                        progressHUD.dismiss();
                        ToastUtils.show(MyApplication.myApplication, mReceiveMode.getMsg());
                    }
                }
            }
        }
    }

    private void showExitDialog() {
        // The dialog is created only the first time, and its texts and listener are set once.
        if (customDialog == null & getActivity() != null) {
            customDialog = new CustomDialog(getActivity());
            customDialog.setTitle(getResources().getString(R.string.notice));
            customDialog.setRightButtonText(getResources().getString(R.string.login));
            customDialog.setContent(getResources().getString(R.string.username_has_exit));
            customDialog.setRightButtonOnclick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDialog.dismiss();
                    // The login button closes the dialog and clears every fragment.
                    FragmentHelper.cleanAllFragement(getActivity());
                }
            });
        }
        customDialog.setCancelable(true);
        customDialog.show();
    }
}
