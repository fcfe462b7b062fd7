/*
 * Posts message notifications through one lazily created shared instance whose statics hold the
 * application context, the notification manager and the builder. show() first rebuilds the builder
 * in setCompatBuilder, which also picks the notification id, and then sent() posts the build under
 * that id, so the two must run in that order. With details enabled, each kindOrId gets its own
 * notification and the count-only summary is removed. With details hidden, all notifications are
 * cleared and a single summary is posted under NO_DETAIL_ID.
 */
package com.ixlaren.memobile.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.MyApplication;
import com.ixlaren.mmbusinesslogiclayer.bean.NotifyBean;
import com.ixlaren.mmbusinesslogiclayer.statuscache.SettingStatus;

import java.util.Locale;

@Deprecated
public class MessageNotification {
    /**
     * Sum of the character codes of "no_detail": 110+111+95+100+101+116+97+105+108 = 943.
     */
    private static final int NO_DETAIL_ID;
    static {
        String s = "no_detail";
        int hash = 0;
        for (int i = 0; i < s.length(); i++) {
            hash += s.charAt(i);
        }
        NO_DETAIL_ID = hash;
    }

    private static MessageNotification instance;

    private static Context mContext;

    private static NotificationManager mNotificationManager;
    private static NotificationCompat.Builder mBuilder;
    private static final int FLAG = 4;
    /**
     * Set by setCompatBuilder on every show and read by sent, so it holds the id of the
     * notification built last.
     */
    private static int NOTIFICATION_ID = 1;

    /**
     * The first call fills the static context, builder and manager from the application; later
     * calls return the same instance and skip that setup.
     */
    public static MessageNotification get() {
        if (instance == null) {
            instance = new MessageNotification();
            mContext = MyApplication.myApplication;
            mBuilder = new NotificationCompat.Builder(mContext);
            mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return instance;
    }

    @SuppressWarnings("deprecation")
    private void setCompatBuilder(Intent intent, int kindOrId, String ticker, String title, String msg, int badgeNumber, Bundle data) {
        // A new builder per call keeps the title, text, sound and vibration of an earlier message
        // from carrying over.
        mBuilder = new NotificationCompat.Builder(mContext);
        NotifyBean mNotifyBean = SettingStatus.get().getNotify();
        // Without stored settings, everything is treated as on: details shown, sound and vibration
        // enabled.
        if (mNotifyBean == null) {
            mNotifyBean = new NotifyBean();
            mNotifyBean.setDisplayNotifyDetails(true);
            mNotifyBean.setReceiveNotify(true);
            mNotifyBean.setVibrateNotify(true);
            mNotifyBean.setVoiceNotify(true);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(data);
        // The request code comes from uptime in milliseconds, so messages posted at different
        // milliseconds get separate pending intents whose extras do not overwrite each other.
        PendingIntent pIntent = PendingIntent.getActivity(mContext, (int) SystemClock.uptimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(pIntent);

        mBuilder.setSmallIcon(R.drawable.theme_app_icon);
        if (mNotifyBean.isDisplayNotifyDetails()) {
            mBuilder.setContentTitle(title);
            mBuilder.setTicker(ticker);
            mBuilder.setContentText(msg);
            // Reusing kindOrId as the id means a later message with the same value replaces this
            // notification.
            NOTIFICATION_ID = kindOrId;
            // Removes the count-only summary so it does not sit beside detailed notifications.
            mNotificationManager.cancel(NO_DETAIL_ID);
        } else {
            // Only the count is shown; for example, badgeNumber 3 yields 你收到3条消息 as both ticker
            // and title.
            String noDetailTips = String.format(Locale.getDefault(), "你收到%d条消息", badgeNumber);
            mBuilder.setTicker(noDetailTips);
            mBuilder.setContentTitle(noDetailTips);
            NOTIFICATION_ID = NO_DETAIL_ID;
            // Clears every notification of the app, detailed ones included, before the single
            // summary is posted.
            mNotificationManager.cancelAll();
        }
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setAutoCancel(true);
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        if (mNotifyBean.isVoiceNotify()) {
            // The sound is a resource URI under the app's own package.
            Uri uri = Uri.parse("android.resource://" + mContext.getPackageName() + "/2131230725");
            mBuilder.setSound(uri);
        } else {
            mBuilder.setSound((Uri) null);
        }
        if(mNotifyBean.isVibrateNotify()) {
            // Android reads the array as alternating off and on durations in milliseconds: wait
            // 100, vibrate 200, pause 300.
            mBuilder.setVibrate(new long[]{100, 200, 300});
        } else {
            // A single zero delay with no on segment, so the device does not vibrate.
            mBuilder.setVibrate(new long[] {0});
        }
    }

    public void show(int kindOrId, Intent intent, String ticker, String title, String msg, int badgeNumber, Bundle data) {
        setCompatBuilder(intent, kindOrId, ticker, title, msg, badgeNumber, data);
        sent();
    }

    @SuppressWarnings("deprecation")
    private void sent() {
        Notification mNotification = mBuilder.build();
        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
    }

}
