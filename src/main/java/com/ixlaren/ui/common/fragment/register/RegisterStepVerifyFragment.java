/*
 * Runs the registration step where the user types the SMS verification code sent to the login id
 * passed in the "id" argument. initFragment builds the views, then initData shows the id and
 * starts a countdown on the shared handler, then initListener wires the buttons. The countdown
 * field mReSendTime is shared by the first countdown and every later resend. Pressing next sends
 * the typed code through Register and shows a progress HUD. The "isUser_exit" broadcast closes the
 * HUD and either opens RegisterStepCompleteInfoFragment with the id and code or shows the server
 * message as a toast.
 */
package com.ixlaren.ui.common.fragment.register;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.miracle.app.base.BaseFragment;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.KeyboardUtils;
import com.android.miracle.app.util.ui.TextViewURLSpan;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.business.message.receive.account.register.ReceiveRegister;
import com.ixlaren.business.message.send.account.register.Register;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.common.view.ValidateEdittextView;

/**
 * 验证码
 */
public class RegisterStepVerifyFragment extends BaseFragment implements View.OnClickListener {

    private TopNavigationBarView mTopbar;
    private TextView reSendSMS;
    private TextView userIdTextView;
    private TextView reSendSMSRemainTimeTextView;
    private ValidateEdittextView validateEdittextView;
    private Button nextStepButton;
    private String captcha;

    /**
     * Seconds left before resend is offered; the handler counts it down from 60 and sets it back
     * to 60 when a countdown ends.
     */
    private int mReSendTime = 60;
    private ProgressHUD progressHUD;

    /**
     * Both the resend request and the verify request are built with this id, so it stays empty
     * when the fragment has no arguments.
     */
    private String loginId = "";


    protected boolean isNextEnable = false;

    @Override
    public int getLayoutResId() {
        return R.layout.common_register_verify_code;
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
        nextStepButton = (Button) getViewById(R.id.bt_next_step);
        reSendSMS = (TextView) getViewById(R.id.tv_resend);
        userIdTextView = (TextView) getViewById(R.id.tv_mobile);
        reSendSMSRemainTimeTextView = (TextView) getViewById(R.id.tv_resend_remain_time);
        validateEdittextView = (ValidateEdittextView) getViewById(R.id.etview_validate_code);

        String cannotReceiveSmsText = getResources().getString(R.string.cannot_receive_sms);
        String resendSmsText = getResources().getString(R.string.resend_sms);
        String getCodeText = getResources().getString(R.string.get_validatecode);
        SpannableString spanStr = new SpannableString(cannotReceiveSmsText);
        SpannableStringBuilder ssb = new SpannableStringBuilder(spanStr);
        String resendText = resendSmsText;
        ssb.append(resendText);
        ssb.append(getCodeText);
        // The clickable span covers only the resend text, which starts right after the prefix:
        // with a 6-character prefix and 4-character resend text it spans 6 to 10, so the appended
        // get-code text is not clickable.
        int start = spanStr.length();
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Resend asks for a new code and then restarts the countdown, which hides this
                // link until the countdown runs out.
                sendRequstValidateCode();
                handler.sendEmptyMessage(0);
            }
        };
        TextViewURLSpan resendSpan = new TextViewURLSpan(getActivity(), listener);
        resendSpan.setcliclkColorColor(getResources().getColor(R.color.context_bg_blue));
        ssb.setSpan(resendSpan, start, resendText.length() + start, 0);

        // Without LinkMovementMethod the span would not receive taps.
        reSendSMS.setMovementMethod(LinkMovementMethod.getInstance());
        reSendSMS.setText(ssb, TextView.BufferType.SPANNABLE);

    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            loginId = bundle.getString("id");
            userIdTextView.setText(loginId);
        }
        mTopbar.initView("", R.drawable.public_topbar_back_arrow, 0, getResources()
                                 .getString(R.string.input_verification_code), ""
                , 0,
                                 0);
        // Starts the first countdown as soon as the screen opens, so resend stays hidden during
        // it.
        handler.sendEmptyMessage(0);
    }

    @Override
    public void initListener() {
        super.initListener();
        nextStepButton.setOnClickListener(this);
        mTopbar.getLeft_btn().setOnClickListener(this);
    }

    /**
     * Builds a new Register for each call and asks it to send a fresh code to loginId.
     */
    public void sendRequstValidateCode() {
        Register messageManager = new Register(getActivity(), loginId);
        messageManager.sendCaptcha();
    }

    /**
     * Stores the typed code in captcha, which the next-step handler and the forwarded bundle
     * reuse; an empty code shows a toast and returns false.
     */
    public boolean validate(boolean showtoast) {

        boolean isValid = true;
        captcha = validateEdittextView.getValidateCode();
        if (isValid) {
            if (StringUtils.isEmpty(captcha)) {
                ToastUtils.show(getActivity(), getResources().getString(R.string.verify_code_no_complete));
                isValid = false;
            }
        }
        return isValid;
    }

    @Override
    public void onClick(View v) {
        if (v == mTopbar.getLeft_btn()) {
            KeyboardUtils.hideSoftInput(getActivity());
            FragmentHelper.popBackFragment(getActivity());
        } else if (v == nextStepButton) {
            if (validate(true)) {
                Register messageManager = new Register(getActivity(), loginId);
                messageManager.sendVerify_Captcha(captcha);
                // The HUD also marks a pending verify request: the broadcast handler acts only
                // while it is showing.
                progressHUD = ProgressHUD.show(getActivity(), "", false, true, null, null);
            }
        }

    }

    @Override
    public void getBroadcastReceiverMessage(String type, Object mode) {
        // Broadcasts of other types are ignored, and so are replies that arrive when no HUD is
        // showing, so a late reply after the HUD closed changes nothing.
        if (type.equals("isUser_exit")) {
            if (progressHUD != null && progressHUD.isShowing()) {
                progressHUD.dismiss();
                if (mode != null) {
                    ReceiveRegister mReceiveMode = (ReceiveRegister) mode;
                    // Only error code "0" counts as success; a null code falls through to the
                    // toast.
                    if (mReceiveMode.getErrorCode() != null && mReceiveMode.getErrorCode().equals("0")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", loginId);
                        bundle.putString("captcha", captcha);
                        FragmentHelper.addFrag(this, new RegisterStepCompleteInfoFragment(), R.id
                                .framelayout_login, bundle);
                    } else {
                        ToastUtils.show(getActivity(), mReceiveMode.getMsg());
                    }
                }
            }
        }

    }


    @Override
    public void onDestroyView() {
        // Drops pending countdown ticks so that no tick touches the views after they are
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick shows the count and schedules the next tick a second later. Starting from
            // 60 the label reads 59 down to 1, and the tick after 1 resets the count to 60 and
            // brings back the resend link, about 59 seconds in all.
            if (mReSendTime > 1) {
                mReSendTime--;
                reSendSMSRemainTimeTextView.setVisibility(View.VISIBLE);
                reSendSMS.setVisibility(View.GONE);
                reSendSMSRemainTimeTextView.setText("重发(" + mReSendTime + ")");
                handler.sendEmptyMessageDelayed(0, 1000);
            } else {
                mReSendTime = 60;
                reSendSMSRemainTimeTextView.setVisibility(View.GONE);
                reSendSMS.setVisibility(View.VISIBLE);
                reSendSMSRemainTimeTextView.setText("重    发");
            }
        }

    };


}
