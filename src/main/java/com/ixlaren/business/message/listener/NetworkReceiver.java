/*
 * Reacts to connectivity broadcasts by deciding whether a network is usable and passing that on to
 * the app. onReceive stores the intent's "networkInfo" extra, then initInfo queries
 * ConnectivityManager and routes to connected or noNetWork. Both paths do nothing while
 * HttpMessageListener.isOnLoginUI is set. Otherwise they broadcast the matching NetWorkStatusEnum
 * value and flip HttpMessageUtil.lockSendHttpListServer; connected also calls sendHttpListServer,
 * and noNetWork also notifies the static socketConnetInterface.
 */
package com.ixlaren.business.message.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.miracle.app.util.system.BroadcastUtils;
import com.android.miracle.app.util.system.KLogUtils;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.HttpMessageUtil;

/**
 * 网络连接状态变更监控
 */
public class NetworkReceiver extends BroadcastReceiver {
    static String TAG = NetworkReceiver.class.getSimpleName();

    /**
     * These are refreshed on each broadcast; activeInfo is also read by noNetWork, so initInfo
     * must set it before routing.
     */
    private NetworkInfo mobileInfo = null, wifiInfo = null, activeInfo = null;
    /**
     * Fetched on the first broadcast and reused after that; getManager returns null before then.
     */
    private ConnectivityManager manager = null;
    private NetworkInfo netInfo = null;

    /**
     * Static, so one listener is shared by every receiver instance; when it is null, nothing is
     * told about a lost connection.
     */
    public static SocketConnetInterface socketConnetInterface = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        // When the extra is absent, netInfo is null and initInfo falls back to the active network.
        netInfo = (NetworkInfo) intent.getExtras().get("networkInfo");
        initInfo(context);
    }

    private void initInfo(Context context) {
        //建立连接服务类
        if (manager == null) {
            manager = (ConnectivityManager) context.getSystemService((Context.CONNECTIVITY_SERVICE));
        }
        mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);//连接网路状态
        wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        activeInfo = manager.getActiveNetworkInfo();
        // The network info in the intent decides first, unless the active network is still connected;
        // the active network alone is used when it is absent, and neither means no network.
        if (netInfo != null) {
            KLogUtils.getInstance().loggerDebug(TAG, "连接状态：" + netInfo.getState() + ",网络类型：" + netInfo.getTypeName());
            // Example: a Wi-Fi drop broadcast while mobile data is still active goes to connected,
            // not noNetWork.
            if (netInfo.isConnected() || (activeInfo != null && activeInfo.isConnected())) {
                connected(context);
            } else {
                noNetWork(context);
            }
        } else if (activeInfo != null) {
            if (activeInfo.isConnected()) {
                connected(context);
            } else {
                noNetWork(context);
            }

        } else {

            noNetWork(context);
        }
    }

    protected void connected(Context context) {
        if (!HttpMessageListener.isOnLoginUI) {
            BroadcastUtils.sendBroadCast(context, "com.base.broadCastReceiver", "msg_type", "msg_mode", NetWorkStatusEnum.NetWork_Opened.getValue(), null);
            // The lock is cleared before sendHttpListServer, so that call runs in the unlocked
            // state.
            HttpMessageUtil.lockSendHttpListServer = false;//网络可用HttpListServer解锁

            HttpMessageUtil.sendHttpListServer(context);
        }
    }

    protected void noNetWork(Context context) {

        if (!HttpMessageListener.isOnLoginUI) {
            if (socketConnetInterface != null) {
                socketConnetInterface.noConneted();
            }
            // The lock is set before the network_none broadcast goes out.
            HttpMessageUtil.lockSendHttpListServer = true;//外网网络不可用HttpListServer锁定
            BroadcastUtils.sendBroadCast(context, "com.base.broadCastReceiver", "msg_type", "msg_mode", NetWorkStatusEnum.NetWork_None.getValue(), null);
            // initInfo comes here only when the active network is not connected either, so
            // socket_exception is sent whenever it is reached.
            if (activeInfo == null || !activeInfo.isConnected()) {//内外网都断开
                BusinessBroadcastUtils.sendBroadcast(context, "socket_exception", null);
            }
        }
    }

    /**
     * 网络状态
     */
    public enum NetWorkStatusEnum {


        NetWork_None(0, "network_none"),
        NetWork_Opened(1, "network_opened");

        /**
         * Only value is sent in the broadcasts here; key is exposed only through getKey.
         */
        int key;
        String value;

        public int getKey() {
            return key;
        }

        NetWorkStatusEnum(int key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }

    public ConnectivityManager getManager() {
        return manager;
    }
}
