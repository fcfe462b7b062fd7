/*
 * Requests a captcha by wrapping the caller's listener in an ActionDelegate from the base model
 * and passing it, with the sign-in id and action, to the injected account service.
 */
package com.ixlaren.memobile.activity.login;

import com.google.inject.Inject;
import com.ixlaren.api.ActionListener;
import com.ixlaren.memobile.base.BaseModel;
import com.ixlaren.mmbusinesslogiclayer.http.cb.ActionDelegate;
import com.ixlaren.oaoperation.model.CaptchaAction;
import com.ixlaren.oaoperation.service.OaAccountService;

public class CaptchaModel extends BaseModel implements ICaptchaModel {

    @Inject
    OaAccountService accountService;

    @Override
    public void getCaptcha(String signInId,CaptchaAction action,final ActionListener<Boolean> listener) {
        ActionDelegate<Boolean> delegate = getActionDelegate(listener);
        accountService.getCaptcha(signInId,action,delegate);
    }
}
