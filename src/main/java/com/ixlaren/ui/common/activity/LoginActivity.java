/*
 * Runs the login screen: it drops any old socket connection, marks the app as being on the login
 * UI, clears the previous session's cached data on a worker thread, restores the saved account and
 * password, and asks for runtime permissions on API 23 and above. A login starts from the login
 * button or the keyboard's done key, and both paths validate input, show a progress HUD and call
 * LoginUtil. Results come back through getBroadcastReceiverMessage as type strings. A failure
 * closes the socket and shows an error dialog, while a success stores the user's profile, turns
 * push on and replaces this screen with MainFragmentActivity. Static flags shared with other
 * classes carry state across screens, and HttpMessageUtil.lockSendHttpListServer is cleared before
 * each login and set again whenever an error dialog is shown.
 */
package com.ixlaren.ui.common.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.miracle.app.base.BaseFragmentActivity;
import com.android.miracle.app.bean.ImageReqBean;
import com.android.miracle.app.util.headimg.UserHeadImageUtils;
import com.android.miracle.app.util.imgload.ImageLoadUtils;
import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.system.ApkUtils;
import com.android.miracle.app.util.system.DeviceUtils;
import com.android.miracle.app.util.system.NetWorkUtils;
import com.android.miracle.app.util.thread.ThreadPoolUtils;
import com.android.miracle.app.util.ui.KeyboardUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.ActivityHelper;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.coreutillib.mina.MinaClientRuntime;
import com.android.miracle.permissions.PermissionsActivity;
import com.android.miracle.permissions.PermissionsChecker;
import com.android.miracle.widget.dialog.ChatBaseDialog;
import com.android.miracle.widget.edittext.BoundEditText;
import com.android.miracle.widget.imageview.CircleImageView;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.android.miracle.widget.view.NoticeView;
import com.ixlaren.business.conntion.LoginUtil;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.business.message.listener.HttpMessageListener;
import com.ixlaren.business.message.listener.NetworkReceiver;
import com.ixlaren.business.message.listener.SocketMessageListener;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.account.LoginFactoryData;
import com.ixlaren.business.message.receive.account.login.LoginAction;
import com.ixlaren.business.message.receive.account.login.ReceiveLoginData;
import com.ixlaren.business.message.receive.account.register.LoginPerson;
import com.ixlaren.business.message.receive.msg.chatmessage.SocketMessageTimeRunnable;
import com.ixlaren.data.FactoryData;
import com.ixlaren.jpush.JpushUtil;
import com.ixlaren.memobile.MainFragmentActivity;
import com.ixlaren.memobile.MyApplication;
import com.ixlaren.memobile.R;
import com.ixlaren.message.LastMessageUtils;
import com.ixlaren.ui.common.fragment.GetBackPassWordFragment;
import com.ixlaren.ui.common.fragment.register.RegisterStepPhoneFragment;
import com.ixlaren.ui.common.fragment.register.RegisterSuccessFragment;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.android.miracle.widget.satusview.SoftKeyBoardSatusView;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.ClientConfigInfo;
import com.ixlaren.util.ConfigUtil;
import com.ixlaren.util.HttpMessageUtil;
import com.ixlaren.util.UpdataUtils;
import com.ixlaren.util.UserManager;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * 登录界面
 *
 */

public class LoginActivity extends BaseFragmentActivity implements
        View.OnClickListener, SoftKeyBoardSatusView.SoftkeyBoardListener {

    private TopNavigationBarView mTopbar;
    private CircleImageView useIconImageView;
    private Button loginbutton, getbackPwdButton, mRegisterButton;// 登陆按钮 忘记密码按钮
    // 注册按钮
    private RelativeLayout changePwdshowLayout;
    private BoundEditText uernameEditText, passwordEditText;
    private Button mbt_settiing;
    private ImageView visualizedImageView;
    private ProgressHUD progressHUD;

    /**
     * Snapshots of the two fields, taken when a login is attempted and in initData; they are not
     * updated while the user types.
     */
    private String mLoginName, password;

    protected boolean isSaveUser = false, isSaveUserPwd = false;
    public final String keyHistory = "LoginUserHistory";

    /**
     * Pixel height of the default display, captured in initUIView and used by keyBoardVisable to
     * measure the free space below the register button.
     */
    int screenHeight = 0;
    /**
     * Offset applied when the keyboard appears, kept so keyBoardInvisable can scroll back by
     * exactly the same amount; the two callbacks must therefore alternate.
     */
    int scroll_dx;
    SoftKeyBoardSatusView satusView;
    LinearLayout login_layout;

    String TAG = LoginActivity.class.getSimpleName();


    @Override
    public int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any socket from an earlier session is closed first, so the coming login opens a fresh
        // connection.
        MinaClientRuntime.closeSocket();// 关闭原来的socket连接
        // Set here and again in onResume; only onDestroy clears it.
        HttpMessageListener.isOnLoginUI = true;
        LoginAction.isLoadMainUI = false;
        // The order is required. init creates the permissions checker used below, initUIView binds
        // the views that the later steps dereference, and initData fills the fields before
        // initListener attaches the username watcher, which would otherwise wipe the restored
        // password.
        init();
        initUIView();
        initData();
        initListener();
        // Build.VERSION.SDK is a string, so it is parsed. Runtime permissions are only checked
        // from API 23, and the permission screen opens only if at least one permission is missing.
        if (Integer.parseInt(Build.VERSION.SDK) >= 23 && mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
            startPermissionsActivity();
        }

    }

    /**
     * Session state is cleared on a worker thread, but for the auto-login flag: a login tapped
     * before the worker runs sets that again. The permissions checker is created on the
     * calling thread because onCreate uses it as soon as init returns.
     */
    private void init() {
        SocketMessageListener.useAutoLogin = false;// 是否可以自动登录socket
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                BusinessBroadcastUtils.USER_VALUE_TICKET = "";
                SpUtils.putString(LoginActivity.this,
                        "ticket", BusinessBroadcastUtils.USER_VALUE_TICKET);
                SpUtils.putBoolean(LoginActivity.this, "first_start_app", false);
                SpUtils.putString(LoginActivity.this, "", UpdataUtils.getInstance().getVerName(LoginActivity.this));
                JPushInterface.stopPush(MyApplication.myApplication);// 注销极光推送
                LastMessageUtils.targetId = null;

                // Contact, group, address-book and friend caches are emptied so nothing from the
                // previous account survives into the next login.
                FactoryData.lastContactsPersonBeanList.clear();
                FactoryData.chatGroupList.clear();
                FactoryData.addresspersonList.clear();
                FactoryData.myFriendsList.clear();

                LoginFactoryData.loginEntranceList.clear();
                // Unlike the lists above, entranceList can be null, so it is checked before
                // clearing.
                if (FactoryData.entranceList != null) {
                    FactoryData.entranceList.clear();
                }

            }
        });

        mPermissionsChecker = new PermissionsChecker(this);
    }

    /**
     * 设置监听器
     */
    @Override
    public void initListener() {
        mTopbar.getRight_btn().setOnClickListener(this);
        loginbutton.setOnClickListener(this);
        mRegisterButton.setOnClickListener(this);
        getbackPwdButton.setOnClickListener(this);
        satusView.setSoftKeyBoardListener(this);
        changePwdshowLayout.setOnClickListener(this);
        mbt_settiing.setOnClickListener(this);
        // Every edit reloads the avatar and recomputes the button state. Because the username
        // watcher clears this field on each username edit, this watcher is also how the avatar
        // follows the typed username.
        passwordEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                loadHeadImageByInputName();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                changeLoginButton();
            }
        });

        // 监听键盘完成键
        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                // Only the done action is handled, and the event is reported as not consumed in
                // every case. The steps mirror the login branch of onClick.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    boolean isNetWorkOk = NetWorkUtils.getInstance(LoginActivity.this).isConnected();
                    if (!isNetWorkOk) {
                        ToastUtils.show(LoginActivity.this, "网络连接失败！");
                    } else {

                        mLoginName = uernameEditText.getText().toString();
                        password = passwordEditText.getText().toString();
                        // Whitespace-only input passes isBlank but fails isEmpty. For example,
                        // username "  " with password "x" shows no toast and starts no login; the
                        // same holds for a whitespace-only password.
                        if (StringUtils.isBlank(mLoginName) || StringUtils.isBlank(password)) {
                            if (StringUtils.isEmpty(mLoginName)) {
                                ToastUtils.show(LoginActivity.this, "账号不能为空");
                            } else if (StringUtils.isEmpty(password)) {
                                ToastUtils.show(LoginActivity.this, "密码不能为空");
                            }
                        } else {
                            KeyboardUtils.hideSoftInput(LoginActivity.this);
                            progressHUD = ProgressHUD.show(LoginActivity.this,
                                    "正在登录...", false, false, null, null);
                            // The lock is lifted before each attempt; showErrorLoginDialog sets it
                            // again on failure.
                            HttpMessageUtil.lockSendHttpListServer = false;
                            LoginUtil.getInstance().login(LoginActivity.this, mLoginName, password);
                        }
                    }
                }
                return false;
            }

        });

        uernameEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change to the username clears the password, so a password never stays paired
                // with an account other than the one it was typed or restored for.
                passwordEditText.setText("");
                changeLoginButton();
            }
        });
    }

    private void changeLoginButton() {
        // The button is enabled only when both fields are non-empty. Whitespace counts as content
        // here, so the button can be enabled while the isBlank check still blocks the submission.
        if (StringUtils.isNotEmpty(passwordEditText.getText().toString()) &
                StringUtils.isNotEmpty(uernameEditText.getText().toString())) {
            loginbutton.setEnabled(true);
            loginbutton
                    .setBackgroundResource(R.drawable.common_button_selector);
            loginbutton.setTextColor(getResources().getColor(
                    com.app.zxing.R.color.white));
        } else {
            loginbutton.setEnabled(false);
            loginbutton.setBackgroundResource(R.color.common_bt_unable_bgcolor);
            loginbutton.setTextColor(getResources().getColor(R.color.common_bt_unable_text_color));
        }
    }

    @Override
    public void initUIView() {

        SocketMessageListener.useAutoLogin = false;// 是否可以自动登录socket
        // Display height in pixels, taken once; keyBoardVisable compares the register button's
        // position with it.
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        mTopbar = (TopNavigationBarView) getViewById(R.id.login_topbar);
        mTopbar.getBottomLineView().setVisibility(View.GONE);
        loginbutton = (Button) getViewById(R.id.login);
        mRegisterButton = (Button) getViewById(R.id.bt_register);
        // Registration can be turned off by client configuration, in which case its button is
        // hidden.
        if (!ClientConfigInfo.enableUserRegister()) {
            mRegisterButton.setVisibility(View.GONE);
        }

        getbackPwdButton = (Button) getViewById(R.id.bt_forget_pwd);

        useIconImageView = (CircleImageView) getViewById(R.id.login_icon);
        uernameEditText = (BoundEditText) getViewById(R.id.edit_login_uername);
        passwordEditText = (BoundEditText) getViewById(R.id.edit_login_password);
        login_layout = (LinearLayout) getViewById(R.id.login_layout);
        satusView = (SoftKeyBoardSatusView) getViewById(R.id.login_soft_status_view);
        mbt_settiing = (Button) getViewById(R.id.bt_settiing);
        changePwdshowLayout = (RelativeLayout) getViewById(R.id.rl_changeshow);
        visualizedImageView = (ImageView) getViewById(R.id.img_visualized);
    }

    @Override
    public void initData() {

        SocketMessageTimeRunnable.instance = null;

        // The saved login id and password are read from shared preferences into the static fields,
        // defaulting to empty.
        BusinessBroadcastUtils.USER_VALUE_LOGIN_ID = SpUtils.getString(
                LoginActivity.this, "userId", "");
        BusinessBroadcastUtils.USER_VALUE_PWD = SpUtils.getString(
                LoginActivity.this, "password", "");

        // These calls run before initListener, so no watcher fires yet and the restored password
        // is kept.
        uernameEditText.setText(BusinessBroadcastUtils.USER_VALUE_LOGIN_ID);
        passwordEditText.setText(BusinessBroadcastUtils.USER_VALUE_PWD);
        changeLoginButton();

        String appName = ApkUtils.getInstance(LoginActivity.this).getApplicationName();
        String registerAppMsg = getString(R.string.register_app);
        mRegisterButton.setText(registerAppMsg);

        String loginMsg = String.format(getString(R.string.login_app_format), appName);
        // Configures the top bar with the settings icon on its right.
        mTopbar.initView("", 0, 0, "", "", R.drawable.app_login_setting, 0);

        // A saved login id gets its remembered avatar; otherwise the default avatar drawable is
        // shown.
        if (StringUtils.isNotEmpty(BusinessBroadcastUtils.USER_VALUE_LOGIN_ID)) {
            loadHeadImageByInputName();
        } else {
            showDefaultHeadImg();
        }

        mLoginName = uernameEditText.getText().toString();
        password = passwordEditText.getText().toString();

        // 设置焦点
        if (StringUtils.isEmpty(mLoginName)) {
            uernameEditText.setFocusable(true);
            uernameEditText.setFocusableInTouchMode(true);
            uernameEditText.requestFocus();
            uernameEditText.findFocus();

        } else if (!StringUtils.isEmpty(mLoginName)
                && StringUtils.isEmpty(password)) {
            passwordEditText.setFocusable(true);
            passwordEditText.setFocusableInTouchMode(true);
            passwordEditText.requestFocus();
            passwordEditText.findFocus();
        }
        changeLoginButton();

        if (StringUtils.isNotEmpty(BusinessBroadcastUtils.USER_VALUE_LOGIN_ID)) {
            loadHeadImageByInputName();
        } else {
            showDefaultHeadImg();
        }

        // An intent extra "isPushOffline" makes the screen show a notice dialog built from the
        // "title" and "content" extras. Any dialog already held in the field is dismissed first.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {

            if (bundle.getBoolean("isPushOffline")) {

                // 把上次显示的对话框去掉
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }

                String title = bundle.getString("title");
                String content = bundle.getString("content");
                dialog = new ChatBaseDialog(this, false, false, true, title, true,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Dismisses through the field, so the listener always acts on the
                                // dialog that is current when it is tapped.
                                dialog.dismiss();
                            }
                        }, false, null);

                // 设置标题字体为粗体
                dialog.setTitleBold(true);
                dialog.setTitleSize(18.0F);
                // The body text is set only when content is present and non-empty.
                if (content != null && !"".equals(content)) {
                    dialog.setBodyText(content);
                }

                dialog.show();
            }
        }
    }

    /**
     * Passed to PermissionsActivity. onActivityResult only delegates to the superclass, so the
     * result is not examined in this class.
     */
    private final static int REQUEST_CODE = 0; // 请求码
    // 所需的全部权限
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * Created in init; onCreate uses it to decide whether to open the permission screen.
     */
    private PermissionsChecker mPermissionsChecker; // 权限检测器

    ChatBaseDialog dialog;
    @Override
    public void onClick(View v) {

        // Views are matched by identity against the bound fields.
        if (v == loginbutton) {

            // Same validation and login flow as the keyboard done action in initListener.
            boolean isNetWorkOk = NetWorkUtils.getInstance(LoginActivity.this).isConnected();
            if (!isNetWorkOk) {
                ToastUtils.show(LoginActivity.this, "网络连接失败！");
            } else {

                mLoginName = uernameEditText.getText().toString();
                password = passwordEditText.getText().toString();

                if (StringUtils.isBlank(mLoginName)
                        || StringUtils.isBlank(password)) {
                    if (StringUtils.isEmpty(mLoginName)) {
                        ToastUtils.show(LoginActivity.this, "账号不能为空");

                    } else if (StringUtils.isEmpty(password)) {
                        ToastUtils.show(LoginActivity.this, "密码不能为空");
                    }

                } else {
                    KeyboardUtils.hideSoftInput(LoginActivity.this);
                    progressHUD = ProgressHUD.show(LoginActivity.this,
                            "正在登录...", false, false, null, null);
                    HttpMessageUtil.lockSendHttpListServer = false;
                    LoginUtil.getInstance().login(LoginActivity.this, mLoginName, password);
                }
            }

        } else if (v == mRegisterButton) {
            // Registration and password recovery open as fragments in framelayout_login; onKeyDown
            // pops them off the back stack.
            FragmentHelper.showFrag(LoginActivity.this, R.id.framelayout_login,
                    new RegisterStepPhoneFragment(), null);
        } else if (v == getbackPwdButton) {
            FragmentHelper.showFrag(LoginActivity.this, R.id.framelayout_login,
                    new GetBackPassWordFragment(), null);
        } else if (v == mbt_settiing) {

            KeyboardUtils.hideSoftInput(LoginActivity.this);
            Bundle bundle = new Bundle();
            bundle.putInt("Activity_anim_in", -1);
            ActivityHelper.toAct(this, SettingActivity.class, bundle);
        } else if (v == changePwdshowLayout) {
            // Toggles between plain and masked password text. Resetting the selection keeps the
            // cursor at the end after the transformation method changes.
            if (isVisualized) {
                isVisualized = false;
                visualizedImageView.setImageResource(R.drawable.not_visualized);
                passwordEditText.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
                passwordEditText.setSelection(passwordEditText.getText().length());
            } else {
                isVisualized = true;
                visualizedImageView.setImageResource(R.drawable.visualization);
                passwordEditText.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
                passwordEditText.setSelection(passwordEditText.getText().length());
            }

        }
    }

    @Override
    public void getBroadcastReceiverMessage(String type, Object mode) {

        if (type.equals("login")) {
            if (mode != null) {

                // The instanceof tests run in order, so a mode that matches an earlier test never
                // reaches a later branch.
                if (mode instanceof BaseReceiveMode) {// 登录失败
                    BaseReceiveMode mReceiveLoginData = (BaseReceiveMode) mode;
                    String code = mReceiveLoginData.getCode();
                    String msg = mReceiveLoginData.getMsg();
                    MinaClientRuntime.closeSocket();
                    if (progressHUD != null) {
                        progressHUD.dismiss();
                    }
                    showErrorLoginDialog(msg);
                } else if (mode instanceof ReceiveLoginData) {// 登录成功

                    // Reuses the HUD if a login already shows it; otherwise it opens one, so
                    // progressHUD is non-null for the rest of this branch.
                    if (progressHUD == null || !progressHUD.isShowing()) {
                        progressHUD = ProgressHUD.show(LoginActivity.this, "加载数据...", false,
                                false, null, null);
                    }
                    ReceiveLoginData mReceiveLoginData = (ReceiveLoginData) mode;
                    String ticket = mReceiveLoginData.getTicket();
                    // With a null ticket, nothing further happens and the HUD stays on screen.
                    if (ticket != null) {

                        // initUserInfo reads the username field, so it must run while the field
                        // still holds the login name.
                        initUserInfo(mReceiveLoginData);

                        KeyboardUtils.hideSoftInput(LoginActivity.this);

                        if (progressHUD != null) {
                            progressHUD.setMessage("加载数据...");
                        }
                        JpushUtil.openJPush(MyApplication.myApplication);
                        JpushUtil.setJpushAlias(MyApplication.myApplication, DeviceUtils.getInstance(LoginActivity.this).getDeviceId());

                        // Maps the login id to the server user id under "recentLoginUser_" plus
                        // the id; loadHeadImageByInputName reads the same key, for example
                        // "recentLoginUser_abc" for the typed name "abc".
                        SpUtils.putString(LoginActivity.this,
                                "recentLoginUser_" + BusinessBroadcastUtils.USER_VALUE_LOGIN_ID,
                                BusinessBroadcastUtils.USER_VALUE_USER_ID);

                        // 获取入口数据
                        FactoryData.restoreEntranceData();

                        progressHUD.setMessage("登录成功！");
                        progressHUD.dismiss();

                        Bundle bundle = new Bundle();
                        bundle.putInt("Activity_anim_in", -1);
                        bundle.putString("bound_type", "login");
                        // Replaces this activity with the main screen and tags the bundle with
                        // bound_type "login".
                        ActivityHelper.replaceAct(this,MainFragmentActivity.class,bundle);

                    }
                } else if (mode instanceof String) {
                    MinaClientRuntime.closeSocket();
                    if (progressHUD != null) {
                        progressHUD.dismiss();
                    }
                    // Only this exact message shows a dialog. Any other string just closes the
                    // socket and dismisses the HUD silently.
                    if(mode.equals("code:1000000 登录失败！socket没有连接")){
                        showErrorLoginDialog("登录失败！");
                    }
                }

            }
        } else if (type.equals("socket_exception")) {// 链接失败
            // A socket exception only hides the HUD; the socket is not closed and no dialog
            // appears.
            if (progressHUD != null && progressHUD.isShowing()) {
                progressHUD.dismiss();
            }
        } else if (type.equals("timeout")) {//链接超时
            MinaClientRuntime.closeSocket();
            // The dialog appears only while the HUD is visible, meaning a login is in progress; an
            // idle timeout changes nothing on screen.
            if (progressHUD != null && progressHUD.isShowing()) {
                progressHUD.dismiss();
                showErrorLoginDialog("连接超时，请检查网络是否正常！");
            }
        } else if (type.equals(NetworkReceiver.NetWorkStatusEnum.NetWork_None.getValue())) {
            MinaClientRuntime.closeSocket();
            // Same rule as the timeout branch: the user is told only if a login was running.
            if (progressHUD != null && progressHUD.isShowing()) {
                progressHUD.dismiss();
                showErrorLoginDialog("当前网络不稳定！");
            }
        } else if (type.equals("HTTP_ERROR")) {
            // 请求错误处理
            MinaClientRuntime.closeSocket();
            // Here the HUD only needs to be non-null, not showing. A tip is displayed only when
            // the mode is a string.
            if (progressHUD != null) {
                progressHUD.dismiss();
                if (mode != null && mode instanceof String) {
                    String tip = (String) mode;
                    showErrorLoginDialog(tip);
                }
            }


        } else if (type.equals("local_RegisterSucee_AutoLogin")) {

            // After registration, the login fields are filled and a login starts. The username is
            // set first because its watcher clears the password, which is then filled afterwards.
            LoginPerson loginPerson = (LoginPerson) mode;
            uernameEditText.setText(loginPerson.getLoginId());
            passwordEditText.setText(loginPerson.getPwd());

            KeyboardUtils.hideSoftInput(LoginActivity.this);

            progressHUD = ProgressHUD.show(LoginActivity.this, "正在登录...", false,
                    false, null, null);

            LoginUtil.getInstance().login(this, uernameEditText.getText().toString(),
                    passwordEditText.getText().toString());
        } else if (type.equals("local_Register_EXIT_LOGIN")) {

            LoginPerson loginPerson = (LoginPerson) mode;
            uernameEditText.setText(loginPerson.getLoginId());
            passwordEditText.setText("");
            // Focus and the keyboard are requested 500 ms later through the password field's
            // message queue, not immediately.
            passwordEditText.postDelayed(new Runnable() {

                @Override
                public void run() {
                    passwordEditText.setFocusable(true);
                    passwordEditText.setFocusableInTouchMode(true);
                    passwordEditText.requestFocus();
                    passwordEditText.findFocus();
                    KeyboardUtils.showSoftInputFormDismiss(getBaseContext(), passwordEditText);
                }
            }, 500);
        } else if ("version_update".equals(type)) {

            // Only changes the text of an existing HUD; with no HUD, the event is ignored.
            if (progressHUD != null) {
                progressHUD.setMessage(getResources().getString(R.string.appDataUpdate_promptmsg));
            }

        }
    }

    // 显示登录错误 dialog
    private ChatBaseDialog loginErrorDialog;

    /**
     * Sets the send lock and replaces any error dialog still showing. An empty message falls back
     * to the generic wrong-credentials string, and the confirm button dismisses whatever dialog
     * the field holds when tapped.
     */
    public void showErrorLoginDialog(String tostString) {
        HttpMessageUtil.lockSendHttpListServer = true;

        if (loginErrorDialog != null && loginErrorDialog.isShowing()) {
            loginErrorDialog.dismiss();
        }
        KeyboardUtils.hideSoftInput(LoginActivity.this);
        NoticeView noticeView = new NoticeView(this);
        if (StringUtils.isEmpty(tostString)) {
            noticeView.setContentText(getResources().getString(
                    R.string.user_psd_error_reinput));
        } else {
            noticeView.setContentText(tostString);
        }
        noticeView
                .setTitleText(getResources().getString(R.string.login_err));
        TextView confirmButton = noticeView.getSureTextView();
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loginErrorDialog.dismiss();
            }
        });

        loginErrorDialog = new ChatBaseDialog(this, true, true);
        loginErrorDialog.setBodyView(noticeView);
        loginErrorDialog.setTitleVisible(View.GONE);
        loginErrorDialog.setBtnVisible(View.GONE);
        loginErrorDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back pops the fragment back stack, and with an empty stack it exits the process. It is
        // ignored while the registration success page is on top. Back is always consumed, and
        // other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {

            // 获取当前FragmentManger
            FragmentManager mFragmentManager = this.getSupportFragmentManager();
            // 获取当前回退栈个数
            int BackStackCount = mFragmentManager.getBackStackEntryCount();
            // 注册成功页面在最上层时不处理返回键
            if (!FragmentHelper.isTopFragment(this,
                    RegisterSuccessFragment.class.getName())) {
                if (BackStackCount > 0) {
                    mFragmentManager.popBackStack();
                } else {
                    System.exit(0);
                    LoginActivity.this.finish();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void keyBoardStatus(int l, int t, int oldl, int oldt) {

    }

    @Override
    public void keyBoardVisable(int up_down_distance) {

        // The gap is the space from the register button's bottom edge to the screen bottom. For
        // example, with a screen of 1920, button top 1500 and height 120, the gap is 300; a
        // keyboard of 800 then scrolls by 500, while one of 250 scrolls by 0.
        int[] location = new int[2];
        mRegisterButton.getLocationOnScreen(location);
        int y = location[1];
        int distance = screenHeight - y - mRegisterButton.getHeight();

        if (distance > up_down_distance) {
            scroll_dx = 0;
        } else {
            scroll_dx = up_down_distance - distance;
        }
        login_layout.scrollBy(0, scroll_dx);

    }

    @Override
    public void keyBoardInvisable(int up_down_distance) {
        // Reverses the scroll applied when the keyboard appeared, by the stored amount.
        login_layout.scrollBy(0, -scroll_dx);

    }

    /**
     * Copies the server's profile fields into a UserInfo stored through ColleagueUtil. It then
     * maps the typed login name to the display name, which loadHeadImageByInputName later needs
     * alongside the remembered user id.
     */
    private void initUserInfo(ReceiveLoginData data) {
        String userId = data.getUserId();
        String userName = data.getName();// 用户名
        String userPic = data.getHeadImg();// 用户头像
        String mobile = data.getMobile();// 用户电话
        String telephone = data.getTelephone();// 用户电话
        String email = data.getEmail();// email
        int sex = data.getSex();// 性别
        String signature = data.getSignature();// 个人签名
        String md5 = data.getMd5();// md5
        UserInfo userInfo = new UserInfo(userId, userName, userPic, mobile, telephone, email,
                sex, signature, md5);
        ColleagueUtil.setUserInfo(LoginActivity.this, userInfo);
        UserManager.putName(LoginActivity.this,uernameEditText.getText().toString(),userName);
    }

    private boolean isVisualized = false;

    /**
     * 每次从后台到前台都刷新
     */
    @Override
    protected void onResume() {
        super.onResume();
        MainFragmentActivity.m_setCurrentItem = 0;
        // Re-asserted on each resume, so the flag stays true for as long as this activity is
        // alive.
        HttpMessageListener.isOnLoginUI = true;
    }

    private void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(this, REQUEST_CODE, PERMISSIONS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only when the activity is destroyed; onPause leaves it set.
        HttpMessageListener.isOnLoginUI = false;
    }

    /**
     * 根据输入内容加载头像
     */
    private void loadHeadImageByInputName() {

        // Both lookups use the exact typed text. The remote avatar loads only when a remembered
        // user id and a non-blank display name both exist; otherwise the default image is shown.
        String userId = SpUtils.getString(
                LoginActivity.this, "recentLoginUser_" + uernameEditText.getText().toString());

        String name = UserManager.getNames(LoginActivity.this, uernameEditText.getText().toString());

        if (StringUtils.isNotEmpty(userId) && !StringUtils.isBlank(name)) {
            String imgPath = ConfigUtil.getUserIdImgUrl(true, userId);
            UserHeadImageUtils.loadUserHead(this, userId, imgPath, name, useIconImageView);
        } else {
            showDefaultHeadImg();
        }

    }

    private void showDefaultHeadImg() {
        // 默认头像的 drawable 资源 id
        String path = String.valueOf(R.drawable.login_default_avatar);
        ImageReqBean imgViewBean = new ImageReqBean(useIconImageView, path);
        imgViewBean.setScheme(ImageDownloader.Scheme.DRAWABLE);
        ImageLoadUtils.displayLocalImage(imgViewBean);
    }

}
