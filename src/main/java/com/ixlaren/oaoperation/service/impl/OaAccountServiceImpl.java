/*
 * Builds the CA server's get_captcha request as an HTTP post on the SDK client. It adds the
 * account and the action's description as parameters, then hands the request and the Boolean
 * listener to the inherited doNoneResponseRequest.
 */
package com.ixlaren.oaoperation.service.impl;

import com.google.inject.Singleton;
import com.ixlaren.api.ActionListener;
import com.ixlaren.oaoperation.model.CaptchaAction;
import com.ixlaren.oaoperation.service.OaAccountService;
import com.ixlaren.transport.http.HttpRequest;

/**
 * The account requests of the CA server, over the SDK's HTTP client.
 */
@Singleton
public class OaAccountServiceImpl extends BaseCaHttpTokenService implements OaAccountService {

    @Override
    public void getCaptcha(String signInId, CaptchaAction action, ActionListener<Boolean> listener) {
        HttpRequest request = HttpRequest.postRequest(buildCaUrlWithSuffix("/api/v2/auth/get_captcha"));
        request.addParameter("signInId", signInId);
        // The action is sent as its description text, so CaptchaAction.create reads back any
        // description the enum knows.
        request.addParameter("action", action.getActionDesc());
        doNoneResponseRequest(request, listener);
    }
}
