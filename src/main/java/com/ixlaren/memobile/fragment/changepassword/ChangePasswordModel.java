/*
 * Passes the new and old passwords to the injected user service, wrapping the presenter's listener
 * with the base model's action delegate.
 */
package com.ixlaren.memobile.fragment.changepassword;

import com.google.inject.Inject;
import com.ixlaren.addressBook.service.UserService;
import com.ixlaren.api.ActionListener;
import com.ixlaren.memobile.base.BaseModel;

/**
 * Sends the password change to the server through the SDK's user service.
 */
public class ChangePasswordModel extends BaseModel implements ChangePasswordContract.IChangePasswordModel {

    @Inject
    UserService userService;

    @Override
    public void changePassword(String newPassword, String oldPassword, ActionListener<Boolean> listener) {
        userService.changePassword(newPassword, oldPassword, getActionDelegate(listener));
    }
}
