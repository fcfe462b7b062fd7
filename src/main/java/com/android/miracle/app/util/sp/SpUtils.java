/*
 * Wraps one private SharedPreferences file, share_data, with typed get and put helpers. Each put
 * commits synchronously and returns whether the write succeeded. The getters return "", false, 0
 * or the given default when a key is missing.
 */
package com.android.miracle.app.util.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类（一个共享文件）
 */
public class SpUtils {

    public static final String FILE_NAME = "share_data";

    private static SharedPreferences sp(Context context) {
        // Looked up on every call; the framework caches SharedPreferences instances per name, so
        // the lookup is cheap.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean putString(Context context, String key, String value) {
        // commit writes on the calling thread and reports the result, unlike apply.
        return sp(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        // Reading a key that was stored with a different type throws ClassCastException.
        return sp(context).getString(key, defValue);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return sp(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static boolean putInt(Context context, String key, int value) {
        return sp(context).edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static boolean putLong(Context context, String key, long value) {
        return sp(context).edit().putLong(key, value).commit();
    }

    public static long getLong(Context context, String key, long defValue) {
        return sp(context).getLong(key, defValue);
    }

    /** 删除一个键；key 为空时清空全部 */
    public static boolean clear(Context context, String key) {
        // Only a null key clears every entry; an empty string is removed like any other key.
        if (key == null) {
            return sp(context).edit().clear().commit();
        }
        return sp(context).edit().remove(key).commit();
    }
}
