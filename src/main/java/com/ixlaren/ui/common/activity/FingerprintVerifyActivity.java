/*
 * Lock screen that unlocks the app with a fingerprint, showing the saved user's avatar and two
 * actions. Tapping the check button starts verification through FingerprintLockUtil, shows a
 * dialog, and registers a listener on MyAuthenticationCallback that receives the result. Success
 * closes the dialog and replaces this screen with MainFragmentActivity; every third failure in a
 * row closes it and offers a jump to the system settings. The other action sends a logout over the
 * socket, logs out locally and exits the app.
 */
package com.ixlaren.ui.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.miracle.app.util.headimg.UserHeadImageUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.ActivityHelper;
import com.android.miracle.widget.dialog.ChatBaseDialog;
import com.android.miracle.widget.imageview.CircleImageView;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.business.message.receive.account.logout.logoutAction;
import com.ixlaren.fingerprint.MyAuthenticationCallback;
import com.ixlaren.memobile.MainFragmentActivity;
import com.ixlaren.memobile.R;
import com.ixlaren.multiimageselector.utils.ApkUtil;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.ConfigUtil;
import com.ixlaren.util.FingerprintLockUtil;
import com.ixlaren.util.SocketMessageUtil;

public class FingerprintVerifyActivity extends Activity implements View.OnClickListener {
    private CircleImageView login_icon;
    private LinearLayout btn_check;
    private TextView btn_loginothers;
    /**
     * tv_tips and tv_result are assigned only in showDialog, from the dialog body, so they stay
     * null until the check button has been tapped once.
     */
    private TextView tv_tips;
    private TextView tv_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This replaces the default handler for every thread in the process, not just this screen,
        // and it stays installed after the activity finishes. Uncaught exceptions are logged
        // and then passed on to the handler installed before.
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                Log.e("崩溃", t.getName() + e.toString());
                if (previousHandler != null) {
                    previousHandler.uncaughtException(t, e);
                }
            }
        });
        // initViews must run first because it sets the content view and finds login_icon and the
        // buttons that initData and initListeners use.
        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        setContentView(R.layout.activity_fingerprintverify);
        login_icon = (CircleImageView) findViewById(R.id.login_icon);
        btn_check = (LinearLayout) findViewById(R.id.btn_check);
        btn_loginothers = (TextView) findViewById(R.id.btn_loginothers);

    }

    private void initData() {
        UserInfo userInfo = ColleagueUtil.getUserInfo(this);
        // With no saved user the avatar is not loaded and login_icon keeps whatever the layout
        // gives it.
        if (userInfo != null) {
            String imgPath = ConfigUtil.getUserIdImgUrl(true, userInfo.getUserId());
            UserHeadImageUtils.loadUserHead(this, userInfo.getUserId(), imgPath, userInfo.getName(), login_icon);
        }
    }

    private void initListeners() {
        btn_check.setOnClickListener(this);
        btn_loginothers.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btn_check) {
            // Verification is started before the dialog and listener are set up; its results reach
            // this screen only through the listener registered below.
            FingerprintLockUtil.verify(this);
            final ChatBaseDialog dialog = new ChatBaseDialog(this, true, true);
            // showDialog assigns tv_tips and tv_result, which onFailed uses, and runs before any
            // listener callback can fire.
            showDialog(dialog);
            MyAuthenticationCallback.setListener(new MyAuthenticationCallback.OnFingerprintListener() {
                // Counter lives in this listener instance, and each tap on the check button
                // creates a new listener, so a tap restarts the count at 0.
                int verifyCount = 0;

                @Override
                public void onError(CharSequence errString) {
                    ToastUtils.showShort(FingerprintVerifyActivity.this, errString.toString());
                    // Every error is shown as a toast, but the dialog is dismissed only when the
                    // text exactly equals this one lockout message; any other error leaves it
                    // open.
                    if (errString.toString().equals("尝试次数过多，请稍后重试。")) {
                        dialog.dismiss();
                    }
                }


                @Override
                public void onSucceed(FingerprintManagerCompat.AuthenticationResult result) {
                    dialog.dismiss();
                    // Swaps this screen for the main activity with a null bundle through
                    // ActivityHelper.
                    ActivityHelper.replaceAct(FingerprintVerifyActivity.this, MainFragmentActivity.class, null);
                }

                @Override
                public void onHelp(CharSequence helpString) {

                }

                @Override
                public void onFailed() {
                    Animation shakeAnimation = AnimationUtils.loadAnimation(FingerprintVerifyActivity.this, R.anim.shake);
                    // Updates the views of the dialog from the most recent showDialog call, since
                    // each tap reassigns tv_tips and tv_result.
                    tv_result.startAnimation(shakeAnimation);
                    tv_result.setText("验证失败");
                    tv_tips.setText("再试一次");
                    verifyCount++;
                    // For example: failures one and two only shake and relabel; the third
                    // dismisses the dialog, shows the settings prompt and resets to 0, so a fourth
                    // failure starts a new round of three.
                    if (verifyCount == 3) {
                        dialog.dismiss();
                        showSkipToSettingDialog();
                        verifyCount = 0;
                    }
                }

                /**
                 * 指纹识别失败了三次。弹提示跳转到系统手机的设置。
                 */
                private void showSkipToSettingDialog() {
                    final ChatBaseDialog dl = new ChatBaseDialog(FingerprintVerifyActivity.this, true, true);
                    // Both back and outside taps are blocked, so the only way out is the OK
                    // button, which opens the system settings.
                    dl.setCancelByBack(false);
                    dl.getDialog().setCancelable(false);
                    dl.setTitle("提示");
                    dl.setTitleBold(true);
                    dl.setBodyText("请到系统设置界面重设指纹");
                    dl.setCancelVisible(View.GONE);
                    dl.setOKVisible(View.VISIBLE);
                    dl.getOkView().setTextColor(Color.BLUE);
                    dl.setOKListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dl.dismiss();
                            // Settings.ACTION_SETTINGS opens the top-level system settings screen,
                            // not a fingerprint page directly.
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            startActivity(intent);
                        }
                    });
                    dl.show();
                }
            });
        } else if (v == btn_loginothers) {
            //发送离线状态
            SocketMessageUtil.sendLogOut(BusinessBroadcastUtils.USER_VALUE_LOGIN_ID);
            //删除离线状态
            logoutAction.logout(this, null, null);
            // The three steps run in order with no result checks: socket logout, local logout,
            // then exit.
            MainFragmentActivity.exitApp(this, true);
        }
    }

    private void showDialog(final ChatBaseDialog dialog) {
        // Inflated with no parent because ChatBaseDialog takes the view as its body through
        // setBodyView.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_fingerprint, null);
        tv_tips = (TextView) view.findViewById(R.id.tv_tips);
        // The tip shows the app name returned by ApkUtil followed by a TouchID label; onFailed
        // later replaces this text.
        tv_tips.setText(ApkUtil.getApplicationName(this) + "的TouchID");
        tv_result = (TextView) view.findViewById(R.id.tv_result);
        dialog.setBodyView(view);
        dialog.setTitleVisible(View.GONE);
        dialog.setBtnVisible(View.VISIBLE);
        // Only the cancel button stays in the button bar, colored blue; the title is hidden.
        dialog.setOKVisible(View.GONE);
        dialog.getCancelView().setTextColor(Color.BLUE);
        dialog.show();
    }
}
