// Stand-in for Yixia VCamera's DeviceUtils: screen width, API level and flash checks.
package com.yixia.camera.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class DeviceUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean hasICS() {
        return Build.VERSION.SDK_INT >= 14;
    }

    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= 16;
    }

    public static boolean isSupportCameraLedFlash(PackageManager pm) {
        return pm != null && pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }
}
