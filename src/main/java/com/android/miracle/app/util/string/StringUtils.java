/*
 * String checks and helpers: emptiness and blankness tests, phone and email pattern matches,
 * dashless random UUIDs, resource ids looked up by name in the app's own package, and millisecond
 * durations formatted as clock text.
 */
package com.android.miracle.app.util.string;

import android.content.Context;

import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * Eleven digits in total, starting with 1 and then a digit from 3 to 9, for example
     * "13812345678".
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /** null or "" */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /** null, "" or only white space */
    public static boolean isBlank(CharSequence str) {
        if (str == null) {
            return true;
        }
        String s = str.toString().trim();
        return s.length() == 0;
    }

    public static boolean isPhoneNumber(String str) {
        // The input is trimmed before matching, so surrounding spaces do not make a valid number
        // fail.
        return str != null && PHONE.matcher(str.trim()).matches();
    }

    public static boolean isEmail(String str) {
        return str != null && EMAIL.matcher(str.trim()).matches();
    }

    public static String getUUID() {
        // Removing the four dashes leaves 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** 通过名称取drawable资源id，找不到为0 */
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /** 通过名称取string资源id，找不到为0 */
    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    /** 毫秒转 mm:ss（一小时以上 hh:mm:ss） */
    public static String generateTime(long time) {
        // Partial seconds are truncated. For example, 3725000 ms is 3725 s, which is 1 hour, 2
        // minutes and 5 seconds, giving "01:02:05"; 65000 ms gives "01:05".
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds)
                : String.format("%02d:%02d", minutes, seconds);
    }
}
