/*
 * Posts and cancels one system notification under the id fixed at construction, so each new post
 * replaces the previous one with that id. Tapping opens the given intent, and the notification
 * clears itself. On API 26 and above, the shared "message" channel is created the first time it is
 * missing.
 */
package com.ixlaren.util.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * 新消息的系统通知：一个通知id，新消息覆盖旧的，点击打开intent
 */
public class NotificationAdmain {

	/** 正在拉取漫游消息（此时不通知） */
	public static boolean isLoadingListMessage = false;

	/**
	 * One channel is shared by every instance, whatever its notification id.
	 */
	private static final String CHANNEL_ID = "message";

	private final Context context;
	private final int notificationId;
	private final NotificationManager manager;

	public NotificationAdmain(Context context, int notificationId) {
		// Keeps the application context so that an Activity passed in is not held.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.notificationId = notificationId;
		this.manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@SuppressWarnings("deprecation")
	public void normal_notification(Intent intent, int icon, String ticker, String title, String content) {
		if (manager == null) {
			return;
		}
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			if (manager.getNotificationChannel(CHANNEL_ID) == null) {
				// The channel is named after the title of the call that creates it. Later titles
				// do not rename it.
				manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title,
						NotificationManager.IMPORTANCE_DEFAULT));
			}
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(icon).setTicker(ticker).setContentTitle(title).setContentText(content)
				.setAutoCancel(true).setWhen(System.currentTimeMillis());
		if (intent != null) {
			// Using the notification id as the request code keeps PendingIntents apart across ids.
			// FLAG_UPDATE_CURRENT puts the newest intent's extras into an existing one.
			builder.setContentIntent(PendingIntent.getActivity(context, notificationId, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		manager.notify(notificationId, builder.build());
	}

	/** 清除本通知 */
	public void clear() {
		if (manager != null) {
			// Cancels only this instance's id; notifications posted under other ids stay.
			manager.cancel(notificationId);
		}
	}
}
