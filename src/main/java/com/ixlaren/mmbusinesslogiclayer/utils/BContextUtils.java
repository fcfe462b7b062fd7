/*
 * Static helpers that report whether the device has a network connection, and whether it is on
 * Wi-Fi or mobile data, by passing the object from MMClient.get().app() to AppInfo's checks.
 */
package com.ixlaren.mmbusinesslogiclayer.utils;

import com.ixlaren.mmbusinesslogiclayer.MMClient;
import com.ixlaren.mmutilitylayer.app.AppInfo;

public class BContextUtils {

    public static boolean isNetWorkConn() {
        return AppInfo.isNetWorkConn(MMClient.get().app());
    }

    public static boolean isNetWorkOnWifi() {
        return AppInfo.isOnWifi(MMClient.get().app());
    }

    public static boolean isNetWorkOnMobile() {
        return AppInfo.isOnMobile(MMClient.get().app());
    }
}
