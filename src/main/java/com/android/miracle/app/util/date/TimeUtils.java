/*
 * Converts between epoch milliseconds and local date strings, always with a fresh SimpleDateFormat
 * in the default locale and time zone. Parsing failures in getStringToDate and getFormatDate fall
 * back to 0, the input text or an empty string rather than throwing. getFormatDate picks a
 * relative wording by comparing the parsed time with the current clock.
 */
package com.android.miracle.app.util.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */
public class TimeUtils {

    public static final String FORMAT_FULL = "yyyy-MM-dd HH:mm:ss";

    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    /** 当前时间戳（毫秒） */
    public static long getStringTimeSamp() {
        return System.currentTimeMillis();
    }

    /** 当前时间 yyyy-MM-dd HH:mm:ss */
    public static String getCurrDateString() {
        return format(FORMAT_FULL).format(new Date());
    }

    /** 当前日期 yyyy-MM-dd */
    public static String getCurr_YMR_String() {
        return format("yyyy-MM-dd").format(new Date());
    }

    /** 毫秒转 yyyy-MM-dd */
    public static String getNormalTime(long time) {
        return format("yyyy-MM-dd").format(new Date(time));
    }

    /** yyyy-MM-dd HH:mm:ss 转毫秒，格式不对为0 */
    public static long getStringToDate(String time) {
        try {
            return format(FORMAT_FULL).parse(time).getTime();
        } catch (Exception e) {
            // Any failure, including null or text in another pattern, yields 0.
            return 0;
        }
    }

    /** 毫秒数或 yyyy-MM-dd HH:mm:ss 的文本转 yyyy-MM-dd HH:mm */
    public static String formatTimeString(String time) {
        if (time == null || time.trim().length() == 0) {
            return "";
        }
        long ms;
        // All-digit text is read as epoch milliseconds, e.g. "1500000000000"; anything else must
        // match FORMAT_FULL.
        if (time.trim().matches("\\d+")) {
            ms = Long.parseLong(time.trim());
        } else {
            ms = getStringToDate(time.trim());
            if (ms == 0) {
                // Unparseable text comes back as given, untrimmed.
                return time;
            }
        }
        return format("yyyy-MM-dd HH:mm").format(new Date(ms));
    }

    public static String formatTimeString(long time) {
        return format("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    /**
     * yyyy-MM-dd HH:mm:ss 的时间转描述：1分钟内"刚刚"，1小时内"n分钟前"，今天"HH:mm"，昨天"昨天 HH:mm"，
     * 今年"MM-dd HH:mm"，更早"yyyy-MM-dd"。
     */
    public static String getFormatDate(String time) {
        Date date;
        try {
            date = format(FORMAT_FULL).parse(time);
        } catch (ParseException e) {
            return time;
        } catch (NullPointerException e) {
            // parse throws NullPointerException for a null time, which is mapped to "".
            return "";
        }
        long now = System.currentTimeMillis();
        long diff = now - date.getTime();
        // The diff >= 0 checks send future times past these two branches to the calendar
        // comparison.
        if (diff >= 0 && diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff >= 0 && diff < 60 * 60 * 1000L) {
            // Whole minutes, truncated: 125 s ago gives "2分钟前".
            return diff / (60 * 1000L) + "分钟前";
        }
        Calendar today = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        if (today.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            // Days are compared only within the same year, so a time from last year always gets
            // the yyyy-MM-dd form. A future time later today gives 0 and so plain HH:mm.
            int days = today.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                return format("HH:mm").format(date);
            } else if (days == 1) {
                return "昨天 " + format("HH:mm").format(date);
            }
            return format("MM-dd HH:mm").format(date);
        }
        return format("yyyy-MM-dd").format(date);
    }
}
