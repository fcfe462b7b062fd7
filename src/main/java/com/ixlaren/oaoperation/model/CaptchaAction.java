package com.ixlaren.oaoperation.model;

/**
 * What an SMS captcha is asked for, by the action the CA server's get_captcha takes.
 */
public enum CaptchaAction {
    Invalidate(""),
    ForgotPassword("forgot_password");

    private final String actionDesc;

    CaptchaAction(String actionDesc) {
        this.actionDesc = actionDesc;
    }

    public String getActionDesc() {
        return actionDesc;
    }

    public static CaptchaAction create(String actionDesc) {
        for (CaptchaAction action : values()) {
            if (action != Invalidate && action.actionDesc.equals(actionDesc)) {
                return action;
            }
        }
        return Invalidate;
    }
}
