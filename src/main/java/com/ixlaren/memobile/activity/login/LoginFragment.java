/*
 * The login screen's view side: it finds the inputs, forwards typing and clicks to a
 * LoginPresenter, and does what the presenter asks, from the loading dialog to opening the home
 * screen. The forgot-password path loops through both classes. The link calls
 * onForgetPasswordClicked, and the presenter calls back showPasswordRecoverPage. That sends the
 * typed account to onSendPhoneCaptchaClicked, whose showGetCaptchaView starts GetCaptchaActivity.
 * Its result comes back through onActivityResult to onSignInCaptchaGot. Subclasses change only
 * getLoginPageType.
 */
package com.ixlaren.memobile.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixlaren.memobile.MainFragmentActivity;
import com.ixlaren.memobile.R;
import com.ixlaren.memobile.utils.ToastUtils;
import com.ixlaren.memobile.voiplib.dialog.CustomDialog;
import com.ixlaren.memobile.voiplib.manager.DialogManager;
import com.ixlaren.oaoperation.model.CaptchaAction;
import com.ixlaren.ui.common.activity.SettingActivity;

/**
 * The ordinary login page: account, password and the login button; a successful login opens the
 * program's main screen.
 */
public class LoginFragment extends LoginBaseFragment implements LoginContract.View {

    private ImageView mIvUserIcon;
    private EditText mEtName;
    private EditText mEtPwd;
    private Button mBtnLogin;
    private View mTvForgetPwd;
    /**
     * The loading dialog; null while none is shown. dismissLoading sets it back to null, so the
     * next showLoading builds a fresh one.
     */
    private CustomDialog mDialog;

    /**
     * Which page the typed account is sent from.
     */
    protected LoginPageType getLoginPageType() {
        return LoginPageType.Normal;
    }

    @Override
    protected LoginContract.Presenter initPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    protected View initRootView() {
        return getRootViewByID(R.layout.fragment_memobile_login);
    }

    @Override
    protected void initViews() {
        // The fields set here are used without null checks by the listeners and view callbacks
        // below.
        View root = getRootView();
        mIvUserIcon = root.findViewById(R.id.iv_login_user_icon);
        mEtName = root.findViewById(R.id.et_login_account);
        mEtPwd = root.findViewById(R.id.et_login_password);
        mBtnLogin = root.findViewById(R.id.btn_login);
        mTvForgetPwd = root.findViewById(R.id.tv_login_forget_pwd);
    }

    @Override
    protected void initListener() {
        // One watcher serves both fields. After any edit the presenter gets both texts and enables
        // the button only when neither is empty; for example, account "abc" with an empty password
        // keeps the button disabled.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                getIPresenter().afterInputChanged(mEtName.getText(), mEtPwd.getText());
            }
        };
        mEtName.addTextChangedListener(watcher);
        mEtPwd.addTextChangedListener(watcher);
        // The account is trimmed; the password is sent as typed.
        mBtnLogin.setOnClickListener(v -> getIPresenter().doRequestLoginAction(
                mEtName.getText().toString().trim(), mEtPwd.getText().toString(), getLoginPageType()));
        mTvForgetPwd.setOnClickListener(v -> getIPresenter().onForgetPasswordClicked());
    }

    @Override
    protected void initData() {
        // initLogicView disables the button and may fill in the last account. That setText fires
        // the watcher, which re-checks the button while the password is still empty.
        getIPresenter().initLogicView();
    }

    @Override
    protected void lazyInitData() {
    }

    @Override
    protected void fragmentVisibleChange(boolean isVisible) {
    }

    @Override
    public void showLoading(String tips) {
        // A second call while the dialog exists only changes its tips, and show() is skipped when
        // it is already showing, so repeated calls don't stack dialogs.
        if (mDialog == null) {
            mDialog = DialogManager.buildLoadingDialog(getActivity(), tips);
        } else {
            DialogManager.setLoadingDialogTips(mDialog, tips);
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    @Override
    public void dismissLoading() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public void showHomePage() {
        Activity activity = getActivity();
        // getActivity() is null once the fragment is detached, so a late login result does nothing
        // here. Finishing the activity takes the login screen off the back stack.
        if (activity != null) {
            startActivity(new Intent(activity, MainFragmentActivity.class));
            activity.finish();
        }
    }

    @Override
    public void showUserHeadImg(Drawable drawable) {
        mIvUserIcon.setImageDrawable(drawable);
    }

    @Override
    public void showUserHeadImg(Bitmap bitmap) {
        mIvUserIcon.setImageBitmap(bitmap);
    }

    @Override
    public void enableLoginButton(boolean enable) {
        mBtnLogin.setEnabled(enable);
    }

    @Override
    public void showPasswordRecoverButton(boolean visible) {
        mTvForgetPwd.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void toastMsg(String msg) {
        ToastUtils.showShort(getActivity(), msg);
    }

    @Override
    public void showServerSettingPage() {
        startActivity(new Intent(getActivity(), SettingActivity.class));
    }

    @Override
    public void showServerSettingButton(boolean isDev) {
        // The long press on the user icon is wired only when isDev is true; the presenter passes
        // BuildConfig.DEBUG.
        if (isDev) {
            mIvUserIcon.setOnLongClickListener(v -> {
                showServerSettingPage();
                return true;
            });
        }
    }

    /**
     * This version has no registration page of its own.
     */
    @Override
    public void showUserRegisterButton(boolean visible) {
    }

    @Override
    public void showUserRegisterPage() {
    }

    @Override
    public void showPasswordRecoverPage() {
        // Uses the trimmed typed account as the mobile number; the nationCode "86" is fixed here.
        getIPresenter().onSendPhoneCaptchaClicked(mEtName.getText().toString().trim(), "86");
    }

    @Override
    public void showPasswordRecoverPageWithUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)));
    }

    @Override
    public void bringView2Foreground() {
        Activity activity = getActivity();
        if (activity != null) {
            // REORDER_TO_FRONT brings an existing instance of this activity to the front instead
            // of stacking a new one.
            startActivity(new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        }
    }

    @Override
    public void tips2SetVpnInfoView(String tips) {
        toastMsg(tips);
    }

    @Override
    public void showEditPwdDialogWithOperation(String argopera) {
        // The operation argument is not used; every operation leads into the same captcha flow.
        showPasswordRecoverPage();
    }

    @Override
    public void setUserAccountAndPasswordInput(String userNumber, String password) {
        mEtName.setText(userNumber);
        mEtPwd.setText(password);
    }

    @Override
    public void showGetCaptchaView(String mobile, String nationCode, CaptchaAction forgetPassword) {
        // The request code REQ_GET_CAPTCHA_ACTIVITY is the one onActivityResult below matches.
        GetCaptchaActivity.startForCaptchaResult(getActivity(), mobile, nationCode, forgetPassword,
                LoginActivity.REQ_GET_CAPTCHA_ACTIVITY);
    }

    @Override
    public void showSendCaptchaResult(boolean success) {
        // Only failure is reported; a successful send has already filled in the account field.
        if (!success) {
            toastMsg(getString(R.string.login_err));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled results are ignored. A matching result is parsed into
        // mobile and captcha and handed to the presenter.
        if (requestCode == LoginActivity.REQ_GET_CAPTCHA_ACTIVITY && resultCode == Activity.RESULT_OK) {
            GetCaptchaActivity.CaptchaResult result = GetCaptchaActivity.parseCaptchaResult(data);
            getIPresenter().onSignInCaptchaGot(result.mobile, result.captcha);
        }
    }
}
