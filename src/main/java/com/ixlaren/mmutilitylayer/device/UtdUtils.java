package com.ixlaren.mmutilitylayer.device;

import android.content.Context;

import com.b.a.a.a.b_2;
import com.b.a.c.c_2;
import com.ixlaren.mmutilitylayer.app.AppInfo;

public class UtdUtils {
    public static String getDeviceID(Context context) {
        return c_2.a(context);
    }

    public static String getDeviceIdForApp(Context context) {
        String packageId =AppInfo.getAppPackageId(context);
        // Appending the package id lets the result differ between apps on the same device.
        String utdNo = getDeviceID(context) + packageId;
        return b_2.b(utdNo.getBytes(), 2);
    }

}
