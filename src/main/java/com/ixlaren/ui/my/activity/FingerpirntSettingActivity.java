/*
 * Screen with one switch that turns fingerprint unlock on or off and reports the final switch
 * position to the caller. Switching on first asks DeviceLockUtils whether the current user has a
 * gesture lock. If so, a confirmation dialog warns that the gesture lock will be closed, and
 * accepting it opens the verify dialog. The verify dialog starts FingerprintLockUtil.verify and
 * registers a MyAuthenticationCallback listener. Success stores the fingerprint lock as open and
 * closes the device lock, while Cancel or a too-many-attempts error turns the switch back off.
 * Switching off closes the fingerprint lock at once, and both back paths return result code 3 with
 * a boolean extra.
 */
package com.ixlaren.ui.my.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.widget.button.CheckButton;
import com.android.miracle.widget.dialog.ChatBaseDialog;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.fingerprint.MyAuthenticationCallback;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.my.view.MessageItemView;
import com.ixlaren.util.DeviceLockUtils;
import com.ixlaren.util.FingerprintLockUtil;

/**
 * 指纹解锁设置界面
 */
public class FingerpirntSettingActivity extends Activity implements View
        .OnClickListener, CheckButton.OnStateChangeListener {
    private TopNavigationBarView topBar;//自定义的顶部栏
    private MessageItemView startLocked;//消息项，锁屏
    private CheckButton deviceLocked;//锁屏开关
    /**
     * Supplies the user id for the gesture-lock check and for closing the device lock after
     * verification.
     */
    private UserInfo userInfo;//当前用户信息
    /**
     * Stored setting, read in initData only to set the switch's starting position.
     */
    private boolean isOpenFingerprint = false;//是否已经开启指纹解锁

    //activity创建时的回调
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
        initListeners();
    }

    //初始化控件
    private void initViews() {
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_fingerprintsetting);
        topBar = (TopNavigationBarView) findViewById(R.id.top_bar);
        topBar.initView("返回", R.drawable.public_topbar_back_arrow,0,"指纹","",0,0);
        startLocked = (MessageItemView) findViewById(R.id.locked_device);
        startLocked.getNameTextView().setText("指纹解锁");
        // The switch belongs to the item view and is hidden until made visible here.
        deviceLocked = startLocked.getRightCheckButton();
        deviceLocked.setVisibility(View.VISIBLE);
    }

    //初始化数据
    private void initData() {
        userInfo = ColleagueUtil.getUserInfo(this);
        // With no current user the screen is closed.
        if (userInfo == null) {
            finish();
        }
        isOpenFingerprint = FingerprintLockUtil.getIsOpenedFingerprintLock(this);
        // This runs before initListeners attaches the listener, so restoring the saved state
        // cannot call onStateChanged and start a verification.
        if (isOpenFingerprint){
            deviceLocked.setCheckState(true);
        } else {
            deviceLocked.setCheckState(false);
        }
    }

    //初始化监听器
    private void initListeners() {
        topBar.getLeft_btn().setOnClickListener(this);
        deviceLocked.setOnStateChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // Reports the switch position at exit; the Cancel and error paths have already set it back
        // to off.
        if(v==topBar.getLeft_btn()){
            Intent intent = new Intent();

            if (deviceLocked.getCheckState()) {
                intent.putExtra(FingerprintLockUtil.SP_ISOPENFINGERPRINT,true);
            } else {
                intent.putExtra(FingerprintLockUtil.SP_ISOPENFINGERPRINT,false);
            }
            // Both exit paths use result code 3 with the same extra key.
            this.setResult(3,intent);
            finish();
        }
    }

    //自定义监听手机的返回键，用于回传数据
    @Override
    public void onBackPressed() {
        // Gives the same result as the top-bar back, and finishes directly instead of calling
        // super.onBackPressed.
        Intent intent = new Intent();
        if (deviceLocked.getCheckState()) {
            intent.putExtra(FingerprintLockUtil.SP_ISOPENFINGERPRINT,true);
        } else {
            intent.putExtra(FingerprintLockUtil.SP_ISOPENFINGERPRINT,false);
        }
        setResult(3,intent);
        finish();
    }

    //指纹解锁开关状态变化
    @Override
    public void onStateChanged(boolean isOn) {
        if(isOn){
            // An existing gesture lock for this user needs the user to confirm first, because
            // success will close it.
            if (DeviceLockUtils.deviceHadLocked(this, userInfo.getUserId())) {
                showDialog();
            }else {
                showVerifyDialog();
            }
        }else {
            // Turning off needs no verification.
            FingerprintLockUtil.closeFingerprintLock(this);
        }
    }

    //提示框
    private void showDialog() {
        // With back cancel and dialog cancel both off, only OK or Cancel can close this dialog.
        final ChatBaseDialog dialog = new ChatBaseDialog(this, true, true);

        dialog.setCancelByBack(false);
        dialog.getDialog().setCancelable(false);
        dialog.setTitle("提示");
        dialog.setTitleBold(true);
        dialog.setBodyText("开启指纹解锁将关闭手势");
        dialog.getCancelView().setTextColor(Color.BLUE);
        dialog.getOkView().setTextColor(Color.BLUE);
        dialog.setOKListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showVerifyDialog();
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Declining changes no stored setting; it only turns the switch back off.
                deviceLocked.setCheckState(false);
            }
        });

        dialog.show();
    }

    //验证框
    private void showVerifyDialog(){
        // Starts scanning before the dialog shows; results arrive through the listener registered
        // at the end of this method.
        FingerprintLockUtil.verify(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_fingerprint,null);
        final TextView tv_tips = (TextView) view.findViewById(R.id.tv_tips);
        final TextView tv_result = (TextView) view.findViewById(R.id.tv_result);
        final ChatBaseDialog dialog = new ChatBaseDialog(this,true, true);
        dialog.setBodyView(view);
        dialog.setTitleVisible(View.GONE);
        dialog.setBtnVisible(View.VISIBLE);//设置对话框样式
        // Only the Cancel button stays visible.
        dialog.setOKVisible(View.GONE);
        dialog.getCancelView().setTextColor(Color.BLUE);
        // Only the Cancel button or a successful check closes this dialog. Cancel stops the scan
        // and resets the switch to off.
        dialog.getDialog().setCancelable(false);//不能通过back键取消对话框
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FingerprintLockUtil.cancelVerify();
                dialog.dismiss();
                deviceLocked.setCheckState(false);
            }
        });
        dialog.show();
        //在这里定义当用户验证成功或者失败后，需要回调去执行的方法
        MyAuthenticationCallback.setListener(new MyAuthenticationCallback.OnFingerprintListener() {
            @Override
            public void onSucceed(FingerprintManagerCompat.AuthenticationResult result) {
                // Saves the fingerprint lock as open and closes the user's gesture device lock, as
                // the confirmation dialog warned.
                ToastUtils.showShort(FingerpirntSettingActivity.this, "验证成功，现在已开启指纹解锁");
                FingerprintLockUtil.openFingerprintLock(FingerpirntSettingActivity.this);
                DeviceLockUtils.closeDeviceLock(FingerpirntSettingActivity.this, userInfo.getUserId());
                dialog.dismiss();
                ToastUtils.showShort(FingerpirntSettingActivity.this, "指纹解锁开启成功");
            }

            @Override
            public void onFailed() {
                //开启抖动效果
                Animation shakeAnimation = AnimationUtils.loadAnimation(FingerpirntSettingActivity.this, R.anim.shake);//加载指纹识别抖动效果
                // A failed match keeps the dialog open and only shakes the result text and asks
                // for another try.
                tv_result.startAnimation(shakeAnimation);
                tv_result.setText("验证失败");
                tv_tips.setText("再试一次");
            }

            @Override
            public void onError(CharSequence errString) {
                ToastUtils.showShort(FingerpirntSettingActivity.this,errString.toString());
                // Only an error text equal to this exact message closes the dialog and turns the
                // switch off; any other error just shows a toast.
                if (errString.toString().equals("尝试次数过多，请稍后重试。")) {
                    dialog.dismiss();
                    deviceLocked.setCheckState(false);
                }
            }

            @Override
            public void onHelp(CharSequence helpString) {
            }
        });
    }
}
