/*
 * Connects to a VPN through the Sangfor SDK as a BaseVpn, also acting as the SDK's delegate.
 * connect stores the target and credentials, registers this object with the SDK once, resolves the
 * host to an IP and starts vpnInit. The SDK then calls vpnCallback, which logs in after a
 * successful init and reports the outcome afterwards. The listener is cleared after its first
 * success or failure, so later callbacks of the same attempt report nothing. connect and
 * disconnect share this object's lock, while the callbacks run without it.
 */
package com.ixlaren.memobile.vpn;

import android.app.Application;

import com.ixlaren.annotations.VpnSupport;
import com.ixlaren.api.ActionListener;
import com.ixlaren.mmbusinesslogiclayer.MMClient;
import com.ixlaren.mmbusinesslogiclayer.http.ex.ServerConnException;
import com.ixlaren.mmutilitylayer.log.VLogger;
import com.sangfor.ssl.IVpnDelegate;
import com.sangfor.ssl.SFException;
import com.sangfor.ssl.SangforAuth;
import com.sangfor.ssl.common.VpnCommon;

import rx.functions.Action1;

@VpnSupport(name = "SangForVpn")
public class SangforVpn extends BaseVpn implements IVpnDelegate {
    private String host;
    private int port;
    private String name;
    private String pwd;
    private ActionListener<Boolean> listener;
    /**
     * Set only after auth.init succeeds, so init runs at most once per instance and disconnect
     * logs out only once the SDK was set up here.
     */
    private boolean hasInitCallback;

    @Override
    public synchronized void connect(String host, int port, String name, String pwd, ActionListener<Boolean> listener) {
        this.name = name;
        this.pwd = pwd;
        this.host = host;
        this.port = port;
        this.listener = listener;
        final SangforAuth auth = SangforAuth.getInstance();
        // 5: already logged in
        if (auth.vpnQueryStatus() == 5) {
            VLogger.d("SangforVpn 已经是登录状态,直接返回!!!");
            onSuccess();
        } else {
            final Application app = (Application) MMClient.get().app();
            if (!hasInitCallback) {
                try {
                    // If init throws, the flag stays false, so the next connect tries init again.
                    auth.init(app, app, this, 1);
                } catch (SFException e) {
                    VLogger.e(e, "SangforVpn initError");
                    onFailure(new ServerConnException("vpn初始化失败!!!"));
                    return;
                }
                hasInitCallback = true;
            }
            VLogger.d("SangforVpn SDK版本号：" + auth.vpnGetSdkVersion());
            // Set on every attempt, not just the first, before vpnInit starts.
            auth.setLoginParam("Auth.Connect.timeout",String.valueOf(5));
            // The init result comes later through vpnCallback, not here; only a failure to resolve
            // the host is reported directly.
            getIp(host).subscribe(new Action1<String>() {
                @Override
                public void call(String ip) {
                    auth.vpnInit(VpnCommon.ipToLong(ip), port);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    onFailure(new ServerConnException("Vpn获取不到ip地址!"));
                }
            });
        }
    }

    @Override
    public synchronized void disconnect() {
        // Without a successful init there is no SDK session to log out of.
        if(hasInitCallback){
            final SangforAuth auth = SangforAuth.getInstance();
            auth.vpnLogout();
        }
    }

    /**
     * Uses the credentials from the most recent connect; vpnCallback calls it when init succeeds.
     */
    private void login(){
        final SangforAuth auth = SangforAuth.getInstance();
        auth.setLoginParam("NamePasswordAuth.name", name);
        auth.setLoginParam("NamePasswordAuth.password", pwd);
        VLogger.d("SangforVpn 登录: name=" + name);
        auth.vpnLogin(1);
    }

    /**
     * Clearing the listener makes reporting one-shot: after authentication succeeds, a later
     * failure callback for the same attempt finds it null and is dropped.
     */
    private void onSuccess(){
        if (listener != null) {
            listener.onResponse(true);
            listener = null;
        }
    }

    private void onFailure(Throwable throwable){
        if (listener != null) {
            listener.onFailure(throwable);
            listener = null;
        }
    }

    @Override
    public void vpnCallback(int vpnResult, int authType) {
        // Code 1 starts login and 2 reports success; -2 and -1 log out and then report failure; 3
        // only logs; any other code is ignored.
        switch (vpnResult) {
            case 1:
                VLogger.d("SangforVpn 初始化成功，开始登录!!");
                login();
                break;
            case -2:
                VLogger.d("SangforVpn 初始化失败，断开链接!!");
                disconnect();
                onFailure(new ServerConnException("Vpn初始化失败!!!"));
                break;
            case 2:
                VLogger.d("SangforVpn 认证成功!!");
                onSuccess();
                break;
            case -1:
                VLogger.d("SangforVpn 认证失败，断开链接!!");
                disconnect();
                onFailure(new ServerConnException("Vpn认证失败!!!"));
                break;
            case 3:
                VLogger.d("SangforVpn 注销成功!");
                break;
        }
    }

    @Override
    public void reloginCallback(int status, int result) {
        // Only logs the start and end of a re-login; no listener is notified.
        switch(status){
            case 0:
                VLogger.d("SangforVpn#reloginCallback.start()");
                break;
            case 1:
                VLogger.d("SangforVpn#reloginCallback.end()");
                break;
        }
    }

    @Override
    public void vpnRndCodeCallback(byte[] data) {
        // Only logs receipt; the byte data is not read.
        VLogger.d("SangforVpn#vpnRndCodeCallback.(receive bit picture code!!!)");
    }
}
