package com.ixlaren.mmbusinesslogiclayer.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time labels of messages and sessions.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /**
     * The label above a chat message: "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd HH:mm" this
     * year, "yyyy-MM-dd HH:mm" before.
     */
    public static String buildTime(long time) {
        int days = daysAgo(time);
        if (days == 0) {
            return format("HH:mm", time);
        } else if (days == 1) {
            return "昨天 " + format("HH:mm", time);
        } else if (sameYear(time)) {
            return format("MM-dd HH:mm", time);
        }
        return format("yyyy-MM-dd HH:mm", time);
    }

    /**
     * The time of a session in the list: "HH:mm" today, "昨天" yesterday, "MM-dd" this year,
     * "yyyy-MM-dd" before.
     */
    public static String buildTimeSimple(long time) {
        int days = daysAgo(time);
        if (days == 0) {
            return format("HH:mm", time);
        } else if (days == 1) {
            return "昨天";
        } else if (sameYear(time)) {
            return format("MM-dd", time);
        }
        return format("yyyy-MM-dd", time);
    }

    /**
     * Milliseconds of a local date written "yyyy-M-d"; 0 when it cannot be read.
     */
    public static long getMillis(String date) {
        try {
            return new SimpleDateFormat("yyyy-M-d", Locale.getDefault()).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static String nowString(SimpleDateFormat format) {
        return format.format(new Date());
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    private static int daysAgo(long time) {
        Calendar today = Calendar.getInstance();
        startOfDay(today);
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        startOfDay(then);
        return (int) Math.round((today.getTimeInMillis() - then.getTimeInMillis()) / (24d * 60 * 60 * 1000));
    }

    private static boolean sameYear(long time) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        return then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
    }

    private static void startOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}
