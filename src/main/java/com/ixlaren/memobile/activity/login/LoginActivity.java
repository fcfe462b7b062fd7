/*
 * Host activity for the login screen: it sets up the status bar and orientation, then places one
 * login fragment chosen from the configured login view type. Intent extras become the fragment's
 * arguments, so a message passed to toLoginActivityShowMsg reaches the fragment under
 * SHOW_DIALOG_MSG. New intents and results of the captcha screen are forwarded to the same
 * fragment, which is why mFragment must be set before either arrives. The static entry point first
 * closes every activity tracked by ActivityManager, then starts this one as a new task from the
 * application context.
 */
package com.ixlaren.memobile.activity.login;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.base.BaseActivity;
import com.ixlaren.memobile.MyApplication;
import com.ixlaren.memobile.base.ActivityManager;
import com.ixlaren.memobile.pattern.IPatternPresenter;
import com.ixlaren.mmbusinesslogiclayer.statuscache.ConfigurationManager;
import com.ixlaren.mmbusinesslogiclayer.statuscache.PermanentStatus;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {

    public final static String SHOW_DIALOG_MSG = "show_dialog_msg";
    /**
     * Request code the captcha screen is launched with; onActivityResult forwards only this code
     * to the fragment.
     */
    public static final int REQ_GET_CAPTCHA_ACTIVITY = 1101;

    public static void toLoginActivityShowMsg(String msg) {
        // 先关闭所有的activity  才进行登录界面
        ActivityManager.get().popAllActivity();
        Context mContext = MyApplication.myApplication;
        Intent intent = new Intent(mContext, LoginActivity.class);
        // Starting from the application context rather than an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(SHOW_DIALOG_MSG, msg);
        mContext.startActivity(intent);
    }

    /**
     * Fragment of login child page
     */
    LoginBaseFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = getWindow();

        // On API 21 and up the content is laid out under a transparent status bar; on 19 and 20
        // only the translucent flag is set; below 19 the window is left as it is.
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            final View decorView = window.getDecorView();
            final int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);                //设置当前状态栏背景颜色
        } else if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Portrait is locked unless the permanent setting allows rotation, in which case the
        // sensor decides.
        if (!PermanentStatus.get().isOpenChangeDiretion()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    @Override
    protected IPatternPresenter initPresenter() {
        // The screen has no presenter of its own; the login logic lives in the fragment.
        return null;
    }

    @Override
    protected View initRootView() {
        return getRootViewByID(R.layout.activity_login_base);
    }

    @Override
    protected void initViews() {
        // After recreation the fragment manager has already restored the login fragment; reuse it.
        if (getSupportFragmentManager().findFragmentById(R.id.mLayoutContainer) instanceof LoginBaseFragment) {
            mFragment = (LoginBaseFragment) getSupportFragmentManager().findFragmentById(R.id.mLayoutContainer);
            return;
        }
        // Only the OAMail type gets OAMailLoginFragment; every other value returned by
        // LoginPageType.from gets LoginFragment.
        final LoginPageType loginPageType = LoginPageType.from(ConfigurationManager.get().getLoginViewType());
        if (loginPageType == LoginPageType.OAMail) {
            mFragment = new OAMailLoginFragment();
        } else {
            mFragment = new LoginFragment();
        }
        mFragment.setArguments(getIntent().getExtras());

        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.mLayoutContainer, mFragment)
                .commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Relies on mFragment having been set in initViews, either reused after recreation or
        // newly added.
        mFragment.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The captcha screen answers the activity; the login page asked for it.
        if (requestCode == REQ_GET_CAPTCHA_ACTIVITY) {
            // Other request codes are not passed on to the fragment.
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected boolean applyLevelStyle() {
        return true;
    }

}
