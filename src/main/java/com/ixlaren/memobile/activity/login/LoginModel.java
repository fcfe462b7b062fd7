package com.ixlaren.memobile.activity.login;

import com.google.inject.Inject;
import com.ixlaren.addressBook.model.User;
import com.ixlaren.addressBook.service.UserService;
import com.ixlaren.api.ActionListener;
import com.ixlaren.memobile.base.BaseModel;
import com.ixlaren.mmbusinesslogiclayer.MMClient;
import com.ixlaren.transport.TransportService;

/**
 * The login page's account calls, through the SDK's user service and its IM connection.
 */
public class LoginModel extends BaseModel implements ILoginModel {

    @Inject
    UserService userService;

    private TransportService transport() {
        return MMClient.get().getJimInstance(TransportService.class);
    }

    /**
     * Opens the IM connection (off the main thread), then runs the request; a connection that
     * can't be opened fails the listener.
     */
    private <T> void connectThen(final ActionListener<T> delegate, final Runnable request) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    transport().connect();
                } catch (Exception e) {
                    delegate.onFailure(e);
                    return;
                }
                request.run();
            }
        }, "login-connect").start();
    }

    @Override
    public void login(final String account, final String password, ActionListener<User> onResult) {
        final ActionListener<User> delegate = getActionDelegate(onResult);
        connectThen(delegate, () -> userService.login(account, password, delegate));
    }

    @Override
    public void logout(ActionListener<Boolean> onResult) {
        logout(true, onResult);
    }

    /**
     * isChangeStatus: the server is told (the user goes offline there); otherwise only this
     * device's connection is closed.
     */
    @Override
    public void logout(boolean isChangeStatus, ActionListener<Boolean> onResult) {
        if (isChangeStatus) {
            userService.logout(getActionDelegate(onResult));
        } else {
            disconnect();
            getActionDelegate(onResult).onResponse(true);
        }
    }

    @Override
    public void disconnect() {
        transport().disconnect();
    }

    @Override
    public boolean loginAutoAble() {
        return userService.loginAutoAble();
    }

    @Override
    public void autoLogin(ActionListener<User> onResult) {
        final ActionListener<User> delegate = getActionDelegate(onResult);
        connectThen(delegate, () -> userService.loginAuto(delegate));
    }

    /**
     * The server is reachable when the IM connection is open or can be opened.
     */
    @Override
    public void ping(ActionListener<Boolean> onResult) {
        final ActionListener<Boolean> delegate = getActionDelegate(onResult);
        connectThen(delegate, () -> delegate.onResponse(true));
    }

    @Override
    public void setCI(String ci, ActionListener<Boolean> onResult) {
        userService.setCI(ci, getActionDelegate(onResult));
    }

    /**
     * The SDK has no password-reset call; the login page sends the user to the recovery page.
     */
    @Override
    public void forgetPassword(String phone, String area, String code, String password, ActionListener<Boolean> onResult) {
        getActionDelegate(onResult).onFailure(new UnsupportedOperationException("forgetPassword"));
    }

    @Override
    public void resetUserCache() {
        userService.resetUserCache();
    }

    @Override
    public boolean isConnected() {
        return transport().isConnected();
    }
}
