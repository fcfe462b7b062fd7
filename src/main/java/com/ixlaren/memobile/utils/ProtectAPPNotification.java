/*
 * Posts an ongoing notification saying the app is under background protection, through a lazily
 * created shared instance that holds the application context, the notification manager and the
 * builder. notifyMsg rebuilds the builder on each call, and sent posts it under the fixed id 2, so
 * repeated calls replace the notification instead of adding more.
 */
package com.ixlaren.memobile.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.MainFragmentActivity;
import com.ixlaren.memobile.MyApplication;
import com.ixlaren.memobile.utils.app.AppInfo;

/**
 * 保护程序时的 通知
 */
public class ProtectAPPNotification {

    private static ProtectAPPNotification mInstance;

    private static Context mContext;

    private static NotificationManager mNotificationManager;

    private static NotificationCompat.Builder mBuilder;

    private final int FLAG = 4;

    private final int NOTIFICATION_ID = 2;

    public static ProtectAPPNotification get() {
        if (mInstance == null) {
            mInstance = new ProtectAPPNotification();
            mContext = MyApplication.myApplication;
            mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(mContext);
        }
        return mInstance;
    }

    @SuppressWarnings("deprecation")
    public void notifyMsg() {
        // A fresh builder keeps settings from earlier builds out of this one.
        mBuilder = new NotificationCompat.Builder(mContext);
        Intent intent = new Intent(mContext, MainFragmentActivity.class);
        // SINGLE_TOP reuses the main screen when it is already on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The request code comes from uptime in milliseconds, so calls made at different
        // milliseconds get distinct pending intents.
        int requestCode = (int) SystemClock.uptimeMillis();
        PendingIntent pIntent = PendingIntent.getActivity(mContext, requestCode, intent, FLAG | PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(pIntent);
        mBuilder.setSmallIcon(R.drawable.theme_app_icon);
        String msg = AppInfo.getAppName(mContext) + "正在受后台保护";
        mBuilder.setTicker(msg);
        mBuilder.setContentTitle(AppInfo.getAppName(mContext));
        mBuilder.setContentText(msg);
        // An ongoing notification cannot be swiped away by the user; it stays until it is
        // cancelled under id 2.
        mBuilder.setOngoing(true);
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        sent();
    }

    @SuppressWarnings("deprecation")
    private void sent() {
        Notification mNotification = mBuilder.build();
        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
    }
}
