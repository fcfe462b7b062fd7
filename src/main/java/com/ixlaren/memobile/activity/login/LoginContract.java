/*
 * Contract for the login page. The view exposes navigation, button visibility, head image display
 * as a Drawable or a Bitmap, input filling and captcha results, and the presenter takes input
 * changes, login requests, captcha and password-recovery actions.
 */
package com.ixlaren.memobile.activity.login;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.ixlaren.memobile.base.interfaces.IBasePresenter;
import com.ixlaren.memobile.base.interfaces.ILoadView;
import com.ixlaren.oaoperation.model.CaptchaAction;

public interface LoginContract {
    interface View extends ILoadView<Presenter> {
        void showHomePage();

        void showUserHeadImg(Drawable drawable);

        void enableLoginButton(boolean enable);

        void showPasswordRecoverButton(boolean visible);

        void toastMsg(String msg);

        void showServerSettingPage();

        void showServerSettingButton(boolean isDev);

        void showUserRegisterButton(boolean visible);

        void showUserRegisterPage();

        void showPasswordRecoverPage();

        void showPasswordRecoverPageWithUrl(String url);

        void showUserHeadImg(Bitmap bitmap);

        void bringView2Foreground();

        void tips2SetVpnInfoView(String tips);

        void showEditPwdDialogWithOperation(String argopera);

        void setUserAccountAndPasswordInput(String userNumber, String password);

        /**
         * The third parameter is the action the captcha screen will carry and rebuild from its
         * description string.
         */
        void showGetCaptchaView(String mobile, String nationCode, CaptchaAction forgetPassword);

        void showSendCaptchaResult(boolean success);
    }

    //核心 处理登录
    interface Presenter extends IBasePresenter {
        void loadRecentLoginPassUserList(int passUserListPage, int passUserListLimit);

        void getLocalUserHeadImgCache(String userNumber);

        void doRequestLoginAction(String loginName, String password);

        /**
         * The overload with a page type lets the presenter handle the page that issued the login.
         */
        void doRequestLoginAction(String account, String password, LoginPageType loginPageType);

        void initLogicView();

        void onSendPhoneCaptchaClicked(String mobile, String nationCode);

        void onForgetPasswordClicked();

        /**
         * Its two arguments match the two fields of GetCaptchaActivity.CaptchaResult, as read by
         * parseCaptchaResult.
         */
        void onSignInCaptchaGot(String mobile, String captcha);

        void afterInputChanged(CharSequence nameChars, CharSequence pwdChars);
    }
}
