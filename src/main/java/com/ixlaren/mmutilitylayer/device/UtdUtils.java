/*
 * Derives device identifiers: the id reported by UTDevice for this context, and an app-scoped
 * variant that appends the package id and Base64-encodes the default-charset bytes.
 */
package com.ixlaren.mmutilitylayer.device;

import android.content.Context;

import com.ta.utdid2.android.utils.Base64;
import com.ta.utdid2.device.UTDevice;
import com.ixlaren.mmutilitylayer.app.AppInfo;

public class UtdUtils {
    public static String getDeviceID(Context context) {
        return UTDevice.getUtdid(context);
    }

    public static String getDeviceIdForApp(Context context) {
        String packageId =AppInfo.getAppPackageId(context);
        String utdNo = getDeviceID(context) + packageId;
        return Base64.encodeToString(utdNo.getBytes(), 2);
    }

}
