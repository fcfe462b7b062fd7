/*
 * Singleton that acts only on devices whose brand, lowercased, is exactly "xiaomi". On such a
 * device it binds NetworkStateService and registers for app foreground and background changes.
 * When the app returns to the foreground with no network connection, it calls the service's
 * receiver through the bound binder. If the binder isn't connected, it sends a fake network-change
 * broadcast instead. Nothing happens until initForBrand is called; other brands do nothing.
 */
package com.ixlaren.memobile.event.sync;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ixlaren.memobile.base.ActivityManager;
import com.ixlaren.memobile.base.interfaces.AppStateListener;
import com.ixlaren.mmbusinesslogiclayer.MMClient;
import com.ixlaren.mmbusinesslogiclayer.service.network.NetworkStateService;
import com.ixlaren.mmutilitylayer.log.VLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 帮助方法
 */

public class ManualReceiverHelper implements AppStateListener {

    /**
     * Matched with matches(), so the whole lowercased brand must equal this: "xiaomi" matches,
     * "xiaomi-mix" does not.
     */
    private static final String MANUAL_PATTERN = "xiaomi";
    /**
     * Set when the service connects and cleared on disconnect; it stays null until the binding
     * completes.
     */
    private NetworkStateService.ReceiverBinder receiverBinder;

    // 单件，外部请使用 get() 方法获取实例。
    private ManualReceiverHelper() {
    }

    /**
     * Each call with a matching brand binds the service and registers this listener again.
     */
    public void initForBrand(String brand) {
        Pattern p = Pattern.compile(MANUAL_PATTERN);

        if (brand == null) {//品牌为空时按空串处理
            brand = "";
        }
        // The brand is lowercased first, so "XiaoMi" matches too.
        Matcher m = p.matcher(brand.toLowerCase());
        if (m.matches()) {//尝试绑定service
            Context context = MMClient.get().app();
            Intent intent = new Intent(context, NetworkStateService.class);
            // BIND_AUTO_CREATE creates the service if it isn't already running; the binder arrives
            // later in onServiceConnected, not during this call.
            context.bindService(intent, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder iBinder) {
                    receiverBinder = (NetworkStateService.ReceiverBinder) iBinder;
                    VLogger.d("#ManualReceiverHelper,onServiceConnected");
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    VLogger.d("#ManualReceiverHelper,onServiceDisconnected!!!");
                    receiverBinder = null;
                }
            }, Context.BIND_AUTO_CREATE);
            //先监听
            ActivityManager.get().registerAppStateListener(this);
        }
    }


    /**
     * The instance is created once, by class initialization of InstanceHolder, on the first call.
     */
    public static ManualReceiverHelper get() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void onBackground() {

    }

    //回到前台
    @Override
    public void onForeground() {
        // Only a disconnected network triggers anything; when connected, returning to the
        // foreground does nothing.
        boolean isNetworkConnected = NetworkStateService.isNetworkConnected();
        if (!isNetworkConnected) {
            if (receiverBinder != null) {//手动调用 service.Receiver.onReceive()
                VLogger.d("应用到前台，网络出现无连接的情况,手动调用service#Receiver.onReceive()");
                receiverBinder.manualReceiver();
            } else {//发出通知广播，通知网络变化情况
                // This broadcast path covers the time before onServiceConnected has fired, and the
                // time after a disconnect.
                Intent intent = new Intent("com.ixlaren.memobile.fakeNetChange");
                MMClient.get().app().sendBroadcast(intent);
                VLogger.d("应用到前台，网络出现无连接的情况,发出通知广播，通知网络变化情况!");
            }
        }
    }

    private static class InstanceHolder {

        private static final ManualReceiverHelper INSTANCE = new ManualReceiverHelper();
    }

}
