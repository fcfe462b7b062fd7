/*
 * Presenter of the change-password screen: the view calls changePassword, the presenter forwards
 * both passwords to its ChangePasswordModel, and the listener's answer goes back to the view
 * through handleInView, either as a success flag or as an error text.
 */
package com.ixlaren.memobile.fragment.changepassword;

import com.ixlaren.api.ActionListener;
import com.ixlaren.memobile.base.BasePresenter;
import com.ixlaren.memobile.R;
import com.ixlaren.memobile.utils.PrettyExceptionUtils;
import com.ixlaren.memobile.utils.ResourcesUtil;

/**
 * Asks the server to change the password and tells the view whether it worked.
 */
public class ChangePasswordPresenter extends BasePresenter<ChangePasswordContract.IChangePasswordView, ChangePasswordContract.IChangePasswordModel>
        implements ChangePasswordContract.IChangePasswordPresenter {

    public ChangePasswordPresenter(ChangePasswordContract.IChangePasswordView view) {
        super(view);
    }

    @Override
    protected ChangePasswordContract.IChangePasswordModel initModel() {
        return new ChangePasswordModel();
    }

    @Override
    public void changePassword(String newPassword, String oldPassword) {
        getIModel().changePassword(newPassword, oldPassword, new ActionListener<Boolean>() {
            @Override
            public void onResponse(final Boolean success) {
                // A null response counts as failure: Boolean.TRUE.equals turns both null and false
                // into false, so the view always gets a plain boolean.
                handleInView(view -> view.changeSucceed(Boolean.TRUE.equals(success)));
            }

            @Override
            public void onFailure(final Throwable e) {
                // The error text comes from PrettyExceptionUtils, which is given the exception
                // together with the change_pwd_fail string.
                handleInView(view -> view.changeError(PrettyExceptionUtils.prettyImTips(e, ResourcesUtil.getResourcesString(R.string.change_pwd_fail))));
            }
        });
    }
}
