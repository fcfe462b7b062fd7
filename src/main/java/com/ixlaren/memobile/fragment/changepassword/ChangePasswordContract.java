/*
 * Declares the three roles of the change-password screen: the view asks its presenter to change
 * the password, the presenter asks the model, and the model's Boolean listener result becomes a
 * success or error call on the view.
 */
package com.ixlaren.memobile.fragment.changepassword;

import com.ixlaren.api.ActionListener;
import com.ixlaren.memobile.base.interfaces.IBaseModel;
import com.ixlaren.memobile.base.interfaces.IBasePresenter;
import com.ixlaren.memobile.base.interfaces.IBaseView;

/**
 * Contract of the change-password screen.
 */
public interface ChangePasswordContract {

    interface IChangePasswordPresenter extends IBasePresenter {
        /**
         * The new password comes before the old one, here and in the model.
         */
        void changePassword(String newPassword, String oldPassword);
    }

    interface IChangePasswordView extends IBaseView<IChangePasswordPresenter> {
        void changeSucceed(boolean isSuccess);

        void changeError(String error);
    }

    interface IChangePasswordModel extends IBaseModel {
        void changePassword(String newPassword, String oldPassword, ActionListener<Boolean> listener);
    }
}
