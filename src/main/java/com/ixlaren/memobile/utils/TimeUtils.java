package com.ixlaren.memobile.utils;

import java.util.Locale;

/**
 * Time text for the call screens.
 */
public class TimeUtils {

    /**
     * A duration in milliseconds as mm:ss, or HH:mm:ss from one hour on.
     */
    public static String formatTime(long timeMillis) {
        long totalSeconds = Math.max(0, timeMillis) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
