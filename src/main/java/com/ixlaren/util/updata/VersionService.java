/*
 * Shows and refreshes a download-progress notification for a download that runs elsewhere, reading
 * the static VersionUpdateActivity.loading_process rather than receiving progress directly.
 * onCreate runs the handler once synchronously, and each handler pass posts another message to
 * itself, so it keeps polling on the main thread until progress passes 99, then cancels the
 * notification and stops the service. The notification manager and id are static, so
 * cancelNotification can remove the notification without a service instance.
 * isVersionServiceRunning checks the running services by class name.
 */
package com.ixlaren.util.updata;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.android.miracle.app.util.system.ApkUtils;
import com.ixlaren.memobile.R;
import com.ixlaren.multiimageselector.utils.ApkUtil;
import com.ixlaren.util.UpdataUtils;

public class VersionService extends Service {

    /**
     * Static so cancelNotification can reach it from outside; it stays null until onCreate has run
     * once, which is why cancelNotification checks it.
     */
    private static NotificationManager notificationMrg;

    /**
     * One fixed id, so every notify replaces the same notification and cancel removes it.
     */
    private static int notification_id = 0;

    /**
     * Progress seen on the previous pass; the notification is redrawn only when progress rises,
     * e.g. old 40 and current 40 posts nothing.
     */
    private int old_process = 0;

    /**
     * True only until the first handler pass ends, so only a notification built on that pass gets
     * sound and vibration.
     */
    private boolean isFirstStart = false;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Above 99 means 100, so the notification is cancelled rather than drawn at 100%.
            if (VersionUpdateActivity.loading_process > 99) {
                notificationMrg.cancel(notification_id);
                VersionService.this.stopSelf();
            } else {
                // 只有当前进度大于旧进度时才更新通知
                if (VersionUpdateActivity.loading_process > old_process) {
                    displayNotificationMessage(VersionUpdateActivity.loading_process);
                }
                isFirstStart = false;
                // Re-posting to itself makes the handler run again and again until progress passes
                // 99 or onDestroy clears the queue.
                Message msg2 = mHandler.obtainMessage();
                mHandler.sendMessage(msg2);
                old_process = VersionUpdateActivity.loading_process;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isFirstStart = true;
        notificationMrg = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        System.out.println("后台下载,当前加载进度： " + VersionUpdateActivity.loading_process);
        // The first pass runs inside onCreate; since old_process starts at 0 it only shows a
        // notification if progress is already above 0, and isFirstStart is cleared either way.
        mHandler.handleMessage(new Message());
    }

    private void displayNotificationMessage(int count) {
        Class<?> mainAct = UpdataUtils.getInstance().getMainContext().getClass();

        Notification localNotification = new Notification();
        // The icon is chosen by comparing the application name with one known name.
        if (ApkUtil.getApplicationName(getApplicationContext()).equals(ApkUtil.APP_NAME_ZHONGTIEJIAN)) {
            localNotification.icon = R.drawable.icon_zhongtiejian;
        } else {
            localNotification.icon = R.drawable.icon_zhengxin;
        }
        localNotification.tickerText = UpdataUtils.getmTipInfo().getAppName();
        localNotification.when = System.currentTimeMillis();
        // Sound, vibration and auto-cancel are added on the first pass or at 98 and 99; 100
        // cancels without drawing.
        if (isFirstStart || VersionUpdateActivity.loading_process > 97) {
            // 设置为默认的声音
            localNotification.defaults |= Notification.DEFAULT_SOUND;
            // 设置为默认震动
            localNotification.defaults |= Notification.DEFAULT_VIBRATE;
            localNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        }
        localNotification.flags |= Notification.FLAG_ONGOING_EVENT;

        RemoteViews rv = new RemoteViews(getPackageName(), R.layout.updata_notification_version);
        rv.setTextViewText(R.id.n_title, ApkUtils.getInstance(this).getApplicationName() + "升级提示");
        rv.setTextViewText(R.id.n_text, "当前进度：" + count + "% ");
        // Maximum 100 with count as the current value, so count is read as a percent; false keeps
        // the bar determinate.
        rv.setProgressBar(R.id.n_progress, 100, count, false);
        localNotification.contentView = rv;
        if (mainAct != null) {
            Intent notificationIntent1 = new Intent(this, UpdataUtils.getInstance().getMainContext().getClass());
            // 设置PendingIntent
            notificationIntent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent1, 0);
            localNotification.contentIntent = contentIntent;
        }
        notificationMrg.notify(notification_id, localNotification);
    }

    public static void cancelNotification() {
        if (notificationMrg != null) {
            notificationMrg.cancel(notification_id);
        }
    }

    public static boolean isVersionServiceRunning(Context context) {
        boolean isServiceRunning = false;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service; the result is true if any entry has
        // this class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.ixlaren.util.updata.VersionService".equals(service.service.getClassName())) {
                isServiceRunning = true;
            }
        }
        return isServiceRunning;
    }

    @Override
    public void onDestroy() {
        // Drops the self-posted message still queued, which is what ends the polling loop.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
