/*
 * Gives the device maker's name as reported by android.os.Build.
 */
package com.ixlaren.memobile.utils.device;

import android.os.Build;

/**
 * Facts about the device.
 */
public class DeviceInfo {

    public static String getDeviceManufacture() {
        return Build.MANUFACTURER;
    }
}
