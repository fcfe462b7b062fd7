/*
 * Asks CaptchaModel to send a captcha to a mobile number and passes the outcome to the view
 * through handleInView. The same send runs when the screen's data has loaded and on each resend. A
 * confirmed captcha is not checked here; it goes straight to the view's exit.
 */
package com.ixlaren.memobile.activity.login;

import com.ixlaren.api.ActionListener;
import com.ixlaren.memobile.base.BasePresenter;
import com.ixlaren.oaoperation.model.CaptchaAction;

/**
 * Sends the captcha to the mobile number when the screen opens and on each resend, and hands the
 * confirmed captcha back to the screen.
 */
public class GetCaptchaPresenter extends BasePresenter<GetCaptchaContract.View, CaptchaModel> implements GetCaptchaContract.Presenter {

    public GetCaptchaPresenter(GetCaptchaContract.View view) {
        super(view);
    }

    @Override
    protected CaptchaModel initModel() {
        return new CaptchaModel();
    }

    /**
     * Loading the screen's data triggers the first send, so the user does not have to press resend
     * to get the first captcha.
     */
    @Override
    public void onDataHasLoaded(String mobile, String nationCode, CaptchaAction captchaAction) {
        onGetCaptchaTriggered(mobile, nationCode, captchaAction);
    }

    @Override
    public void onGetCaptchaTriggered(String mobile, String nationCode, CaptchaAction captchaAction) {
        getIModel().getCaptcha(mobile, captchaAction, new ActionListener<Boolean>() {
            @Override
            public void onResponse(Boolean response) {
                handleInView(GetCaptchaContract.View::onGetCaptchaSuccess);
            }

            @Override
            public void onFailure(Throwable e) {
                handleInView(view -> view.onGetCaptchaError(e));
            }
        });
    }

    @Override
    public void onCaptchaConfirmed(String captcha) {
        handleInView(view -> view.exit(captcha));
    }
}
