/*
 * Reports connectivity: whether any network is connected, a coarse type code for the active
 * network, and details of the current Wi-Fi connection. One shared instance, created by the first
 * getInstance call, holds the application context. It queries ConnectivityManager and WifiManager
 * afresh on each call, so no result is cached.
 */
package com.android.miracle.app.util.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.util.HashMap;

/**
 * 网络状态工具类
 */
public class NetWorkUtils {

    /** 网络类型：无网络 */
    public static final int NETWORK_NONE = 0;
    /**
     * Codes 1 to 4 are what getNetWorkType returns for a connected network; 0 means none.
     */
    public static final int NETWORK_2G = 1;
    public static final int NETWORK_3G = 2;
    public static final int NETWORK_4G = 3;
    public static final int NETWORK_WIFI = 4;

    /**
     * Created once; later getInstance calls ignore their context argument.
     */
    private static NetWorkUtils instance;
    private final Context context;

    private NetWorkUtils(Context context) {
        // Keeping the application context stops this long-lived singleton from holding an
        // activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized NetWorkUtils getInstance(Context context) {
        if (instance == null) {
            instance = new NetWorkUtils(context);
        }
        return instance;
    }

    private NetworkInfo activeInfo() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** 是否有可用的网络连接 */
    public boolean isConnected() {
        NetworkInfo info = activeInfo();
        return info != null && info.isConnected();
    }

    /** 0 无网络，1 2G，2 3G，3 4G，4 WIFI */
    public int getNetWorkType() {
        NetworkInfo info = activeInfo();
        // No active network, or one that is not yet connected, yields NETWORK_NONE.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // The mobile subtype picks the code: the five listed types give 2G, LTE gives 4G, and
        // every other subtype, including unknown ones, falls through to 3G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            default:
                return NETWORK_3G;
        }
    }

    /** 当前WIFI信息：mac、ssid、ip */
    public HashMap<String, Object> getWifiInfo() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The map stays empty when there is no WifiManager or no connection info.
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        if (info != null) {
            map.put("mac", info.getBSSID());
            map.put("ssid", info.getSSID());
            // Stored as the raw int from WifiInfo, not as dotted text.
            map.put("ip", info.getIpAddress());
        }
        return map;
    }

    /** WIFI是否已连接 */
    public static boolean isWifiAvailable(Context context) {
        // Goes through the shared instance, so the context passed here matters only if no instance
        // exists yet.
        return getInstance(context).getNetWorkType() == NETWORK_WIFI;
    }
}
