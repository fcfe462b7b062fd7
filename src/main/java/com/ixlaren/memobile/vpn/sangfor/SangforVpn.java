/*
 * Connects to a VPN through the VPN SDK's singleton auth manager using password login, and reports
 * the result once to the listener that connect stored. The constructor registers this object for
 * login-result and status callbacks. onLoginSuccess and onLoginFailed lead into onSuccess and
 * onFailure, which cancel the pending timeout check and clear the listener. After a first
 * successful login, later connect calls start no new login; they schedule a check five seconds
 * later that succeeds if the status is online and fails otherwise. When the SDK asks for an extra
 * step such as an SMS code, a non-cancelable dialog holds a matching view whose input is sent back
 * to the SDK.
 */
package com.ixlaren.memobile.vpn.sangfor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ixlaren.annotations.VpnSupport;
import com.ixlaren.api.ActionListener;
import com.ixlaren.common.Strings;
import com.ixlaren.common.util.FileUtils;
import com.ixlaren.common.util.Pair;
import com.ixlaren.memobile.R;
import com.ixlaren.memobile.MyApplication;
import com.ixlaren.memobile.base.ActivityManager;
import com.ixlaren.memobile.utils.KeyBoardUtils;
import com.ixlaren.memobile.utils.ResourcesUtil;
import com.ixlaren.memobile.utils.ToastUtils;
import com.ixlaren.memobile.utils.log.VLogger;
import com.ixlaren.memobile.view.SMSCodeAuthView;
import com.ixlaren.memobile.vpn.BaseVpn;
import com.ixlaren.memobile.vpn.VpnException;
import com.ixlaren.memobile.vpn.bean.VpnRequest;
import com.ixlaren.memobile.vpn.bean.VpnResponse;
import com.taltetec.dialogbuilder.DialogBuilders;
import com.sangfor.ssl.BaseMessage;
import com.sangfor.ssl.IConstants;
import com.sangfor.ssl.LoginResultListener;
import com.sangfor.ssl.OnStatusChangedListener;
import com.sangfor.ssl.SFException;
import com.sangfor.ssl.SangforAuth;
import com.sangfor.ssl.SangforAuthManager;
import com.sangfor.ssl.SmsMessage;
import com.sangfor.ssl.StatusChangedReason;
import com.sangfor.ssl.common.ErrorCode;

import java.io.Closeable;
import java.net.URL;

/**
 * 深信服SDK实现的VPN
 */
@SuppressWarnings("unused")
@VpnSupport(name = SangforVpn.TAG)
public class SangforVpn extends BaseVpn implements LoginResultListener, OnStatusChangedListener {

    static final String TAG = "SangForVpn";


    private SangforAuthManager mSFManager;

    /**
     * VPN弹出的验证输入框
     */
    private Dialog mAuthDialog;

    /**
     * Set on the first success and cleared by disconnect. While it is true, connect skips login
     * and only waits to see whether the status is online.
     */
    private boolean mHasConnectedEver = false;

    /**
     * Listener of the pending connect call. onSuccess and onFailure set it to null after one
     * answer, so any later callback reaches no one.
     */
    private ActionListener<VpnResponse> listener;

    /**
     * Passing true makes a status that is still offline count as a timeout failure.
     */
    private Runnable mCheckConnectedRunnable = () -> checkVpnHasConnected(true);


    /**
     * Bound to the main looper, so the delayed check runs on the UI thread.
     */
    private Handler mTimer = new Handler(Looper.getMainLooper());

    public SangforVpn() {
        mSFManager = SangforAuthManager.getInstance();
        try {
            // Registering this object sends both status changes and login results to the callbacks
            // below. An SFException here is ignored and construction goes on.
            mSFManager.addStatusChangedListener(this).setLoginResultListener(this);
            VLogger.d("SangforVpn Version: " + SangforAuth.getInstance().vpnGetSdkVersion());
        } catch (SFException e) {
        }
        mSFManager.setAuthConnectTimeOut(5);
    }

    /**
     * Returns an exception for the first pair whose value is null or prints as blank, with that
     * pair's label formatted into the resource message, or null if every pair passes. For example,
     * if the host passes but the port is null, the error names the port label.
     */
    @SafeVarargs
    private final VpnException.VpnIllegalArgumentsException checkNotNull(Pair<Object, String>... checks) {
        for (Pair<Object, String> paramAndTips : checks) {
            Object param = paramAndTips.first;
            if (param == null || Strings.isBlank(param.toString())) {
                String formattableTips = ResourcesUtil.getResourcesString(R.string.vpn_request_param_error_tips);
                return new VpnException.VpnIllegalArgumentsException(TAG,
                        String.format(formattableTips, paramAndTips.second));
            }
        }
        return null;
    }


    /**
     * Returns true once the call is settled: online reports success, and offline with timeout=true
     * reports failure. Offline with timeout=false reports nothing and returns false, so connect
     * goes on.
     */
    private boolean checkVpnHasConnected(boolean timeout) {
        boolean hasFinish = true;
        if (isConnected()) {
            onSuccess();
            VLogger.d("SangForVpn Is Connected, Return !!! ");
        } else {
            if (timeout) {
                onFailure(new VpnException.VpnConnException(TAG, "VPN链接超时!"));
            } else {
                hasFinish = false;
            }
        }
        return hasFinish;
    }

    /**
     * 连接VPN
     */
    @Override
    public synchronized void connect(VpnRequest vpnRequest, ActionListener<VpnResponse> listener) {
        // Replaces any listener still waiting from an earlier call; only the newest one will be
        // answered.
        this.listener = listener;

        if (checkVpnHasConnected(false)) {
            return; //VPN已经建立了
        }

        // After an earlier successful login, no new login starts. Removing the runnable before
        // posting it keeps only one check pending.
        if (mHasConnectedEver) {
            mTimer.removeCallbacks(mCheckConnectedRunnable);
            mTimer.postDelayed(mCheckConnectedRunnable, 5000);
        } else {
            String strUri = vpnRequest.getHost();
            Integer port = vpnRequest.getPort();
            String userName = vpnRequest.getName();
            String password = vpnRequest.getPassword();

            // The labels, meaning address, port, account and password, are what the error message
            // shows the user.
            VpnException.VpnIllegalArgumentsException initEx = checkNotNull(new Pair<>(strUri, "地址"),
                    new Pair<>(port, "端口"), new Pair<>(userName, "账号"), new Pair<>(password, "密码"));

            if (initEx != null) {
                onFailure(initEx);
                return;
            }
            assert strUri != null;
            assert port != null;
            int index = strUri.lastIndexOf("//");
            if (index >= 0) {
                strUri = strUri.substring(index + 2);
            }
            Integer safePort = port;
            // A port of 0, a negative port or 70000 all fall back to 443.
            if (safePort <= 0 || safePort > 65535) {
                safePort = 443;
            }

            try {
                // The scheme is always https. A host that makes the URL malformed throws and is
                // caught below as an init failure.
                URL vpnAddress = new URL("https://" + strUri + ":" + safePort);
                // The outcome arrives later through onLoginSuccess, onLoginFailed or
                // onLoginProcess.
                mSFManager.startPasswordAuthLogin(MyApplication.myApplication,
                        ActivityManager.get().currentActivity(), IConstants.VPNMode.EASYAPP, vpnAddress, userName,
                        password);

            } catch (Exception ex) {
                VLogger.e(ex, "SangForVpn,login failed!");
                onFailure(new VpnException.VpnInitException(TAG,
                        ResourcesUtil.getResourcesString(R.string.vpn_connect_error_tips)));
            }

        }

    }

    /**
     * 断开vpn连接
     */
    @Override
    public synchronized void disconnect() {
        mTimer.removeCallbacks(mCheckConnectedRunnable);
        // Logout runs only if a login has succeeded since the last disconnect.
        if (mHasConnectedEver) {
            mHasConnectedEver = false;
            mSFManager.vpnLogout();
        }
    }

    /**
     * vpn连接的状态;同步获取的状态
     */
    @Override
    public boolean isConnected() {
        // Queried from the SDK on each call, not taken from the callbacks.
        return mSFManager.queryStatus() == IConstants.VPNStatus.VPNONLINE;
    }

    private void onSuccess() {
        if (!mHasConnectedEver) {
            mHasConnectedEver = true;
        }

        mTimer.removeCallbacks(mCheckConnectedRunnable);
        if (listener != null) {
            listener.onResponse(new VpnResponse(true));
            listener = null;
        }
    }

    private void onFailure(Throwable error) {
        mTimer.removeCallbacks(mCheckConnectedRunnable);
        if (listener != null) {
            listener.onFailure(error);
            listener = null;
        }
    }
    /******************************************************SDK回调******************************************************/

    @Override
    public void onLoginFailed(ErrorCode errorCode, String strErrMsg) {
        // A wrong SMS code only shows a toast and leaves the dialog open for a retry. Any other
        // error closes the dialog and fails the pending connect.
        if (errorCode == ErrorCode.SF_ERROR_SMS_PASSWORD_INVALID) {
            ToastUtils.showShort(strErrMsg);
        } else {
            closeAuthDialog();
            onFailure(new VpnException.VpnInitException(TAG, strErrMsg));
        }
    }

    @Override
    public void onLoginProcess(int processNextType, BaseMessage message) {
        VLogger.d("SangForVpn,processNextType=" + processNextType);

        // An auth view is built only when there is a current activity; without one, every type
        // falls through to a failure.
        Activity activity = ActivityManager.get().currentActivity();
        View view = null;
        if (activity != null) {
            view = getAuthView(processNextType, activity, message);
        }

        // With no view, type 22 is reported as a too-frequent warning and every other type as
        // unsupported. Both go through onLoginFailed, which closes the dialog and fails the
        // connect.
        if (view != null) {
            showInteractAuthView(view);
        } else if (processNextType == 22) {
            onLoginFailed(ErrorCode.UNKNOWN_ERROR, "警告:当前错误操作太过频繁,请稍后再试!");
        } else {
            onLoginFailed(ErrorCode.UNKNOWN_ERROR, "不支持的Vpn授权类型!");
        }
    }

    @Override
    public void onLoginSuccess() {
        closeAuthDialog();
        onSuccess();
    }

    @Override
    public void onStatusCallback(IConstants.VPNStatus status, StatusChangedReason statusChangedReason) {
        VLogger.d("SangForVpnStatusChanged: " + status);
        if (statusChangedReason != null) {
            VLogger.d(" StatusChanged Code: " + statusChangedReason.getReasonCode() + " ,Desc: "
                    + statusChangedReason.getReasonDes());
        }
        // Only OFFLINE and ONLINE are forwarded to status listeners; other statuses are only
        // logged.
        statusChangedIterator(l -> {
            if (status == IConstants.VPNStatus.VPNOFFLINE) {
                l.onStatusOffLine();
            } else if (status == IConstants.VPNStatus.VPNONLINE) {
                l.onStatusOnLine();
            }
        });
    }


    /**
     * 根据当前的VPN验证类型,获取对应的验证视图.若没有对应的验证视图则返回null
     */
    private View getAuthView(int processNextType, Context context, BaseMessage message) {
        View view = null;
        // Only type 2 has a view. Its message is cast to SmsMessage, and the countdown is passed
        // for both countdown arguments.
        switch (processNextType) {
            case 2:// 短信
                SmsMessage smsMessage = (SmsMessage) message;
                view = new SMSCodeAuthView(context, new SMSCodeAuthView.AuthMessage(smsMessage.getPhoneNum(),
                        smsMessage.getCountDown(), smsMessage.getCountDown()));
                break;
        }
        return view;
    }

    /******************************************************Dialog处理******************************************************/

    private void closeAuthDialog() {
        Dialog dialog = mAuthDialog;
        if (dialog != null && dialog.isShowing()) {
            KeyBoardUtils.closeKeyboard(dialog.getCurrentFocus());
            dialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a stale reference is never reused.
        mAuthDialog = null;
    }

    private void authorizeSMSCode(String code) {
        try {
            // An SFException becomes a login failure, which closes the dialog and fails the
            // pending connect.
            mSFManager.doSMSAuth(code);
        } catch (SFException e) {
            onLoginFailed(ErrorCode.UNKNOWN_ERROR, "SMS授权错误!");
        }
    }

    private void showInteractAuthView(View view) {
        // The previous dialog is closed first, so at most one auth dialog is held.
        closeAuthDialog();

        // The user cannot cancel or dismiss the dialog by tapping outside it. On dismissal, a view
        // that implements Closeable is closed.
        mAuthDialog = DialogBuilders.createViewBuilder(view.getContext())//
                .setView(view).setCancelable(false).setCanceledOnTouchOutside(false)//
                .setOnDismissListener(dialog -> {
                    if (view instanceof Closeable) {
                        FileUtils.closeQuietly((Closeable) view);
                    }
                }).create();

        if (view instanceof SMSCodeAuthView) {
            SMSCodeAuthView smsAuthView = (SMSCodeAuthView) view;
            smsAuthView.setCallback(new SMSCodeAuthView.Callback() {

                @Override
                public void onAuthorized(String code) {
                    authorizeSMSCode(code);
                }

                @Override
                public void onAuthCancel() {
                    authorizeSMSCode("");
                }

                @Override
                public boolean onAuthCodeRequested(String phone) {
                    // A resend that returns a new SmsMessage refreshes the phone number and
                    // countdown in the view. The return value tells the view whether a new code
                    // was issued.
                    SmsMessage smsMessage = mSFManager.reacquireSmsCode();
                    if (smsMessage != null) {
                        ((SMSCodeAuthView) view).setAuthMessage(new SMSCodeAuthView.AuthMessage(smsMessage.getPhoneNum(),
                                smsMessage.getCountDown(), smsMessage.getCountDown()));
                    }
                    return smsMessage != null;
                }
            });
        }
    }

}
