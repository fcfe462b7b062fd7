/*
 * Formats and compares millisecond timestamps in the device's default locale and time zone.
 * Day-based answers come from calendar fields, not from raw millisecond differences.
 */
package com.android.miracle.app.util.date;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtils {

    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private static String format(String pattern, long time) {
        // A new formatter is made on each call, since SimpleDateFormat is not thread-safe and
        // nothing here is shared.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /** yyyy-MM-dd HH:mm:ss */
    public static String getDateTime(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    /** yyyy-MM-dd */
    public static String getDate(long time) {
        return format("yyyy-MM-dd", time);
    }

    /** yyyy年M月d日 */
    public static String getYearMonthDay(long time) {
        return format("yyyy年M月d日", time);
    }

    /** M月d日 */
    public static String getMonthDay(long time) {
        return format("M月d日", time);
    }

    /** H:mm */
    public static String getHourMin(long time) {
        return format("H:mm", time);
    }

    /** 两个时间相差的分钟数 */
    public static long getDiffMin(long startTime, long endTime) {
        // Integer division truncates toward zero: 90 s gives 1, and an end 90 s before the start
        // gives -1.
        return (endTime - startTime) / (60 * 1000L);
    }

    /** 今天与给定时间相差的自然天数（今天为0，昨天为1） */
    public static int getDifferDays(long time) {
        Calendar then = startOfDay(time);
        Calendar today = startOfDay(System.currentTimeMillis());
        // Rounding absorbs 23- or 25-hour daylight-saving days, e.g. 23/24 = 0.96 becomes 1;
        // future times give negative counts.
        return (int) Math.round((today.getTimeInMillis() - then.getTimeInMillis()) / (24 * 3600 * 1000.0));
    }

    private static Calendar startOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** 是否今年 */
    public static boolean isSameYear(long time) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        // Compares against the current year in the default time zone.
        return then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
    }

    /** 星期几 */
    public static String getChinaDayOfWeek(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes WEEK from 0.
        return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
