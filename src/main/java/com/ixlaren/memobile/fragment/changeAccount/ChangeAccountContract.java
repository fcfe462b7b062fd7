/*
 * Declares the roles for the account-switching screen. The presenter loads the account list and
 * rebinds a chosen account. The view receives each outcome as a result paired with an error, and
 * on failure that error is non-null.
 */
package com.ixlaren.memobile.fragment.changeAccount;

import com.ixlaren.memobile.base.interfaces.IBaseModel;
import com.ixlaren.memobile.base.interfaces.IBasePresenter;
import com.ixlaren.memobile.base.interfaces.IBaseView;

import java.util.List;

public interface ChangeAccountContract {
    interface IChangeAccountPresenter extends IBasePresenter {
        void getAccounts();

        void rebindMail4AAccounts(Mail4AAccount account);
    }

    interface IChangeAccountView extends IBaseView<IChangeAccountPresenter> {
        /**
         * 获取账号列表的返回结果
         */
        void showGetMail4AInfoResult(List<Mail4AAccount> mail4AAccounts, Throwable e);

        /**
         * 切换账号请求返回结果
         */
        void showRebindMail4AAccountResult(Mail4AAccount mail4AAccount, Throwable e);
    }

    interface IChangeAccountPresenterModel extends IBaseModel {
    }
}
