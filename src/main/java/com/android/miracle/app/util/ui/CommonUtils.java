/*
 * Detects repeated clicks with one timestamp shared by all callers.
 */
package com.android.miracle.app.util.ui;

/**
 * 通用UI工具
 */
public class CommonUtils {

    private static long lastClickTime;

    /** 500毫秒内的第二次点击算作快速重复点击 */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long interval = time - lastClickTime;
        // A negative interval, as after the clock is set back, counts as a normal click and resets
        // the timestamp.
        if (interval >= 0 && interval < 500) {
            return true;
        }
        // Only accepted clicks move the timestamp: clicks at 1000, 1300 and 1600 ms give false,
        // true, false, because 1600 is measured from 1000.
        lastClickTime = time;
        return false;
    }
}
