package com.ixlaren.memobile.manager.cornernumberhandler;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.ixlaren.memobile.manager.cornernumberhandler.bean.CornerNumberInfo;
import com.ixlaren.memobile.utils.log.VLogger;

/**
 * 华为的角标设置方法
 */
@SuppressWarnings("WeakerAccess")
class HWHandler extends CornerNumberHandler {

    HWHandler(Context context) {
        super(context);
    }

    @Override
    void privateBuildCornerNumber(Context context, CornerNumberInfo cornerNumberInfo) {
        // Only the unread count from the info is used on this brand.
        setCornerNumber(context, cornerNumberInfo.getUnreadCount());
    }

    @Override
    void privateBuildCornerNumberOnBroadcast(Context context, int unreadCount) {
        setCornerNumber(context, unreadCount);
    }

    private void setCornerNumber(Context context, int unreadCount) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // Apps without a launcher activity get no badge.
            Intent launcherIntent = packageManager.getLaunchIntentForPackage(context.getPackageName());
            if (launcherIntent != null) {
                // The badge is tied to the launcher activity's package and class name.
                ActivityInfo activity = packageManager.getActivityInfo(launcherIntent.getComponent(), 0);
                Bundle bundle = new Bundle();
                bundle.putString("package", activity.packageName);
                bundle.putString("class", activity.name);
                bundle.putInt("badgenumber", unreadCount);
                // Any failure, such as a device lacking this launcher provider, is caught and only
                // logged.
                context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bundle);
            }
        } catch (Exception e) {
            VLogger.e("华为手机角标生成失败，原因：" + e.getMessage());
        }
    }
}
