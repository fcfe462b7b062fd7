package com.ixlaren.memobile.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Permission names for the user and the way to the app's permission settings.
 */
public class PermissionUIUtils {

    /**
     * A readable name of a manifest permission; the permission itself when it has none.
     */
    public static String transformPermission(String permission) {
        if (permission == null) {
            return "";
        }
        switch (permission) {
            case Manifest.permission.CAMERA:
                return "相机权限";
            case Manifest.permission.RECORD_AUDIO:
                return "麦克风权限";
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                return "存储权限";
            case Manifest.permission.READ_PHONE_STATE:
                return "电话权限";
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return "位置权限";
            case Manifest.permission.READ_CONTACTS:
                return "通讯录权限";
            case Manifest.permission.SYSTEM_ALERT_WINDOW:
                return "悬浮窗权限";
            default:
                return permission;
        }
    }

    /**
     * Opens this app's settings page, where its permissions are granted.
     */
    public static void goToPermission(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
