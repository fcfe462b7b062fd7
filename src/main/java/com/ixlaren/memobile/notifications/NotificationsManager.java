package com.ixlaren.memobile.notifications;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ah;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.base.CoreApplication;
import com.ixlaren.memobile.utils.IdUtil;
import com.ixlaren.memobile.utils.ResourcesUtil;

/**
 * 通知栏NotificationsManager
 */
public class NotificationsManager {

    private static NotificationsManager MANAGER;

    private Context context;

    private NotificationManager mManager;

    private int notifyId;

    private ah.d_2 mBuilder;

    private NotificationsManager() {
        context = CoreApplication.getAppContext();
        // One id for the whole lifetime, so each pushNotify replaces the previous notification
        // instead of adding another.
        notifyId = IdUtil.generateOnlyId();
        initManager();
        initBuilder();
    }

    private void initManager() {
        mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The builder is configured once; pushNotify reuses it and only changes the message text.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initBuilder() {
        String appName = ResourcesUtil.getResourcesString(context,R.string.app_name);
        mBuilder = new ah.d_2(context);
        mBuilder.a(appName)
                .c(1)
                .b(5)
                .a(getDefaultIntent())
                .b(true)
                .a(R.drawable.app_icon);
    }

    /**
     * Creates the instance under the class lock on the first call.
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
        // FLAG_CANCEL_CURRENT cancels any existing PendingIntent with request code 1 and replaces
        // it with this one.
        return PendingIntent.getActivity(context, 1, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * 推送通知栏消息
     */
    public void pushNotify(String msg) {
        Notification notification = mBuilder
                .b(msg)
                .c(msg)
                .a();
        mManager.notify(this.notifyId, notification);
    }
}
