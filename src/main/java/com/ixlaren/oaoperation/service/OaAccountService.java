package com.ixlaren.oaoperation.service;

import com.google.inject.ImplementedBy;
import com.ixlaren.api.ActionListener;
import com.ixlaren.oaoperation.model.CaptchaAction;
import com.ixlaren.oaoperation.service.impl.OaAccountServiceImpl;

/**
 * The account requests of the CA server.
 */
@ImplementedBy(OaAccountServiceImpl.class)
public interface OaAccountService {

    /**
     * Asks the CA server to send a captcha to the account (mobile or e-mail) for the action.
     */
    void getCaptcha(String signInId, CaptchaAction action, ActionListener<Boolean> listener);
}
