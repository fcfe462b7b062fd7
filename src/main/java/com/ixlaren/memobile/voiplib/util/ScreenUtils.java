package com.ixlaren.memobile.voiplib.util;

import android.content.Context;
import android.os.PowerManager;

public class ScreenUtils {

    /** Whether the screen is on (the device is interactive). */
    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isInteractive();
    }
}
