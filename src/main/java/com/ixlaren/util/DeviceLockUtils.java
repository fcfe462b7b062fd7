/*
 * Keeps three per-user records in SpUtils storage as small JSON strings, each keyed by a prefix
 * plus the user id: the device lock ("password" and "lock"), the forget-password state ("forget"
 * and "remind") and the auto-lock flag ("auto"). The static deviceLockpassword caches the last
 * lock password that was read or written, and every lock method shares it, so some reads never
 * touch storage. closeDeviceLock only sets "lock" to false and keeps the password. openDeviceLock
 * later rebuilds the record from the cached password, so the cache must be filled before
 * reopening. autoLock caches the last auto-lock value in the same way and starts at true.
 */
package com.ixlaren.util;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.app.util.string.StringUtils;

public class DeviceLockUtils {

    /** 设备锁数据头 **/
    private static final String DEVICE_LOCK = "device_lock_";
    /** 自动加锁 **/
    private static final String DEVICE_AUTO_LOCK = "device_auto_lock_";
    /** 忘记密码数据头 **/
    private static final String FORGET_USER = "forget_user_";

    /**
     * This cache is not keyed by user id, so it holds whichever user's password was last loaded or
     * set until clearPsw or setforgetPsw(true) resets it to null.
     */
    public static String deviceLockpassword = null;
    /**
     * Stays true until getAutoLock finds a stored record or setAutoLock runs.
     */
    private static boolean autoLock = true;

    /**
     * Both branches read storage and refresh the cache, so the result always reflects the stored
     * "lock" flag. With no record it returns false and leaves the cache as it was.
     */
    public static boolean deviceHadLocked(Context context, String userId) {
        boolean hadLock = false;

        if (null == deviceLockpassword) {
            String deviceLockData = SpUtils.getString(context, DEVICE_LOCK + userId);
            if (!StringUtils.isBlank(deviceLockData)) {

                JSONObject object = JSONObject.parseObject(deviceLockData);
                // getBooleanValue gives false when "lock" is absent, so a record without it counts
                // as unlocked.
                hadLock = object.getBooleanValue("lock");
                deviceLockpassword = object.getString("password");
            }

        } else {
            String deviceLockData = SpUtils.getString(context, DEVICE_LOCK + userId);
            if (!StringUtils.isBlank(deviceLockData)) {

                JSONObject object = JSONObject.parseObject(deviceLockData);
                hadLock = object.getBooleanValue("lock");
                deviceLockpassword = object.getString("password");
            }
        }
        return hadLock;
    }

    /**
     * Storage is read only while the cache is null; once the cache is set, that value is returned
     * whatever userId is passed. Returns null when there is neither a cached value nor a record.
     */
    public static String getDeviceLockPsw(Context context, String userId) {
        if (null == deviceLockpassword) {
            String str = SpUtils.getString(context, DEVICE_LOCK + userId);
            if (!StringUtils.isBlank(str)) {
                deviceLockpassword = JSONObject.parseObject(str).getString("password");
            }
        }
        return deviceLockpassword;
    }

    /**
     * Replaces any earlier record for the user with the lock turned on, then updates the cache so
     * later reads skip storage.
     */
    public static void setDeviceLockPsw(Context context, String userId, String password) {

        JSONObject params = new JSONObject();
        params.put("password", password);
        params.put("lock", true);
        SpUtils.putString(context, DEVICE_LOCK + userId, params.toString());
        deviceLockpassword = password;
    }

    /**
     * Keeps the stored password and rewrites the record only when it was locked, so a second call
     * or a missing record writes nothing. The cache is left untouched.
     */
    public static void closeDeviceLock(Context context, String userId) {
        String deviceLockData = SpUtils.getString(context, DEVICE_LOCK + userId);
        if (!StringUtils.isBlank(deviceLockData)) {
            JSONObject object = JSONObject.parseObject(deviceLockData);
            boolean hadLocked = object.getBooleanValue("lock");
            if (hadLocked) {
                object.put("lock", false);
                SpUtils.putString(context, DEVICE_LOCK + userId, object.toString());
            }
        }
    }

    /**
     * Uses the cached password, not the stored one. While the cache is null nothing is written, so
     * after clearPsw a read such as getDeviceLockPsw is needed first.
     */
    public static void openDeviceLock(Context context, String userId) {
        if (null != deviceLockpassword) {
            JSONObject params = new JSONObject();
            params.put("password", deviceLockpassword);
            params.put("lock", true);
            SpUtils.putString(context, DEVICE_LOCK + userId,
                    params.toString());
        }
    }

    /**
     * With no stored record, the last cached value is returned (initially true).
     */
    public static boolean getAutoLock(Context context, String userId) {
        String autolock = SpUtils.getString(context, DEVICE_AUTO_LOCK + userId, "");
        if (!StringUtils.isBlank(autolock)) {
            autoLock = JSONObject.parseObject(autolock).getBoolean("auto");
        }
        return autoLock;
    }

    public static void setAutoLock(Context context, String userId, boolean auto) {
        JSONObject object = new JSONObject();
        object.put("auto", auto);
        SpUtils.putString(context, DEVICE_AUTO_LOCK + userId, object.toString());
        autoLock = auto;
    }

    /**
     * Only the in-memory cache is cleared; the stored record stays, so the next read reloads it.
     */
    public static void clearPsw() {
        if (null != deviceLockpassword) {
            deviceLockpassword = null;
        }
    }

    /**
     * Both flags get the same value. With forget true, the lock key is cleared through SpUtils and
     * the cache is emptied, so deviceHadLocked then reports false and openDeviceLock writes
     * nothing until setDeviceLockPsw runs.
     */
    public static void setforgetPsw(Context context, String userId, boolean forget) {
        JSONObject object = new JSONObject();
        object.put("forget", forget);
        object.put("remind", forget);
        SpUtils.putString(context, FORGET_USER + userId, object.toString());
        if (forget) {
            SpUtils.clear(context, DEVICE_LOCK + userId);
            deviceLockpassword = null;
        }
    }

    /**
     * True only while both flags are set, that is after setforgetPsw(true) and before setNoRemind.
     * A missing record gives false.
     */
    public static boolean hasForgetPsw(Context context, String userId) {
        boolean forget = false;
        boolean remind = false;
        String forgetUser = SpUtils.getString(context, FORGET_USER + userId);
        if (!StringUtils.isBlank(forgetUser)) {
            JSONObject object = JSONObject.parseObject(forgetUser);
            forget = object.getBooleanValue("forget");
            remind = object.getBooleanValue("remind");
        }
        if (forget && remind) {
            return true;
        }
        return false;
    }

    /**
     * Leaves "forget" unchanged, so hasForgetPsw turns false while the forgotten state stays
     * stored. With no record nothing is written.
     */
    public static void setNoRemind(Context context, String userId) {
        String forgetUser = SpUtils.getString(context, FORGET_USER + userId);
        if (!StringUtils.isBlank(forgetUser)) {
            JSONObject object = JSONObject.parseObject(forgetUser);
            object.put("remind", false);
            SpUtils.putString(context, FORGET_USER + userId, object.toString());
        }
    }
}
