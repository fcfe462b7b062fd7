/*
 * Gathers device details into a DeviceInfoBean once, when the lazily created singleton is built,
 * and offers static model checks plus a generated device ID. getInstance builds the instance on
 * its first call. The constructor stores the context and TelephonyManager and then fills the bean,
 * and getDeviceInfo just returns that snapshot. getDeviceId wraps getUUID, which reuses a value
 * read through SpUtils and creates a new one only when none is stored.
 */
package com.android.miracle.app.util.system;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.android.miracle.app.bean.DeviceInfoBean;
import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.Locale;
import java.util.UUID;

/**
 * 获取设备的信息
 *
 */
public class DeviceUtils {

    private Context context;
    // 设备信息
    private DeviceInfoBean deviceInfo;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile DeviceUtils instance = null;
    private static TelephonyManager telephonyManager;

    private DeviceUtils(Context context) {
        this.context = context;
        telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        initDeviceInfo();
    }

    /**
     * Only the first caller's context is kept; contexts passed on later calls are ignored.
     */
    public static DeviceUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceUtils.class) {
                if (instance == null) {
                    instance = new DeviceUtils(context);
                }
            }
        }
        return instance;
    }

    public DeviceInfoBean getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * Runs once from the constructor, so these values are not refreshed afterwards.
     */
    private void initDeviceInfo() {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfoBean();
        }
        deviceInfo.setImei(telephonyManager.getDeviceId());// 产品码
        deviceInfo.setImsi(telephonyManager.getSubscriberId());// 信息码
        deviceInfo.setPhoneNumber(telephonyManager.getLine1Number());// 手机号
        deviceInfo.setModel(Build.MODEL);// 获取使用者手机型号
        deviceInfo.setRelease(Build.VERSION.RELEASE); // 获取系统版本字段
        deviceInfo.setSdk(Build.VERSION.SDK); // 获取系统SDK版本
        deviceInfo.setManufacturer(Build.MANUFACTURER);    //设备制造商
    }

    /**
     * 判断当前设备型号是否包含给定型号之一
     */
    public static boolean isDevice(String... model) {
        String deviceModel = DeviceUtils.getDeviceModel();
        if (model == null || deviceModel == null) {
            return false;
        }
        for (String str : model) {
            // Each candidate is normalized like getDeviceModel and matched as a substring: with
            // Build.MODEL "MI 5s" the model is "MI5S", so "mi 5" becomes "MI5" and matches.
            str = str.toUpperCase(Locale.getDefault()).replaceAll(" ", "");
            if (deviceModel.indexOf(str) != -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * 包括字符均为大写，不含空格
     *
     * @return
     */
    public static String getDeviceModel() {
        String deviceModel = Build.MODEL;
        deviceModel = deviceModel.toUpperCase(Locale.getDefault()).replaceAll(" ", "");
        return deviceModel;
    }

    /**
     * 获取deviceid
     *
     * @return
     */
    public String getDeviceId() {
        StringBuilder deviceId = new StringBuilder();
        // Any failure yields an empty string rather than an exception reaching the caller.
        try {
            String uuid = getUUID();
            if (!StringUtils.isEmpty(uuid)) {
                deviceId.append(uuid);
            }
        } catch (Exception e) {
            LogUtils.e("获取deviceID失败！");
            KLogUtils.getInstance().loggerDebug("DeviceUtils", "获取deviceID失败！");
        }
        return deviceId.toString();
    }

    public String getUUID() {
        String uuid = SpUtils.getString(context, "uuid");
        if (StringUtils.isEmpty(uuid)) {
            // A random UUID's 36 characters lose their four hyphens, leaving 32 hex digits.
            uuid = UUID.randomUUID().toString().replaceAll("-", "");
            SpUtils.putString(context, "uuid", uuid);
        }
        return uuid;
    }
}
