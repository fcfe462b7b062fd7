/*
 * Screen that is started for a result with a mobile number, nation code and captcha action, shows
 * the number partly masked, asks the presenter to send a captcha and returns what the user typed.
 * startForCaptchaResult packs the extras, initData reads them back and exits as cancelled if any
 * is missing or invalid, and parseCaptchaResult lets the caller read the answer. A 60-second
 * CountDownTimer keeps the resend button disabled; it starts when the screen loads and restarts on
 * every tap. Confirming passes a full-length captcha to the presenter, which calls exit with it so
 * the screen finishes with RESULT_OK.
 */
package com.ixlaren.memobile.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.base.BaseActivity;
import com.ixlaren.memobile.manager.TopBarBuilder;
import com.ixlaren.memobile.utils.PrettyExceptionUtils;
import com.ixlaren.memobile.utils.ResourcesUtil;
import com.ixlaren.memobile.utils.ToastUtils;
import com.ixlaren.memobile.view.input.PasswordInputView;
import com.ixlaren.memobile.view.topnavigationbar.NavigationBar;
import com.ixlaren.oaoperation.model.CaptchaAction;

public class GetCaptchaActivity extends BaseActivity<GetCaptchaContract.Presenter> implements GetCaptchaContract.View {
    private static final String REQUEST_KEY_MOBILE = "mobile";
    private static final String REQUEST_KEY_NATION_CODE = "nationCode";
    private static final String REQUEST_KEY_CAPTCHA_ACTION = "captchaAction";

    private static final String RESULT_KEY_MOBILE = "mobile";
    private static final String RESULT_KEY_CAPTCHA = "captcha";

    @BindView(R.id.nb_navigation)
    NavigationBar nbNavigation;
    @BindView(R.id.tv_bind_captcha_tips)
    TextView tvBindCaptchaTips;
    @BindView(R.id.tv_captcha)
    TextView tvCaptcha;
    @BindView(R.id.pwiv)
    PasswordInputView pwiv;
    @BindView(R.id.tv_verify_and_login)
    TextView tvVerifyAndLogin;
    @BindView(R.id.ll_captcha_area)
    LinearLayout llCaptchaArea;

    private String mMobile;
    private String mNationCode;
    private CaptchaAction mCaptchaAction;

    private CountDownTimer mLastCountDownTimer;

    /**
     * The action travels as its description string and is rebuilt by CaptchaAction.create in
     * initData, so captchaAction must be non-null here.
     */
    public static void startForCaptchaResult(Activity ctx, String mobile, String nationCode, CaptchaAction captchaAction, int reqCode) {
        final Intent intent = new Intent(ctx, GetCaptchaActivity.class);
        intent.putExtra(REQUEST_KEY_MOBILE, mobile);
        intent.putExtra(REQUEST_KEY_NATION_CODE, nationCode);
        intent.putExtra(REQUEST_KEY_CAPTCHA_ACTION, captchaAction.getActionDesc());
        ctx.startActivityForResult(intent, reqCode);
    }

    /**
     * A null intent still yields an object, with both fields null, so callers only have to check
     * the fields.
     */
    public static CaptchaResult parseCaptchaResult(Intent intent) {
        return intent != null ? new CaptchaResult(intent.getStringExtra(RESULT_KEY_MOBILE), intent.getStringExtra(RESULT_KEY_CAPTCHA))
                : new CaptchaResult(null, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTextLight(true);
    }

    @Override
    protected GetCaptchaContract.Presenter initPresenter() {
        return new GetCaptchaPresenter(this);
    }

    @Override
    protected View initRootView() {
        return getRootViewByID(R.layout.activity_getcaptcha);
    }

    @Override
    protected void initViews() {
        TopBarBuilder.buildCenterTextTitleById(nbNavigation, this, R.string.security_verify);
        TopBarBuilder.buildLeftArrowTextById(nbNavigation, this, R.string.back);
    }

    @Override
    protected void initListener() {
        nbNavigation.setNavigationBarListener((containView, location) -> {
            switch (location) {
                case LEFT_FIRST:
                    exitView(null);
                    break;
            }
        });
        // The countdown starts before the request is sent, so the button is disabled at once
        // whatever the outcome.
        tvCaptcha.setOnClickListener(v -> {
            countdown();
            getIPresenter().onGetCaptchaTriggered(mMobile, mNationCode, mCaptchaAction);
        });
        tvVerifyAndLogin.setOnClickListener(v -> onCaptchaConfirmed());
    }

    private void onCaptchaConfirmed() {
        // Only a captcha exactly as long as the input's password length is confirmed; with a
        // length of 6, typing four digits shows the incomplete toast instead.
        final int maxLength = pwiv.getPasswordLength();
        if (pwiv.getText() != null) {
            final String captcha = pwiv.getText().toString();
            if (captcha.length() == maxLength) {
                getIPresenter().onCaptchaConfirmed(captcha);
                return;
            }
        }

        ToastUtils.showShort(this, R.string.verify_code_no_complete);
    }

    @Override
    protected void initData() {
        mMobile = getIntent().getStringExtra(REQUEST_KEY_MOBILE);
        mNationCode = getIntent().getStringExtra(REQUEST_KEY_NATION_CODE);
        mCaptchaAction = CaptchaAction.create(getIntent().getStringExtra(REQUEST_KEY_CAPTCHA_ACTION));
        // A missing mobile or nation code, or an action that does not resolve, closes the screen
        // with RESULT_CANCELED.
        if (mMobile == null || mNationCode == null || mCaptchaAction == CaptchaAction.Invalidate) {
            exitView(null);
        } else {
            final String format = String.format(ResourcesUtil.getResourcesString(R.string.mobile_bind_code_tips), hideMobile(mMobile));
            tvBindCaptchaTips.setText(Html.fromHtml(format));
            getIPresenter().onDataHasLoaded(mMobile, mNationCode, mCaptchaAction);
        }
        // Runs in both branches, even after exitView has called finish; onDestroy cancels the
        // timer.
        countdown();
    }

    /**
     * Keeps indices 0 to 2 and from 7 on and stars 3 to 6, so "abcdefghijk" becomes "abc****hijk",
     * "abcde" becomes "abc**" and input of three characters or fewer is unchanged.
     */
    private String hideMobile(String input) {
        StringBuilder sb = new StringBuilder();
        final char[] chs = input.toCharArray();

        for (int i = 0; i < chs.length; i++) {
            if (i < 3 || i > 6) {
                sb.append(chs[i]);
            } else {
                sb.append("*");
            }
        }

        return sb.toString();
    }

    private void countdown() {
        cancelCountdown();
        // Ticks every second for 60 seconds; the integer division turns 59400 ms into 59, a zero
        // count is skipped in onTick, and onFinish is what re-enables the button.
        mLastCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long count = millisUntilFinished / 1000;
                if (count > 0) {
                    updateRequestVerifyCodeStatus(count);
                }
            }

            @Override
            public void onFinish() {
                updateRequestVerifyCodeStatus(0);
            }
        }.start();
    }

    private void updateRequestVerifyCodeStatus(long countdown) {
        // The button is only enabled at zero; any positive count shows the resend text filled with
        // the remaining seconds.
        boolean enable = countdown <= 0;
        String tips;
        if (enable) {
            tips = ResourcesUtil.getResourcesString(R.string.get_validatecode);
        } else {
            tips = String.format(ResourcesUtil.getResourcesString(R.string.resend_verify_code), String.valueOf(countdown));
        }
        tvCaptcha.setEnabled(enable);
        tvCaptcha.setText(tips);
    }

    /**
     * Cancelling and nulling the old timer first keeps two timers from writing to the same button.
     */
    private void cancelCountdown() {
        if (mLastCountDownTimer != null) {
            mLastCountDownTimer.cancel();
            mLastCountDownTimer = null;
        }
    }

    @Override
    public void onGetCaptchaSuccess() {
        ToastUtils.showShort(this, R.string.has_send_validatecode);
    }

    @Override
    public void onGetCaptchaError(Throwable ex) {
        final String tips = PrettyExceptionUtils.prettyImTips(ex, ResourcesUtil.getResourcesString(R.string.send_validatecode_failed));
        ToastUtils.showShort(tips);
    }

    @Override
    public void exit(String captcha) {
        exitView(captcha);
    }

    @Override
    protected void onDestroy() {
        cancelCountdown();
        super.onDestroy();
    }

    /**
     * A null captcha means cancelled, anything else RESULT_OK; the mobile goes back in both cases.
     */
    private void exitView(String captcha) {
        Intent intent = new Intent();
        intent.putExtra(RESULT_KEY_CAPTCHA, captcha);
        intent.putExtra(RESULT_KEY_MOBILE, mMobile);

        if (captcha != null) {
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED, intent);
        }

        finish();
    }

    /**
     * Filled only by parseCaptchaResult; either field may be null when the screen was cancelled or
     * no intent came back.
     */
    public static class CaptchaResult {
        public String mobile;
        public String captcha;

        private CaptchaResult(String mobile, String captcha) {
            this.mobile = mobile;
            this.captcha = captcha;
        }
    }
}
