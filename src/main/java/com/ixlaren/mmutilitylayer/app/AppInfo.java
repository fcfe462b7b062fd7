/*
 * Answers questions about the running app and its network: package name and version name from the
 * PackageManager, and connectivity from the ConnectivityManager's active network, which each
 * network check reads fresh on every call.
 */
package com.ixlaren.mmutilitylayer.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The app's package and version, and the state of the network it is on.
 */
public final class AppInfo {

    private AppInfo() {
    }

    public static String getAppPackageId(Context context) {
        return context.getPackageName();
    }

    /**
     * The version name; "" when the package cannot be read.
     */
    public static String getAppVersion(Context context) {
        try {
            // Flags 0 asks for no extra package details; a missing version name becomes "", as a
            // missing package does.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isNetWorkConn(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that exists but is still connecting or is disconnected counts as not
        // connected.
        return info != null && info.isConnected();
    }

    public static boolean isOnWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Both type checks need a connected active network, so at most one of isOnWifi and
        // isOnMobile is true at a time; other network types make both false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isOnMobile(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static NetworkInfo activeNetwork(Context context) {
        // With no connectivity service this returns null, which each caller treats as no network.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
