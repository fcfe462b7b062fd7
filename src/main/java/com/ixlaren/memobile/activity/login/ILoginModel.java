/*
 * Callback-based model for account actions used by login: password and automatic login, two logout
 * variants, ping, password reset by phone code and connection checks. Results arrive through
 * ActionListener, with the logged-in User for login calls and a Boolean for the others.
 */
package com.ixlaren.memobile.activity.login;

import com.ixlaren.addressBook.model.User;
import com.ixlaren.api.ActionListener;

public interface ILoginModel extends IOaAccountModel {
    /**
     * 登录
     */
    void login(String account, String password, ActionListener<User> onResult);

    /**
     * 注销并登出
     */
    void logout(ActionListener<Boolean> onResult);

    /**
     * 注销并登出
     */
    void logout(boolean isChangeStatus, ActionListener<Boolean> onResult);

    void disconnect();

    boolean loginAutoAble();

    /**
     * 自动登录
     */
    void autoLogin(ActionListener<User> onResult);

    /**
     * ping service available
     */
    void ping(ActionListener<Boolean> onResult);

    void setCI(String ci, final ActionListener<Boolean> onResult);

    void forgetPassword(String phone, String area, String code, String password
            , final ActionListener<Boolean> onResult);

    void resetUserCache();

    boolean isConnected();

}
