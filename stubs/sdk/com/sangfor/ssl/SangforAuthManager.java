// Stand-in for the Sangfor VPN SDK's SangforAuthManager: no tunnel; password login succeeds at once, or, when the setting sangfor.sms.phone names a phone, asks for an SMS code (kept for tests as smsCodeSentTo) first; the status listeners hear online/offline on the main thread.
package com.sangfor.ssl;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class SangforAuthManager {

    private static final SangforAuthManager INSTANCE = new SangforAuthManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnStatusChangedListener> statusListeners = new ArrayList<OnStatusChangedListener>();
    private LoginResultListener loginResultListener;
    private volatile IConstants.VPNStatus status = IConstants.VPNStatus.VPNOFFLINE;
    private final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
    private final Random random = new Random();
    private volatile String smsPhone;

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
        String phone = System.getProperty("sangfor.sms.phone");
        if (phone == null || phone.isEmpty()) {
            loginSucceeded();
            return;
        }
        smsPhone = phone;
        final SmsMessage message = sendSmsCode(phone);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loginResultListener != null) {
                    loginResultListener.onLoginProcess(2, message);
                }
            }
        });
    }

    public void doSMSAuth(String code) throws SFException {
        final String phone = smsPhone;
        if (phone == null) {
            loginSucceeded();
            return;
        }
        if (code != null && code.equals(smsCodes.get(phone))) {
            smsCodes.remove(phone);
            smsPhone = null;
            loginSucceeded();
        } else {
            final boolean empty = code == null || code.isEmpty();
            if (empty) {
                smsPhone = null;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (loginResultListener != null) {
                        loginResultListener.onLoginFailed(empty ? com.sangfor.ssl.common.ErrorCode.UNKNOWN_ERROR
                                : com.sangfor.ssl.common.ErrorCode.SF_ERROR_SMS_PASSWORD_INVALID, "短信验证码错误");
                    }
                }
            });
        }
    }

    public SmsMessage reacquireSmsCode() {
        String phone = smsPhone;
        return phone == null ? null : sendSmsCode(phone);
    }

    /** The last SMS code the gateway sent to this phone (the stand-in's SMS box), or null. */
    public String smsCodeSentTo(String phone) {
        return smsCodes.get(phone);
    }

    private SmsMessage sendSmsCode(String phone) {
        smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return new SmsMessage(phone, 60);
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
