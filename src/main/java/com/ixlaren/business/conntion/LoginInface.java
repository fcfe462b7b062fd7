/*
 * Declares the login steps: start with credentials, store the server key from JSON, send the
 * login, then report progress, success, failure or timeout.
 */
package com.ixlaren.business.conntion;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public interface LoginInface {

    public void login(Context context, String account, String password);

    public void initKey(Context context, JSONObject jsonObject);

    public void sendlogin(Context context);

    public void logining(Context context);

    public void loginOK();

    public void loginfaluse();

    public void loginTimeOut();
}
