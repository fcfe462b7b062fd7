/*
 * Shows an SMS verification panel with a masked phone number, a code input, a request-code link
 * with a seconds countdown, and confirm and close buttons, all of which report to a Callback. The
 * constructor renders the initial countdown from AuthMessage. requestSMSCode drops any pending
 * request, runs Callback.onAuthCodeRequested through an Rx chain and restarts the countdown with
 * the final time. updateAuthView owns the single CountDownTimer and cancels the previous one
 * before starting another, and close() stops both the timer and the pending request.
 */
package com.ixlaren.memobile.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.ixlaren.common.Strings;
import com.ixlaren.memobile.R;
import com.ixlaren.memobile.base.BaseItemView;
import com.ixlaren.memobile.utils.ResourcesUtil;
import com.ixlaren.memobile.utils.ToastUtils;
import com.ixlaren.memobile.utils.log.VLogger;
import com.ixlaren.persistencelayer.http.rx.RxSchedulers;

import java.io.Closeable;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;

/**
 * 短信加授权界面
 */
@SuppressLint("ViewConstructor")
public class SMSCodeAuthView extends BaseItemView implements Closeable {

    /**
     * At most one timer exists at a time, and it is replaced or cleared only through cancelTimer.
     */
    private CountDownTimer mLastCountDownTimer;

    private Callback mCallback;
    /**
     * Written by setAuthMessage and read inside the Rx callable, which may run on another thread.
     */
    private volatile AuthMessage mAuthMessage;

    @BindView(R.id.tv_sms_validation_tips)
    TextView tvSmsTips;
    @BindView(R.id.et_input_sms_code)
    EditText etInputSmsCode;
    @BindView(R.id.tv_request_verify_code)
    TextView tvRequestVerifyCode;
    @BindView(R.id.bt_validate_and_request)
    Button btValidateAndRequest;

    @BindView(R.id.iv_close_auth)
    ImageView ivCloseAuth;

    /**
     * Format strings loaded once in initViews: the countdown text takes the seconds and the tip
     * takes the masked phone number.
     */
    private String mCountdownRequestVerifyCodeFormattableTips;
    private String mVerifyCodeFormattableTel;
    private Subscription mSmsCodeTask;

    public SMSCodeAuthView(Context context, AuthMessage authMessage) {
        super(context);

        mAuthMessage = authMessage;

        // Reads the bound views and mAuthMessage, so it must run after the assignment above.
        initViews();

        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // 绘制前尝试弹出软键盘，成功后移除监听
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // A null InputMethodManager counts as success so the listener is still removed.
                // The draw always proceeds; the keyboard is tried again on each later draw until
                // it opens.
                boolean startInputSuccess = imm == null || imm.showSoftInput(etInputSmsCode, 0);
                if (startInputSuccess) {
                    getViewTreeObserver().removeOnPreDrawListener(this);
                }
                return true;
            }

        });
    }

    private void initViews() {
        mCountdownRequestVerifyCodeFormattableTips = ResourcesUtil.getResourcesString(R.string.validation_countdown_tips);
        mVerifyCodeFormattableTel = ResourcesUtil.getResourcesString(R.string.security_validate_tips);

        tvRequestVerifyCode.setOnClickListener(v -> requestSMSCode());

        //发送授权与取消授权不同，确定发送的时候需要验证验证码
        btValidateAndRequest.setOnClickListener(v -> {
            // Blank input yields null after a toast, so onAuthorized only ever receives a trimmed,
            // non-blank code.
            String code = commitAuth();
            if (code != null && mCallback != null) {
                mCallback.onAuthorized(code);
            }
        });

        ivCloseAuth.setOnClickListener(v -> {
            // cancelAuth always returns true here, so the close button reports a cancel whenever a
            // callback is set.
            if (mCallback != null && cancelAuth()) {
                mCallback.onAuthCancel();
            }
        });

        // Starts the first countdown with initialCountdownTime; a value of zero leaves the request
        // link enabled.
        updateAuthView(mAuthMessage.phoneNum, mAuthMessage.initialCountdownTime);
    }

    /**
     * 请求短信验证码
     */
    public void requestSMSCode() {
        // Drops any earlier request so that only the latest result produces a toast.
        cancelSmsCodeTask();
        if (mCallback != null) {
            // Both outcomes reach onSmsCodeRequestResult: a false return becomes an
            // IllegalStateException, and a thrown exception arrives as the error, so either one
            // shows the failure toast. Without a callback, nothing is sent.
            mSmsCodeTask = Observable.fromCallable((Callable<Boolean>) () -> mCallback.onAuthCodeRequested(mAuthMessage.phoneNum))
                    .compose(RxSchedulers.io2Main())
                    .subscribe((result) -> onSmsCodeRequestResult(Boolean.TRUE.equals(result) ? null : new IllegalStateException("sms code request returned false")), this::onSmsCodeRequestResult);
        }

        // The countdown restarts right away with finalCountdownTime, before the result arrives and
        // even when no callback is set.
        updateAuthView(mAuthMessage.phoneNum, mAuthMessage.finalCountdownTime);
    }

    private void onSmsCodeRequestResult(Throwable error) {
        // A null error means the callback returned true.
        if (error != null) {
            VLogger.e(error, "request sms code error!");
            ToastUtils.showShort(getContext(), R.string.request_validate_code_failed);
        } else {
            ToastUtils.showShort(getContext(), R.string.request_validate_code_success);
        }
    }

    /**
     * update the auth view
     *
     * @param phoneNum 电话号码
     */
    private void updateAuthView(String phoneNum, int initialCountdownTime) {
        tvSmsTips.setText(Html.fromHtml(String.format(mVerifyCodeFormattableTel, hideMobile(phoneNum))));
        // The link state is set before the timer starts, so it shows the starting seconds without
        // waiting for the first tick.
        updateRequestVerifyCodeStatus(initialCountdownTime);
        cancelTimer();

        if (initialCountdownTime > 0) {

            // Counts down in one-second steps, so 60 seconds gives 60000 ms.
            mLastCountDownTimer = new CountDownTimer(initialCountdownTime * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division floors the value, so 59990 ms shows 59; a tick under 1000
                    // ms is skipped, and onFinish then enables the link.
                    long time = millisUntilFinished / 1000;
                    if (time > 0) {
                        updateRequestVerifyCodeStatus(time);
                    }
                }

                @Override
                public void onFinish() {
                    updateRequestVerifyCodeStatus(0);
                }
            }.start();

        }
    }

    private String hideMobile(String phoneNum) {
        StringBuilder sb = new StringBuilder();
        char[] cs = phoneNum.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            // Masks indices 3 to 6, so "13812345678" becomes "138****5678"; a shorter string masks
            // only the positions it has, so "12345" gives "123**".
            if (i >= 3 && i <= 6) {
                sb.append("*");
            } else {
                sb.append(cs[i]);
            }
        }

        return sb.toString();
    }

    /**
     * 更新验证码请求按钮
     *
     * @param countdown 剩余倒计时秒数
     */
    private void updateRequestVerifyCodeStatus(long countdown) {
        // A count of zero or less enables the link with its plain label; a positive count disables
        // it and formats the seconds into the countdown text.
        boolean enableStatus = countdown <= 0;
        String text = enableStatus ? ResourcesUtil.getResourcesString(R.string.request_validate_code) : String.format(mCountdownRequestVerifyCodeFormattableTips, String.valueOf(countdown));

        tvRequestVerifyCode.setEnabled(enableStatus);
        tvRequestVerifyCode.setText(changeVerifyCodeTextSize(text));
    }

    private CharSequence changeVerifyCodeTextSize(String string) {
        CharSequence result = string;
        // Shrinks only the first capital S to 10dp, for example in "59S"; text without an S is
        // returned unchanged.
        int index = string.indexOf("S");
        if (index >= 0) {
            SpannableString spannableString = new SpannableString(string);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(10, true);
            spannableString.setSpan(sizeSpan, index, index + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            result = spannableString;
        }
        return result;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.view_sms_code_auth;
    }

    /**
     * Clears the field after cancelling, so a later call does nothing.
     */
    private synchronized void cancelTimer() {
        if (mLastCountDownTimer != null) {
            mLastCountDownTimer.cancel();
            mLastCountDownTimer = null;
        }
    }

    private synchronized void cancelSmsCodeTask() {
        if (mSmsCodeTask != null && !mSmsCodeTask.isUnsubscribed()) {
            mSmsCodeTask.unsubscribe();
        }
        // Cleared in every case, so the next request always starts from null.
        mSmsCodeTask = null;
    }

    /**
     * 提交授权信息
     *
     * @return authorized code
     */
    private String commitAuth() {
        String authCode = etInputSmsCode.getText().toString();
        // Blank input shows a toast and returns null; otherwise surrounding spaces are trimmed, so
        // " 1234 " gives "1234".
        if (Strings.isBlank(authCode)) {
            ToastUtils.showShort(getContext(), R.string.empty_security_validation);
            authCode = null;
        } else {
            authCode = authCode.trim();
        }
        return authCode;
    }

    /**
     * 取消授权
     *
     * @return cancel state
     */
    private boolean cancelAuth() {
        return true;
    }

    @Override
    public void close() {
        // Stops the countdown and the pending request so that neither calls back into a discarded
        // view.
        cancelTimer();
        cancelSmsCodeTask();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setAuthMessage(AuthMessage authMessage) {
        mAuthMessage = authMessage;
        // The refresh is posted to the view's queue so it runs on the UI thread, and it uses the
        // new message's initialCountdownTime.
        post(() -> SMSCodeAuthView.this.updateAuthView(authMessage.phoneNum, authMessage.initialCountdownTime));
    }

    public static class AuthMessage {
        private String phoneNum;
        private int initialCountdownTime;
        private int finalCountdownTime;

        /**
         * 授权信息载体
         *
         * @param phoneNum              要下发的电话号码
         * @param initialCountdownTime 初始化时的倒计时时间,单位秒
         * @param finalCountdownTime   请求验证码后的倒计时时间,单位秒
         */
        public AuthMessage(String phoneNum, int initialCountdownTime, int finalCountdownTime) {
            this.phoneNum = phoneNum;
            this.initialCountdownTime = initialCountdownTime;
            // Keeps the after-request countdown at least as long as the initial one: (60, 30)
            // gives 60 and (60, 90) gives 90.
            this.finalCountdownTime = finalCountdownTime < initialCountdownTime ? initialCountdownTime : finalCountdownTime;
        }
    }

    public interface Callback {

        /**
         * process after a authorized entry is clicked
         */
        void onAuthorized(String code);

        /**
         * 短信验证码下发
         *
         * @param phoneNum 电话号码
         */
        boolean onAuthCodeRequested(String phoneNum);

        /**
         * 触发取消授权
         */
        void onAuthCancel();
    }
}
