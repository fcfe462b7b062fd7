/*
 * Fetches the mail user's 4A info through the SDK's Mail4AService, maps it to accounts and shows
 * them. A rebind sends the picked account's 4A id and mail user id to the same service, and after
 * a success it fetches the list again. Each result reaches the view through handleInView as a
 * value paired with an error, where one of the two is null.
 */
package com.ixlaren.memobile.fragment.changeAccount;

import com.ixlaren.api.ActionListener;
import com.ixlaren.gdmail.model.Mail4AInfo;
import com.ixlaren.gdmail.service.Mail4AService;
import com.ixlaren.memobile.base.BaseModel;
import com.ixlaren.memobile.base.BasePresenter;
import com.ixlaren.mmbusinesslogiclayer.MMClient;

import java.util.List;

/**
 * Loads the 4A accounts of the mail user from the mail server and binds the one picked.
 */
public class ChangeAccountPresenter extends BasePresenter<ChangeAccountContract.IChangeAccountView, ChangeAccountContract.IChangeAccountPresenterModel>
        implements ChangeAccountContract.IChangeAccountPresenter {

    /**
     * Taken from MMClient when the presenter is built, so MMClient must be ready before this
     * screen's presenter exists.
     */
    private final Mail4AService mail4AService = MMClient.get().getJimInstance(Mail4AService.class);

    public ChangeAccountPresenter(ChangeAccountContract.IChangeAccountView view) {
        super(view);
    }

    @Override
    protected ChangeAccountContract.IChangeAccountPresenterModel initModel() {
        return new ChangeAccountModel();
    }

    @Override
    public void getAccounts() {
        mail4AService.mail4AInfo(new ActionListener<Mail4AInfo>() {
            @Override
            public void onResponse(Mail4AInfo mail4AInfo) {
                // A new mapper turns each answer into accounts, and the view then gets them with a
                // null error.
                List<Mail4AAccount> accounts = new Mail4AInfo2Mail4AAccountsMapper().transform(mail4AInfo);
                handleInView(view -> view.showGetMail4AInfoResult(accounts, null));
            }

            @Override
            public void onFailure(Throwable e) {
                // On failure the accounts are null and only the error is set.
                handleInView(view -> view.showGetMail4AInfoResult(null, e));
            }
        });
    }

    @Override
    public void rebindMail4AAccounts(Mail4AAccount account) {
        mail4AService.rebindMail4AAccount(account.getMail4AId(), account.getMailUserId(), new ActionListener<Boolean>() {
            @Override
            public void onResponse(Boolean bound) {
                // A null or false answer counts as a failure, reported with an
                // IllegalStateException because the service gave no error of its own.
                if (!Boolean.TRUE.equals(bound)) {
                    handleInView(view -> view.showRebindMail4AAccountResult(account, new IllegalStateException("account not bound")));
                    return;
                }
                // The result is reported before the refresh, so the view sees two updates: the
                // rebind result first and the new list after it.
                handleInView(view -> view.showRebindMail4AAccountResult(account, null));
                // the selection marks follow the account now bound
                getAccounts();
            }

            @Override
            public void onFailure(Throwable e) {
                // A transport failure skips the refresh, so the list stays as it was.
                handleInView(view -> view.showRebindMail4AAccountResult(account, e));
            }
        });
    }

    /**
     * The screen's model; its requests go through the SDK's mail service.
     */
    static class ChangeAccountModel extends BaseModel implements ChangeAccountContract.IChangeAccountPresenterModel {
    }
}
