/*
 * Shows app notifications through one lazily created singleton. The constructor gets the system
 * NotificationManager and prepares a single reusable builder: app name as title, high priority,
 * sound and lights, auto-cancel, and a tap action with an empty Intent. pushNotify only changes
 * the text and ticker and posts under one id fixed at construction, so each new message replaces
 * the one before it instead of adding another.
 */
package com.ixlaren.memobile.notifications;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.MyApplication;
import com.ixlaren.memobile.utils.IdUtil;
import com.ixlaren.memobile.utils.ResourcesUtil;

/**
 * 通知栏NotificationsManager
 */
public class NotificationsManager {

    /**
     * volatile so the unsynchronized first check in getInstance sees a fully built instance.
     */
    private static volatile NotificationsManager MANAGER;

    private Context context;

    private NotificationManager mManager;

    private int notifyId;

    private NotificationCompat.Builder mBuilder;

    private NotificationsManager() {
        context = MyApplication.myApplication;
        // Fixed for the instance's lifetime; every notification posted here reuses it.
        notifyId = IdUtil.generateOnlyId();
        initManager();
        initBuilder();
    }

    private void initManager() {
        mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initBuilder() {
        String appName = ResourcesUtil.getResourcesString(context,R.string.app_name);
        mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setContentTitle(appName)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS)
                .setContentIntent(getDefaultIntent())
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.app_icon);
    }

    /**
     * Double-checked locking: the outer check avoids taking the lock once the instance exists, and
     * the inner check stops two threads that both saw null from each building one.
     */
    public static NotificationsManager getInstance() {
        if (MANAGER == null) {
            synchronized (NotificationsManager.class) {
                if (MANAGER == null) {
                    MANAGER = new NotificationsManager();
                }
            }
        }
        return MANAGER;
    }

    private PendingIntent getDefaultIntent() {
        // Called once from initBuilder; FLAG_CANCEL_CURRENT cancels any earlier matching
        // PendingIntent with request code 1 before this one is created.
        return PendingIntent.getActivity(context, 1, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * 推送通知栏消息
     */
    public void pushNotify(String msg) {
        // The shared builder keeps every setting from initBuilder, so only the text and ticker
        // differ between posts.
        Notification notification = mBuilder
                .setContentText(msg)
                .setTicker(msg)
                .build();
        mManager.notify(this.notifyId, notification);
    }
}
