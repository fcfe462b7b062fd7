/*
 * Lock screen that checks a drawn gesture against the lock password stored for the saved user.
 * GestureContentView is built with that password and reports the result through checkedSuccess or
 * checkedFail. On success the screen either finishes or replaces itself with the activity named by
 * the "toclass" extra; on failure it shows a red message with a shake. The forget link logs out,
 * exits the app and flags the password as forgotten, and the back key resets ScreenReceiver's
 * state and clears the tracked activity stack.
 */
package com.ixlaren.ui.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.miracle.app.util.headimg.UserHeadImageUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.helper.ActivityHelper;
import com.android.miracle.gesturelock.widget.GestureContentView;
import com.android.miracle.gesturelock.widget.GestureDrawline;
import com.android.miracle.widget.imageview.CircleImageView;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.business.message.receive.account.logout.logoutAction;
import com.ixlaren.memobile.MainFragmentActivity;
import com.ixlaren.memobile.R;
import com.ixlaren.receiver.ScreenReceiver;
import com.ixlaren.util.ActivityManager;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.ConfigUtil;
import com.ixlaren.util.DeviceLockUtils;
import com.ixlaren.util.SocketMessageUtil;

/**
 * 类名称：GestureVerifyActivity
 * 类描述：用于核对手势
 */
public class GestureVerifyActivity extends Activity implements View.OnClickListener {

    private CircleImageView imgView;
    private GestureContentView mGestureContentView;
    private FrameLayout mGestureContainer;
    private TextView mTextTip;
    private TextView mTextForget;

    /**
     * Stored gesture password for the saved user; stays null when no user is found.
     */
    private String password;

    /**
     * Fully qualified class name from the "toclass" extra, opened after a correct gesture; null
     * when there are no extras.
     */
    private String className;

    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_verify);
        // Registered here and removed in onDestroy, which keeps it inside what cleanStack clears
        // on back.
        ActivityManager.getActivityManager().addActivity(GestureVerifyActivity.this);
        // Must run before setUpViews because GestureContentView receives password and setUpViews
        // reads userInfo.
        initData();
        setUpViews();
        setUpListeners();
    }

    private void initData() {
        userInfo = ColleagueUtil.getUserInfo(GestureVerifyActivity.this);
        if (userInfo != null) {
            password = DeviceLockUtils.getDeviceLockPsw(GestureVerifyActivity.this, userInfo.getUserId());
        } else {
            // finish() does not stop onCreate, so the views are still set up, with a null password
            // and no avatar.
            finish();
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            className = bundle.getString("toclass");
        }
    }

    private void setUpViews() {
        imgView = (CircleImageView) findViewById(R.id.user_logo);
        mTextTip = (TextView) findViewById(R.id.text_tip);
        mTextForget = (TextView) findViewById(R.id.text_forget_gesture);
        mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
        mGestureContentView = new GestureContentView(this, true, password,
                new GestureDrawline.GestureCallBack() {
                    //手势输入结束返回手势代码
                    @Override
                    public void onGestureCodeInput(String inputCode) {

                    }

                    @Override
                    public void checkedSuccess() {
                        mGestureContentView.clearDrawlineState(0L);
                        // A blank or missing target just closes the lock screen and uncovers
                        // whatever was beneath it.
                        if (StringUtils.isBlank(className)) {
                            GestureVerifyActivity.this.finish();
                        } else {
                            try {
                                // A name that does not resolve throws, and the catch only prints
                                // it, so the screen stays open after a correct gesture.
                                Class toAct = Class.forName(className);
                                Bundle bundle = new Bundle();
                                // The target opens with an empty bundle, so none of this screen's
                                // extras are forwarded.
                                ActivityHelper.replaceAct(GestureVerifyActivity.this, toAct, bundle);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void checkedFail() {
                        mGestureContentView.clearDrawlineState(1300L);
                        mTextTip.setVisibility(View.VISIBLE);
                        // The tip is made visible and the message is colored red through HTML font
                        // markup.
                        mTextTip.setText(Html.fromHtml("<font color='#ff0000'>密码错误</font>"));
                        // 左右移动动画
                        Animation shakeAnimation = AnimationUtils.loadAnimation(GestureVerifyActivity.this, R.anim.shake);
                        mTextTip.startAnimation(shakeAnimation);
                    }
                });
        mGestureContentView.setParentView(mGestureContainer);

        if (userInfo != null) {
            UserHeadImageUtils.loadUserHead(this, userInfo.getUserId(),
                    ConfigUtil.getUserIdImgUrl(true, userInfo.getUserId()), userInfo.getName(), imgView);
        }
    }

    private void setUpListeners() {
        mTextForget.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mTextForget) {
            //发送离线状态
            SocketMessageUtil.sendLogOut(BusinessBroadcastUtils.USER_VALUE_LOGIN_ID);
            //删除离线状态
            logoutAction.logout(GestureVerifyActivity.this, null, null);
            //退出应用
            MainFragmentActivity.exitApp(GestureVerifyActivity.this, true);
            // Runs after exitApp and reads userInfo again to mark the forgotten password for this
            // user.
            DeviceLockUtils.setforgetPsw(GestureVerifyActivity.this, userInfo.getUserId(), true);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back resets ScreenReceiver's state, clears the tracked activities and finishes; since
        // onDestroy also calls changeDevice, that call runs twice on this path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ScreenReceiver.changeDevice();
            ActivityManager.getActivityManager().cleanStack();
            finish();
        }
        // False is returned for every key, back included.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getActivityManager().removeActivity(GestureVerifyActivity.this);
        // Runs however the screen ends, not only through the back key.
        ScreenReceiver.changeDevice();
    }

}
