/*
 * Reports whether the device has a connected active network; a null context or a missing
 * connectivity service counts as offline.
 */
package com.ixlaren.memobile.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no default network up the info is null, which also reads as offline.
        return info != null && info.isConnected();
    }
}
