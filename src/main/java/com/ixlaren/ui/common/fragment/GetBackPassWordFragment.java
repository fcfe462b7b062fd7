/*
 * Password-recovery screen built as a two-step request exchange. Tapping the get-code button
 * checks the phone or email format, shows a progress HUD, asks the server whether the account
 * exists, and starts a resend countdown on the button. Replies come back through
 * getBroadcastReceiverMessage: a positive existence reply sets isGetCode and sends the captcha
 * request, and the second "local_Register" reply, seen with isGetCode set, ends the exchange.
 * Tapping next step validates all three inputs and sends the reset; a "0000" reply closes the
 * screen. Soft-keyboard callbacks scroll the form so the next-step button stays visible.
 */
package com.ixlaren.ui.common.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.android.miracle.app.base.BaseFragment;
import com.android.miracle.app.bean.DialogReqBean;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.DialogUtils;
import com.android.miracle.app.util.ui.KeyboardUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.business.message.receive.account.findPassword.ReceiveFindPassword;
import com.ixlaren.business.message.receive.account.register.ReceiveRegister;
import com.ixlaren.business.message.send.account.findPassword.FindPassword;
import com.ixlaren.business.message.send.account.register.Register;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.chat.widget.PopView;
import com.ixlaren.ui.common.bean.RegisterResult;
import com.ixlaren.ui.common.utils.CountdownRunnable;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.common.view.ValidateEdittextView;
import com.android.miracle.widget.satusview.SoftKeyBoardSatusView;
import com.ixlaren.util.PasswordUtils;

/**
 * 找回密码
 *
 */

public class GetBackPassWordFragment extends BaseFragment implements
        android.view.View.OnClickListener, SoftKeyBoardSatusView.SoftkeyBoardListener {


    private TopNavigationBarView mTopbar;
    private EditText userIdEditText;// 用户ID
    private EditText newPasswordEditText;// 新密码
    private ValidateEdittextView etview_validate_code;// 验证码
    private Button nextStepButton;// 下一步
    private Button getCodeButton;// 获取验证码
    private ProgressHUD progressHUD;
    private DialogReqBean dialogReq; // 提示窗口
    LinearLayout findPwdLayout;
    private CountdownRunnable countdownRunnable;
    /**
     * True only while a captcha request is in flight after a positive existence check, so the next
     * "local_Register" reply is read as the captcha reply and not as another existence reply.
     */
    private boolean isGetCode = false;
    /**
     * Seconds left before a new code may be requested; handleMessage counts it down and resets it
     * to 60.
     */
    private int mReSendTime = 60;// 获取验证码的重新发送时间

    SoftKeyBoardSatusView satusView;
    /**
     * Offset applied by the last keyBoardVisable call, kept so keyBoardInvisable can undo exactly
     * that scroll.
     */
    int scroll_dx;
    /**
     * Full display height in pixels, used with the button's on-screen position to measure its
     * distance from the bottom edge.
     */
    int screenHeight;

    @Override
    public int getLayoutResId() {
        return R.layout.common_getback_pwd;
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
        userIdEditText = (EditText) getViewById(R.id.edit_phone_mail_id);
        newPasswordEditText = (EditText) getViewById(R.id.edit_password_new);
        etview_validate_code = (ValidateEdittextView) getViewById(R.id.etview_validate_code);
        nextStepButton = (Button) getViewById(R.id.bt_next_getback);
        getCodeButton = (Button) getViewById(R.id.bt_getcode);
        findPwdLayout = (LinearLayout) getViewById(R.id.ll_findpwd);
        satusView = (SoftKeyBoardSatusView) getViewById(R.id.soft_status_view_getback);
        // Focus and the soft keyboard are requested 500 ms after the views are looked up, not at
        // once.
        userIdEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                userIdEditText.requestFocus();
                KeyboardUtils.showSoftInput(getActivity(), userIdEditText);
            }
        }, 500);
    }

    @Override
    public void initData() {
        mTopbar.initView(getResources().getString(R.string.back),
                R.drawable.public_topbar_back_arrow, 0, getResources()
                        .getString(R.string.getback_pwd), "", 0, 0);
        screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
    }

    @Override
    public void initListener() {
        super.initListener();
        mTopbar.getLeft_btn().setOnClickListener(this);
        nextStepButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        satusView.setSoftKeyBoardListener(this);
    }

    @Override
    public void getBroadcastReceiverMessage(String type, Object mode) {
        if (type.equals("local_Register")) {
            if (progressHUD != null && progressHUD.isShowing()) {
                if (mode != null) {
                    ReceiveRegister mReceiveMode = (ReceiveRegister) mode;
                    if (mReceiveMode.getCode() != null
                            && mReceiveMode.getCode().equals("0000")) {
                        RegisterResult result = JSON.parseObject(mReceiveMode
                                .getData().toString(), RegisterResult.class);
                        // Second reply of the get-code exchange: the captcha was requested, so the
                        // HUD is dismissed and the user is told a code was sent.
                        if (isGetCode) {
                            isGetCode = false;
                            progressHUD.dismiss();
                            ToastUtils.show(getActivity(),
                                    getResources().getString(R.string.has_send_validatecode));
                        } else {
                            // The existence check passed, so the HUD stays up while the captcha is
                            // requested for the same login ID, with the reason "forgot_password".
                            if ("true".equals(result.getExist())) {// 用户存在，获取验证码
                                isGetCode = true;
                                String loginId = userIdEditText.getText().toString();
                                new Register(getActivity(), loginId).getCaptcha("forgot_password");

                            } else {// 用户不存在
                                // An unknown account ends the exchange here and explains why in a
                                // dialog.
                                progressHUD.dismiss();
                                showExitDialog();

                            }
                        }
                    } else {
                        isGetCode = false;
                        progressHUD.dismiss();
                        ToastUtils.show(getActivity(), getResources().getString(R.string.execute_faile));
                    }
                } else {
                    isGetCode = false;
                    progressHUD.dismiss();
                    ToastUtils.show(getActivity(), getResources().getString(R.string.execute_faile));
                }

            }
        } else if (type.equals("local_ResetPwd")) {// 重置密码结果
            // The HUD is dismissed before the result is inspected, so every reset reply closes it
            // whatever the outcome.
            if (progressHUD != null && progressHUD.isShowing()) {
                progressHUD.dismiss();
                if (mode != null) {
                    ReceiveFindPassword mReceiveMode = (ReceiveFindPassword) mode;
                    if ("0000".equals(mReceiveMode.getCode())) {
                        ToastUtils.show(getActivity(),getResources().getString(R.string.change_pwd_success));
                        FragmentHelper.popBackFragment(getActivity());
                    } else {
                        // On failure the server's own message is shown, not a fixed string.
                        ToastUtils.show(getActivity(), mReceiveMode.getMsg());
                    }
                } else {
                    ToastUtils.show(getActivity(), getResources().getString(R.string.execute_faile));
                }

            }
        } else if (type.equals("HTTP_ERROR")) {
            // Network failures only close a showing HUD and toast a server error; isGetCode is
            // left as it was.
            if (progressHUD != null && progressHUD.isShowing()) {
                progressHUD.dismiss();
                ToastUtils.show(getActivity(), getResources().getString(R.string.server_respsone_error));
            }
        }
    }

    /**
     * 显示提示窗口
     */
    private void showExitDialog() {
        // The dialog is built once and reused on later calls, so its listeners and styling are set
        // up a single time.
        if (dialogReq == null) {
            PopView view = new PopView(getActivity());
            view.setTitle(getResources().getString(R.string.notice), getResources().getColor(com.app.coreutillib.R.color.red));
            view.setContent(getResources().getString(R.string.user_not_exit));
            dialogReq = new DialogReqBean(view);
            // Both buttons only dismiss the dialog; neither changes the form.
            View.OnClickListener comfirmListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogReq.dismiss();
                }
            };
            View.OnClickListener cancleListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogReq.dismiss();
                }
            };
            view.setTwoButton(getResources().getString(R.string.cancel), cancleListener, getResources().getString(R.string.confirm), comfirmListener
                    , getResources().getColor(R.color.black),getResources().getColor(com.app.zxing.R.color.white));
            view.getTwo_left_btn().setBackgroundColor(getResources().getColor(R.color.context_bg_grey));
            view.getTwo_right_btn().setBackgroundColor(getResources().getColor(R.color.context_bg_blue));
            view.getTwo_right_btn().setTextColor(getResources().getColor(com.app.zxing.R.color.white));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getTwoButtonLayout().getLayoutParams();
            layoutParams.gravity = Gravity.BOTTOM;
            view.getTwoButtonLayout().setLayoutParams(layoutParams);
            view.getLineView().setVisibility(View.GONE);
            view.getBackView().setBackgroundColor(getResources().getColor(com.app.zxing.R.color.white));
            dialogReq.setTouchBackClose(true);
        }
        DialogUtils.showDialog(getActivity(), dialogReq);

    }

    /**
     * 验证获取验证码的手机号/邮箱
     */
    private boolean validateGetCode() {
        // Returns true only for a non-empty login ID that passes the phone-number or email check,
        // and toasts the reason otherwise.
        boolean result = false;
        String userId = userIdEditText.getText().toString();
        if (StringUtils.isEmpty(userId)) {
            ToastUtils.show(getActivity(), getResources().getString(R.string.phone_mail_cant_not_null));
        } else {
            if (StringUtils.isPhoneNumber(userId)) {// 手机号
                result = true;
            } else if (StringUtils.isEmail(userId)) {// 邮箱
                result = true;
            } else {
                ToastUtils.show(getActivity(), getResources().getString(R.string.phone_mail_format_error));
            }
        }
        return result;
    }

    /**
     * 验证找回密码的输入
     *
     */
    public boolean validate() {
        // Checks run in order and stop at the first failure, which is the only one toasted; true
        // means all passed.
        boolean result = false;
        String userId = userIdEditText.getText().toString();
        String validateCode = etview_validate_code.getValidateCode()
                .toString();
        String newPassWord = newPasswordEditText.getText().toString();

        if (StringUtils.isEmpty(userId)) {
            ToastUtils.show(getActivity(), getResources().getString(R.string.phone_mail_cant_not_null));
        } else if (StringUtils.isEmpty(validateCode)) {
            ToastUtils.show(getActivity(), getResources().getString(R.string.verify_code_can_no_empyt));
        } else if (StringUtils.isEmpty(newPassWord)) {
            ToastUtils.show(getActivity(), getResources().getString(R.string.new_pwd_cannot_null));
        } else if (!PasswordUtils.conformLoginPsw(newPassWord)) {
            ToastUtils.show(getActivity(), getResources().getString(R.string.pwd_must_contain_error));
        } else if (newPassWord.length() < 6) {
            ToastUtils.show(getActivity(), getResources().getString(R.string.input_6_to_16_pwd));
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Each message decrements mReSendTime, relabels and disables the button, and reposts itself
     * one second later until the count reaches 1.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Starting from 60, messages show 59 down to 1 over 59 seconds; the message that finds
            // the value at 1 restores 60 and re-enables the button.
            if (mReSendTime > 1) {
                mReSendTime--;
                getCodeButton.setText("(" + mReSendTime + "s)后重新获取");
                getCodeButton.setEnabled(false);
                handler.sendEmptyMessageDelayed(0, 1000);
            } else {
                mReSendTime = 60;
                getCodeButton.setText("重新获取验证码");
                getCodeButton.setEnabled(true);
            }

        }
    };

    @Override
    public void onDestroyView() {
        // Passing null removes every pending callback and message, so no countdown step touches
        // the button after its view is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Back pops this fragment after hiding the keyboard.
        if (v == mTopbar.getLeft_btn()) {
            KeyboardUtils.hideSoftInput(getActivity());
            FragmentHelper.popBackFragment(getActivity());
        } else if(v == getCodeButton) {
            // Each get-code tap starts a fresh exchange, so the first reply must be treated as the
            // existence check.
            isGetCode = false;
            if (validateGetCode()) {
                progressHUD = ProgressHUD.show(getActivity(), "", false, true, null, null);
                String loginId = userIdEditText.getText().toString();
                Register register = new Register(getActivity(), loginId);
                register.sendIsExist();
            } else {
                // Invalid input returns here, so neither a request nor a countdown starts.
                return;
            }
            // Removing any earlier runnable prevents two countdowns from driving the button at
            // once.
            if (handler != null) {
                handler.removeCallbacks(countdownRunnable);
            }

            // The countdown starts as soon as the request is sent, not when the reply arrives.
            countdownRunnable = new CountdownRunnable(getCodeButton, handler);
            countdownRunnable.setResendText(getString(R.string.get_validatecode));
            int resendColor = getResources().getColor(com.app.zxing.R.color.white);
            int greycolor  = getResources().getColor(R.color.context_bg_blue);
            countdownRunnable.setTextColor(greycolor, resendColor);
            handler.post(countdownRunnable);
        }else if (v == nextStepButton) {
            isGetCode = false;
            // Leaving the confirmation argument equal to the new password means only the single
            // password field needs to be filled in.
            if (validate()) {
                String captcha = etview_validate_code.getValidateCode().toString();
                String loginId = userIdEditText.getText().toString();
                String newPwd = newPasswordEditText.getText().toString();
                FindPassword findPassword = new FindPassword(getActivity(), loginId);
                findPassword.resetPassWord(captcha, newPwd, newPwd);
                progressHUD = ProgressHUD.show(getActivity(), "", false, true, null, null);

            }
        }
    }

    @Override
    public void keyBoardStatus(int scroll_distance, int sence_w, int sence_h, int sence_w_positive) {

    }

    @Override
    public void keyBoardVisable(int scroll_distance) {
        // Scrolls the layout up just enough for the next-step button to clear a keyboard that
        // covers scroll_distance pixels at the bottom of the screen.
        int[] location = new int[2] ;
        nextStepButton.getLocationOnScreen(location);
        int btnToBottom = screenHeight - location[1] - nextStepButton.getHeight();
        // With screenHeight 1920, the button top at 1500 and a height of 100, the gap is 320; a
        // keyboard of 800 gives scroll_dx 480, while one of 300 gives 0.
        scroll_dx = btnToBottom > scroll_distance ? 0 : scroll_distance - btnToBottom;
        findPwdLayout.scrollBy(0,scroll_dx);
    }

    @Override
    public void keyBoardInvisable(int scroll_distance) {
        // Reverses the stored offset from keyBoardVisable, restoring the layout's earlier
        // position.
        findPwdLayout.scrollBy(0, -scroll_dx);
    }
}
