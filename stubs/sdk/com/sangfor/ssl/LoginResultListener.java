// Stand-in for the Sangfor VPN SDK's LoginResultListener: the outcome of SangforAuthManager's login.
package com.sangfor.ssl;

import com.sangfor.ssl.common.ErrorCode;

public interface LoginResultListener {

    void onLoginFailed(ErrorCode errorCode, String errorMessage);

    void onLoginProcess(int nextAuthType, BaseMessage message);

    void onLoginSuccess();
}
