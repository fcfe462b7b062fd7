/*
 * Reports whether any of the given runtime permissions is still denied for the app.
 */
package com.android.miracle.permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 检查运行时权限
 */
public class PermissionsChecker {

    private final Context context;

    public PermissionsChecker(Context context) {
        // Keeps the application context when one is available, so the checker does not hold on to
        // an Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** 是否缺少其中任一权限 */
    public boolean lacksPermissions(String... permissions) {
        // Stops at the first denied permission; an empty list returns false.
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    private boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
    }
}
