package com.ixlaren.memobile.upgrade;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import com.ixlaren.memobile.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The app's notifications: each kind builds its notification and names the channel (and channel
 * group) it is posted on, with the channel's sound and vibration.
 */
public class NotificationFactory {

    /**
     * Ids posted so far, by notification type, so a type's notifications can be cancelled
     * together.
     */
    private static final Map<Integer, Set<Integer>> POSTED = new HashMap<>();

    public abstract static class CommonNotification<P extends CommonNotification.Params> {

        /**
         * What a notification is built from; each kind adds its own data.
         */
        public static class Params {
        }

        protected final Context mContext;
        private final int mType;
        private final NotificationManager mManager;
        private int mNotifyId;

        /**
         * notifyTips: the kind's tip text resource; type: the kind of notification, its ids are
         * cancelled together by cancelAll(type).
         */
        protected CommonNotification(Context context, int notifyTips, int type) {
            this.mContext = context;
            this.mType = type;
            this.mManager = context == null ? null
                    : (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            this.mNotifyId = type;
        }

        protected abstract String getGroupId();

        protected abstract String getGroupName();

        protected abstract int getChannelImportant();

        protected abstract String getChannelName();

        protected abstract String getChannelId();

        protected abstract String getChannelDescription();

        /**
         * The app's message sound; null for none.
         */
        protected Uri getSound() {
            return Uri.parse("android.resource://" + mContext.getPackageName() + "/" + R.raw.message_notify);
        }

        protected AudioAttributes getAudioAttributes() {
            return new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
        }

        /**
         * Null for no vibration.
         */
        protected long[] getVibrate() {
            return new long[]{100, 200, 300};
        }

        /**
         * Null when nothing is to be shown.
         */
        public abstract Notification buildNotification(P params, int type);

        /**
         * Builds the notification and posts it on its channel under the id buildNotification set.
         */
        public final void show(P params) {
            if (mManager == null) {
                return;
            }
            createChannel();
            Notification notification = buildNotification(params, mType);
            if (notification != null) {
                mManager.notify(mNotifyId, notification);
                synchronized (POSTED) {
                    Set<Integer> ids = POSTED.get(mType);
                    if (ids == null) {
                        ids = new HashSet<>();
                        POSTED.put(mType, ids);
                    }
                    ids.add(mNotifyId);
                }
            }
        }

        private void createChannel() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return;
            }
            mManager.createNotificationChannelGroup(new NotificationChannelGroup(getGroupId(), getGroupName()));
            NotificationChannel channel = new NotificationChannel(getChannelId(), getChannelName(), getChannelImportant());
            channel.setGroup(getGroupId());
            channel.setDescription(getChannelDescription());
            channel.setSound(getSound(), getAudioAttributes());
            long[] vibrate = getVibrate();
            channel.enableVibration(vibrate != null);
            channel.setVibrationPattern(vibrate);
            mManager.createNotificationChannel(channel);
        }

        /**
         * The id the next notification is posted under.
         */
        protected void forceSetNotifyId(int notifyId) {
            this.mNotifyId = notifyId;
        }

        /**
         * Removes the notification shown under the current id.
         */
        protected void cancelNotify() {
            cancelNotifyById(mNotifyId);
        }

        protected void cancelNotifyById(int notifyId) {
            if (mManager != null) {
                mManager.cancel(notifyId);
            }
            synchronized (POSTED) {
                Set<Integer> ids = POSTED.get(mType);
                if (ids != null) {
                    ids.remove(notifyId);
                }
            }
        }

        /**
         * Removes every notification of the given type posted by the app.
         */
        protected void cancelAll(int type) {
            Set<Integer> ids;
            synchronized (POSTED) {
                ids = POSTED.remove(type);
            }
            if (ids != null && mManager != null) {
                for (int id : ids) {
                    mManager.cancel(id);
                }
            }
        }
    }
}
