package com.ixlaren.memobile.manager.cornernumberhandler;

import android.content.Context;
import android.os.Build;

import com.ixlaren.memobile.MyApplication;
import com.ixlaren.memobile.event.UnreadCountEvent;
import com.ixlaren.memobile.manager.cornernumberhandler.bean.CornerNumberInfo;
import com.ixlaren.memobile.utils.log.VLogger;

import java.lang.ref.WeakReference;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 小圆圈数字管理
 */
public abstract class CornerNumberHandler {
    private static final String[] HUA_WEI = {"huawei", "hw", "hua_wei", "h_w", "honor"};
    private static final String[] XIAO_MI = {"xiaomi", "xm", "xiao_mi", "x_m"};
    private static final String[][] BRANDS = {HUA_WEI, XIAO_MI};
    private static CornerNumberHandler mHandler;
    private final WeakReference<Context> mContextRef;

    public static synchronized void create(Context context) {
        mHandler = resolveHandler(context);
    }
    public static synchronized CornerNumberHandler get() {
        // A handler whose context has been collected is treated as not created and replaced.
        if (mHandler == null || mHandler.mContextRef.get() == null) {
            mHandler = new NotCreateHandler(null);
        }
        return mHandler;
    }
    public static CornerNumberHandler newHandler(Context context) {
        return resolveHandler(context);
    }
    /**
     * Picks the handler from Build.BRAND. Unknown brands get NotMatchBrandHandler rather than
     * null.
     */
    private static CornerNumberHandler resolveHandler(Context context) {
        String[] brands = retrieveBrand(Build.BRAND);
        CornerNumberHandler cornerNumberHandler;
        // The reference comparison works because retrieveBrand returns the BRANDS row constants
        // themselves.
        if (HUA_WEI == brands) {
            cornerNumberHandler = new HWHandler(context);
        } else if (XIAO_MI == brands) {
            cornerNumberHandler = new XMHandler(context);
        } else {
            VLogger.e("没有匹配到当前已有手机品牌");
            cornerNumberHandler = new NotMatchBrandHandler(context);
        }
        return cornerNumberHandler;
    }

    /**
     * 当前手机品牌
     * */
    private static String[] retrieveBrand(String buildBrand) {
        // Lower-cased because the alias tables are all lower case.
        String nowBrand = buildBrand.toLowerCase(Locale.getDefault());
        VLogger.e("当前手机品牌名称：" + nowBrand);
        for (String[] brands : BRANDS) {
            for (String brand : brands) {
                // Returns the whole alias row, and the first matching row wins. Null means no row
                // matched.
                if (brand.contains(nowBrand)) return brands;
            }
        }
        return null;
    }
    @SuppressWarnings("SpellCheckingInspection")
    private static void printDeviceInfo() {
        String deviceInfo = "主板：" + Build.BOARD
                + "\n" + "系统启动程序版本号：" + Build.BOOTLOADER
                + "\n" + "系统定制商：" + Build.BRAND
                + "\n" + "cpu指令集：" + Build.CPU_ABI
                + "\n" + "cpu指令集2：" + Build.CPU_ABI2
                + "\n" + "设置参数：" + Build.DEVICE
                + "\n" + "显示屏参数：" + Build.DISPLAY
                + "\n" + "无线电固件版本：" + Build.getRadioVersion()
                + "\n" + "硬件识别码：" + Build.FINGERPRINT
                + "\n" + "硬件名称：" + Build.HARDWARE
                + "\n" + "HOST:" + Build.HOST
                + "\n" + "修订版本列表：" + Build.ID
                + "\n" + "硬件制造商：" + Build.MANUFACTURER
                + "\n" + "版本：" + Build.MODEL
                + "\n" + "硬件序列号：" + Build.SERIAL
                + "\n" + "手机制造商：" + Build.PRODUCT
                + "\n" + "描述Build的标签：" + Build.TAGS
                + "\n" + "TIME:" + Build.TIME
                + "\n" + "builder类型：" + Build.TYPE
                + "\n" + "USER:" + Build.USER;
        VLogger.e(deviceInfo);
    }
    CornerNumberHandler(Context context) {
        // The weak reference keeps this handler from holding the context alive.
        this.mContextRef = new WeakReference<>(context);
        // Each construction registers with the default EventBus, so every instance, including
        // those from newHandler, receives UnreadCountEvent.
        EventBus.getDefault().register(this);
    }

    /**
     * 监听未读数量广播更新角标
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveUnreadCount(UnreadCountEvent event) {
        Context context = mContextRef.get();
        // Broadcast updates are skipped once the context is gone, unlike buildCornerNumber, which
        // falls back to the application context.
        if (context == null) return;
        privateBuildCornerNumberOnBroadcast(context, event.getUnreadCount());
    }

    /**
     * 创建角标数字
     */
    @SuppressWarnings("WeakerAccess")
    public void buildCornerNumber(CornerNumberInfo info) {
        Context context = this.mContextRef.get();
        if (context == null) {
            context = MyApplication.myApplication;
        }
        if (context != null) {
            privateBuildCornerNumber(context, info);
        } else {
            VLogger.e("无法生成角标数字，原因：Context丢失。");
        }
    }

    /**
     * 构建角标（内部实现，具体机型具体适配）
     */
    abstract void privateBuildCornerNumber(Context context, CornerNumberInfo cornerNumberInfo);

    /**
     * 构建角标（接收未读数量广播时的操作）
     */
    abstract void privateBuildCornerNumberOnBroadcast(Context context, int unreadCount);
}
