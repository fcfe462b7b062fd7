/*
 * Login page logic between the view and a LoginModel: it checks the inputs and drives the button
 * and the loading dialog. On success it saves the login info, posts LoginCommands.CommandSuccess,
 * registers push, starts PingHelper watching and opens the home page. It also prefills the last
 * account from the stored "userId" and routes forgot-password through the captcha screen. View
 * updates go through handleInView.
 */
package com.ixlaren.memobile.activity.login;

import android.content.Context;
import android.text.TextUtils;

import com.ixlaren.addressBook.model.User;
import com.ixlaren.api.ActionListener;
import com.ixlaren.memobile.BuildConfig;
import com.ixlaren.memobile.R;
import com.ixlaren.memobile.base.BasePresenter;
import com.ixlaren.memobile.event.EventManager;
import com.ixlaren.memobile.event.LoginCommands;
import com.ixlaren.memobile.push.PushManager;
import com.ixlaren.mmbusinesslogiclayer.MMClient;
import com.ixlaren.oaoperation.model.CaptchaAction;
import com.android.miracle.app.util.sp.SpUtils;
import com.ixlaren.util.SocketMessageUtil;

/**
 * The login page's logic: the account and password go to the IM server through LoginModel; a
 * successful login is kept as the device's login record, told to the commands waiting for it
 * (LoginCommands.CommandSuccess) and opens the home page.
 */
public class LoginPresenter extends BasePresenter<LoginContract.View, ILoginModel> implements LoginContract.Presenter {

    public LoginPresenter(LoginContract.View view) {
        super(view);
    }

    @Override
    protected ILoginModel initModel() {
        return new LoginModel();
    }

    private static Context app() {
        return MMClient.get().app();
    }

    private static String string(int id) {
        return app().getString(id);
    }

    /**
     * The last account that logged in on this device (the login record keeps one).
     */
    @Override
    public void loadRecentLoginPassUserList(int passUserListPage, int passUserListLimit) {
        // Prefills only for page 0 with a limit of at least one and a stored id. For example,
        // initLogicView's (0, 1) with a stored id fills in the account and leaves the password
        // empty.
        final String loginId = SpUtils.getString(app(), "userId");
        if (passUserListPage == 0 && passUserListLimit > 0 && !TextUtils.isEmpty(loginId)) {
            handleInView(view -> view.setUserAccountAndPasswordInput(loginId, ""));
        }
    }

    @Override
    public void getLocalUserHeadImgCache(String userNumber) {
        // The app icon is shown whatever userNumber is passed.
        handleInView(view -> view.showUserHeadImg(app().getResources().getDrawable(R.drawable.theme_app_icon)));
    }

    @Override
    public void doRequestLoginAction(String loginName, String password) {
        doRequestLoginAction(loginName, password, LoginPageType.Normal);
    }

    @Override
    public void doRequestLoginAction(final String account, final String password, LoginPageType loginPageType) {
        // The account is checked before the password, so when both are empty only the account hint
        // is shown.
        if (TextUtils.isEmpty(account)) {
            handleInView(view -> view.toastMsg(string(R.string.login_hint_username)));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            handleInView(view -> view.toastMsg(string(R.string.please_input_login_pwd)));
            return;
        }
        // The button is disabled while the request runs. Failure re-enables it; success leaves it
        // disabled because the screen is replaced by the home page.
        handleInView(view -> {
            view.enableLoginButton(false);
            view.showLoading(string(R.string.login));
        });
        getIModel().login(account, password, new ActionListener<User>() {
            @Override
            public void onResponse(User user) {
                // what the app's login keeps of the account (LoginRecords reads it)
                SocketMessageUtil.saveLoginInfo(app(), account, password, user.getUserId());
                // CmdCacheHelper's calls waiting for LoginProcessSuccess match this event class.
                // Posting it here, after the login info is saved, releases them.
                EventManager.postEvent(new LoginCommands.CommandSuccess(user), true);
                PushManager.get().register(null);
                PingHelper.get().startWatching();
                handleInView(view -> {
                    view.dismissLoading();
                    view.showHomePage();
                });
            }

            @Override
            public void onFailure(final Throwable e) {
                handleInView(view -> {
                    view.dismissLoading();
                    view.enableLoginButton(true);
                    String msg = e.getMessage();
                    // An empty message gives the plain login_err text; otherwise the message
                    // follows a colon, so "timeout" becomes the login_err text plus ":timeout".
                    view.toastMsg(TextUtils.isEmpty(msg) ? string(R.string.login_err) : string(R.string.login_err) + ":" + msg);
                });
            }
        });
    }

    @Override
    public void initLogicView() {
        handleInView(view -> {
            view.showServerSettingButton(BuildConfig.DEBUG);
            view.showUserRegisterButton(true);
            view.showPasswordRecoverButton(true);
            // The button starts disabled; afterInputChanged enables it once both fields have text.
            view.enableLoginButton(false);
        });
        loadRecentLoginPassUserList(0, 1);
    }

    @Override
    public void onSendPhoneCaptchaClicked(final String mobile, final String nationCode) {
        // A blank mobile stops here with the account hint instead of opening the captcha screen.
        if (TextUtils.isEmpty(mobile)) {
            handleInView(view -> view.toastMsg(string(R.string.login_hint_username)));
            return;
        }
        handleInView(view -> view.showGetCaptchaView(mobile, nationCode, CaptchaAction.ForgotPassword));
    }

    @Override
    public void onForgetPasswordClicked() {
        handleInView(LoginContract.View::showPasswordRecoverPage);
    }

    /**
     * The captcha came back for the mobile: the account is filled in and the sending reported.
     */
    @Override
    public void onSignInCaptchaGot(final String mobile, String captcha) {
        // An empty or null captcha counts as failure: the account is left as it is, and
        // showSendCaptchaResult(false) lets the view report the error.
        final boolean got = !TextUtils.isEmpty(captcha);
        handleInView(view -> {
            if (got) {
                view.setUserAccountAndPasswordInput(mobile, "");
            }
            view.showSendCaptchaResult(got);
        });
    }

    @Override
    public void afterInputChanged(CharSequence nameChars, CharSequence pwdChars) {
        // TextUtils.isEmpty treats null as empty, so a null field also keeps the button disabled.
        final boolean enable = !TextUtils.isEmpty(nameChars) && !TextUtils.isEmpty(pwdChars);
        handleInView(view -> view.enableLoginButton(enable));
    }
}
