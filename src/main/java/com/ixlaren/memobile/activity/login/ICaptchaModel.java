/*
 * Contract for requesting a captcha and reporting the Boolean result to a listener.
 */
package com.ixlaren.memobile.activity.login;

import com.ixlaren.api.ActionListener;
import com.ixlaren.oaoperation.model.CaptchaAction;

public interface ICaptchaModel {
    void getCaptcha(String signInId,CaptchaAction action,final ActionListener<Boolean> listener);
}
