// Stand-in for the Sangfor VPN SDK's SangforAuthManager: no tunnel; password login and SMS auth succeed at once and the status listeners hear online/offline on the main thread.
package com.sangfor.ssl;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class SangforAuthManager {

    private static final SangforAuthManager INSTANCE = new SangforAuthManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnStatusChangedListener> statusListeners = new ArrayList<OnStatusChangedListener>();
    private LoginResultListener loginResultListener;
    private volatile IConstants.VPNStatus status = IConstants.VPNStatus.VPNOFFLINE;

    public static SangforAuthManager getInstance() {
        return INSTANCE;
    }

    public SangforAuthManager addStatusChangedListener(OnStatusChangedListener listener) throws SFException {
        if (listener != null && !statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
        return this;
    }

    public void setLoginResultListener(LoginResultListener listener) {
        this.loginResultListener = listener;
    }

    public void setAuthConnectTimeOut(int seconds) {
    }

    public void startPasswordAuthLogin(Application application, Activity activity, IConstants.VPNMode mode, URL vpnAddress,
                                       String userName, String password) throws SFException {
        if (vpnAddress == null) {
            throw new SFException("vpn address is null");
        }
        loginSucceeded();
    }

    public void doSMSAuth(String code) throws SFException {
        loginSucceeded();
    }

    public SmsMessage reacquireSmsCode() {
        return new SmsMessage("", 60);
    }

    public void vpnLogout() {
        setStatus(IConstants.VPNStatus.VPNOFFLINE, "logout");
    }

    public IConstants.VPNStatus queryStatus() {
        return status;
    }

    private void loginSucceeded() {
        setStatus(IConstants.VPNStatus.VPNONLINE, "login");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loginResultListener != null) {
                    loginResultListener.onLoginSuccess();
                }
            }
        });
    }

    private void setStatus(final IConstants.VPNStatus newStatus, final String why) {
        status = newStatus;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnStatusChangedListener listener : new ArrayList<OnStatusChangedListener>(statusListeners)) {
                    listener.onStatusCallback(newStatus, new StatusChangedReason(0, why));
                }
            }
        });
    }
}
