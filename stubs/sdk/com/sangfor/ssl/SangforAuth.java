// Stand-in for the Sangfor VPN SDK's SangforAuth (old API): no tunnel; init and login succeed at once through IVpnDelegate on the main thread.
package com.sangfor.ssl;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SangforAuth {

    private static final int STATUS_OFFLINE = 0;
    private static final int STATUS_ONLINE = 5;
    private static final SangforAuth INSTANCE = new SangforAuth();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IVpnDelegate delegate;
    private volatile int status = STATUS_OFFLINE;

    public static SangforAuth getInstance() {
        return INSTANCE;
    }

    public void init(Application application, Context context, IVpnDelegate delegate, int mode) throws SFException {
        this.delegate = delegate;
    }

    public String vpnGetSdkVersion() throws SFException {
        return "stand-in";
    }

    public void setLoginParam(String key, String value) {
    }

    public boolean vpnInit(long ip, int port) {
        callback(1, 0);
        return true;
    }

    public boolean vpnLogin(int authType) {
        status = STATUS_ONLINE;
        callback(2, authType);
        return true;
    }

    public boolean vpnLogout() {
        status = STATUS_OFFLINE;
        callback(3, 0);
        return true;
    }

    public int vpnQueryStatus() {
        return status;
    }

    private void callback(final int result, final int authType) {
        final IVpnDelegate d = delegate;
        if (d == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                d.vpnCallback(result, authType);
            }
        });
    }
}
