package com.ixlaren.memobile.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Finds how to open another installed app.
 */
public class AppUtil {

    /**
     * The intent that opens className of packageName, or the package's launcher screen when no
     * class is given or it cannot be found; null when the package is not installed.
     */
    public static Intent findJumpIntent(Context context, String packageName, String className) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        if (!TextUtils.isEmpty(className)) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, className));
            if (pm.resolveActivity(intent, 0) != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                return intent;
            }
        }
        Intent launch = pm.getLaunchIntentForPackage(packageName);
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return launch;
    }
}
