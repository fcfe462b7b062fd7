/*
 * Contract between the captcha screen and its presenter: the view reports loaded data, resend taps
 * and a confirmed captcha, and the presenter answers with send success or error and with exit.
 */
package com.ixlaren.memobile.activity.login;

import com.ixlaren.memobile.base.interfaces.IBaseModel;
import com.ixlaren.memobile.base.interfaces.IBasePresenter;
import com.ixlaren.memobile.base.interfaces.IBaseView;
import com.ixlaren.oaoperation.model.CaptchaAction;

interface GetCaptchaContract {
    interface Model extends IBaseModel {
    }

    interface View extends IBaseView<Presenter> {
        void onGetCaptchaSuccess();

        void onGetCaptchaError(Throwable ex);

        /**
         * In GetCaptchaActivity a null captcha ends the screen as cancelled and a non-null one as
         * RESULT_OK.
         */
        void exit(String captcha);
    }

    interface Presenter extends IBasePresenter {
        void onDataHasLoaded(String mobile, String nationCode, CaptchaAction captchaAction);

        void onGetCaptchaTriggered(String mobile, String nationCode, CaptchaAction captchaAction);

        void onCaptchaConfirmed(String captcha);
    }

    /**
     * Declares no methods, so it adds nothing beyond IBaseModel.
     */
    class GetCaptchaModel implements Model {
    }
}
