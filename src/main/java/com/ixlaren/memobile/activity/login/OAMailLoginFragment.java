package com.ixlaren.memobile.activity.login;

/**
 * The login page of the OA-mail configuration (ConfigurationManager's login view type "OAMail"):
 * the same inputs, the account sent as an OA-mail account.
 */
public class OAMailLoginFragment extends LoginFragment {

    @Override
    protected LoginPageType getLoginPageType() {
        return LoginPageType.OAMail;
    }
}
