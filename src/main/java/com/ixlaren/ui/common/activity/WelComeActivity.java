/*
 * Shows the splash background, then decides the first screen on a pool thread. It moves an old app
 * directory, loads the saved credentials into BusinessBroadcastUtils statics, and checks the
 * stored version name. A version check returning true opens the guide. Otherwise the credentials
 * and network state choose between the login screen and the static gotoMainOrloginUI, reached
 * through a main-thread handler after an optional one-second timer. gotoMainOrloginUI, also called
 * from GuideActivity, needs a stored login flag and user info. It prepares the database with a
 * progress HUD and then picks the gesture lock, fingerprint lock or main screen through
 * selectActivity. The static bundle carries navigation extras.
 */
package com.ixlaren.ui.common.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.android.miracle.app.base.BaseFragmentActivity;
import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.system.DebugUtil;
import com.android.miracle.app.util.system.NetWorkUtils;
import com.android.miracle.app.util.thread.ThreadPoolUtils;
import com.android.miracle.app.util.ui.helper.ActivityHelper;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.lidroid.xutils.util.LogUtils;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.business.message.receive.account.login.LoginAction;
import com.ixlaren.business.version.VersionManager;
import com.ixlaren.business.version.VersionManagerListener;
import com.ixlaren.memobile.MainFragmentActivity;
import com.ixlaren.memobile.MyApplication;
import com.ixlaren.memobile.R;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.ClientConfigInfo;
import com.ixlaren.util.DeviceLockUtils;
import com.ixlaren.util.FingerprintLockUtil;
import com.ixlaren.util.UpdataUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description: 欢迎界面
 */
public class WelComeActivity extends BaseFragmentActivity {


    /**
     * 界面跳转时传递的参数
     */
    static Bundle bundle = new Bundle();
    /**
     * Static so that the listener callbacks inside the static gotoMainOrloginUI can show and
     * dismiss it. It is set to null after each dismissal.
     */
    private static ProgressHUD progressHUD;
    /**
     * Set by gotoMainOrloginUI and read by selectActivity for the device-lock check, so
     * selectActivity only runs after a non-null lookup.
     */
    public static UserInfo userInfo;
    /**
     * Delay in milliseconds before the timer task posts message 1 to the handler.
     */
    private int TIME = 1000; // 延迟时间
    String TAG = WelComeActivity.class.getSimpleName();

    @Override
    public int getLayoutId() {
        return R.layout.wellcome_ui;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUIView();
        setHasCustomOutAnim(false);
        // The bundle is static, so keys put here or in selectActivity stay in it for every later
        // navigation in the same process.
        bundle.putInt("Activity_anim_in", -1);


        // Preference reads, the directory move and the routing decision run off the main thread.
        // Message 1 hands control back to the main-thread handler.
        ThreadPoolUtils.execute(new Runnable() {
            public void run() {

                DebugUtil.setErrorLog(TAG, "启动welcome界面");
                renameAppDir();
                // 获取之前保存的值
                BusinessBroadcastUtils.USER_VALUE_LOGIN_ID = SpUtils
                        .getString(WelComeActivity.this,
                                "userId", "");

                BusinessBroadcastUtils.USER_VALUE_PWD = SpUtils.getString(
                        WelComeActivity.this, "password",
                        "");
                // The key for this preference is the login id value just read. It must therefore
                // be read after the login id assignment above.
                BusinessBroadcastUtils.USER_VALUE_USER_ID = SpUtils.getString(
                        WelComeActivity.this,
                        BusinessBroadcastUtils.USER_VALUE_LOGIN_ID, "");


                // A true result opens the guide, and the credential and network checks are skipped
                // entirely.
                if (checkVersionCode()) {
                    // 首次启动或更新完应用后 进入导航页面
                    ActivityHelper.replaceAct(WelComeActivity.this,
                            GuideActivity.class, bundle);
                } else {
                    boolean isNetWorkOk = NetWorkUtils.getInstance(WelComeActivity.this).isConnected();
                    if (isNetWorkOk) {
                        // Online with both credentials, routing waits TIME milliseconds through
                        // the timer. With either credential missing, the login screen replaces
                        // this one at once.
                        if (!StringUtils
                                .isEmpty(BusinessBroadcastUtils.USER_VALUE_LOGIN_ID)
                                && !StringUtils
                                .isEmpty(BusinessBroadcastUtils.USER_VALUE_PWD)) {

                            // 之前已经登录过，延迟后进入主界面流程
                            timer.schedule(task, TIME);

                        } else {

                            Intent intent = new Intent(WelComeActivity.this, LoginActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(0, 0);
                        }
                    } else {
                        // Offline with both credentials, the handler is messaged immediately with
                        // no delay. Missing credentials lead to the login screen.
                        if (StringUtils
                                .isEmpty(BusinessBroadcastUtils.USER_VALUE_LOGIN_ID)
                                || StringUtils
                                .isEmpty(BusinessBroadcastUtils.USER_VALUE_PWD)) {


                            Intent intent = new Intent(WelComeActivity.this, LoginActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(0, 0);

                        } else {

                            handler.sendEmptyMessage(1);
                        }
                    }
                }

            }
        });
    }


    /**
     * Moves the directory only when the old path exists as a directory. The new path is built from
     * external storage plus MyApplication.NEW_APPNAME.
     */
    private void renameAppDir() {
        String oldPath = Environment.getExternalStorageDirectory() + "/目标易/";
        String newPath = Environment.getExternalStorageDirectory() + MyApplication.NEW_APPNAME + File.separator;
        File oldDir = new File(oldPath);
        File newDir = new File(newPath);
        if (oldDir.exists() && oldDir.isDirectory()) {
            oldDir.renameTo(newDir);
        }
    }

    @Override
    public void initUIView() {
        super.initUIView();
        ImageView bg = (ImageView) getViewById(R.id.imageView1);
        // ClientConfigInfo supplies the background drawable, and CENTER_CROP fills the view while
        // keeping the aspect ratio.
        bg.setBackgroundResource(ClientConfigInfo.getWelcomeBackground(this));
        bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                gotoMainOrloginUI(WelComeActivity.this);
            }
        }

    };
    /**
     * Timer runs the task on its own thread. onDestroy cancels it so a scheduled task stops there.
     */
    Timer timer = new Timer();
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            handler.sendEmptyMessage(1);
        }
    };

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {

    }

    @Override
    public void getBroadcastReceiverMessage(String type, Object mode) {

    }

    /**
     * 判断应该跳转到的界面，根据登录状态、手势锁及指纹解锁的状态进行相关界面跳转
     */
    public static void gotoMainOrloginUI(final Context context) {
        // 根据isLogined的状态，true不显示登录界面，false显示登录界面
        boolean isloginOk = SpUtils.getBoolean(context,
                "isLogined", false);

        // The user info lookup and the isLogined flag must both succeed. Otherwise the login
        // screen replaces the given context, which must be an Activity because of the casts.
        userInfo = ColleagueUtil
                .getUserInfo(context);
        if (userInfo != null) {
            if (isloginOk) {// 已经登录过
                LoginAction.isInitDb = false;
                // onSuccess, onFailure and onCancel all dismiss the HUD and call selectActivity,
                // so the user moves on whatever the database outcome.
                LoginAction.initDb(context,
                        BusinessBroadcastUtils.USER_VALUE_USER_ID,
                        new VersionManagerListener() {

                            @Override
                            public void onSuccess() {
                                if (progressHUD != null) {
                                    progressHUD.dismiss();
                                    progressHUD = null;
                                }
                                selectActivity(context);
                            }

                            @Override
                            public void onStart() {
                                // Shown when database work starts, with the app-data-update prompt
                                // text, and stored in the static field for the end callbacks.
                                progressHUD = ProgressHUD
                                        .show(context,
                                                context.getResources()
                                                        .getString(
                                                                R.string.appDataUpdate_promptmsg),
                                                false, false, null, null);
                            }

                            @Override
                            public void onFailure(String failReason) {
                                LogUtils.e(failReason);
                                if (progressHUD != null) {
                                    progressHUD.dismiss();
                                    progressHUD = null;
                                }
                                selectActivity(context);
                            }

                            @Override
                            public void onCancel(String cancelReason) {
                                LogUtils.e(cancelReason);
                                if (progressHUD != null) {
                                    progressHUD.dismiss();
                                    progressHUD = null;
                                }
                                selectActivity(context);
                            }

                        });
            } else {
                ActivityHelper.replaceAct((Activity) context,
                        LoginActivity.class, bundle);
            }
        } else {
            ActivityHelper.replaceAct((Activity) context, LoginActivity.class,
                    bundle);
        }
    }

    private static void selectActivity(Context context) {

        // Checks run in order. With a device lock set for this user, the gesture screen opens even
        // if the fingerprint lock is also on. With only the fingerprint lock on, its screen opens.
        // Otherwise the main screen opens.
        if (DeviceLockUtils
                .deviceHadLocked(context, userInfo.getUserId())) {
            // The gesture screen receives the main activity's class name under "toclass" as its
            // next destination.
            bundle.putString("toclass", MainFragmentActivity.class.getName());
            ActivityHelper.replaceAct((Activity) context,
                    GestureVerifyActivity.class, bundle);
        } else if (FingerprintLockUtil.getIsOpenedFingerprintLock(context)) {
            ActivityHelper.replaceAct((Activity) context,
                    FingerprintVerifyActivity.class, null);
        } else {
            // Resets the main screen's current item to 0 and adds the no-animation flag to the
            // shared bundle.
            MainFragmentActivity.m_setCurrentItem = 0;
            bundle.putBoolean("Activity_anim_NONE", true);
            ActivityHelper.replaceAct((Activity) context,
                    MainFragmentActivity.class, bundle);
        }

    }

    private boolean checkVersionCode() {
        String nowCodeName = UpdataUtils.getInstance().getVerName(this);
        // The stored version name defaults to "0" when absent and is compared against the
        // installed version name.
        String oldCodeName = SpUtils.getString(getApplicationContext(),
                "", "0");
        if (!"".equals(oldCodeName)) {
            int result = VersionManager.compareVersion(oldCodeName,
                    nowCodeName);
            // When compareVersion(stored, current) returns zero or more, the guide is skipped. A
            // negative result, or an empty stored value, returns true and opens the guide.
            if (result >= 0) {
                return false;
            }
        }
        return true;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // JPush lifecycle calls are paired: onResume here and onPause below.
        JPushInterface.onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops a task that has not yet run. A message already sent to the
        // handler is not removed by this.
        timer.cancel();
    }
}
