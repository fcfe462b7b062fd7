/*
 * Silent variant of the recent-message notification: its own channel 消息提醒4 and the sound,
 * audio-attribute and vibration hooks all return null, so whatever the user settings say, the
 * builder receives no sound and no vibration pattern.
 */
package com.ixlaren.memobile.fragment.recentcontacts.manager;

import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;

public class RecentNotificationMuteStatic extends RecentNotification {
    public RecentNotificationMuteStatic(Context context, int notifyTips, int type) {
        super(context, notifyTips, type);
    }

    @Override
    protected String getChannelId() {
        return "消息提醒4";
    }

    @Override
    protected String getChannelDescription() {
        return "声音:关," + "震动:关";
    }

    @Override
    protected Uri getSound() {
        return null;
    }

    @Override
    protected AudioAttributes getAudioAttributes() {
        return null;
    }

    @Override
    protected long[] getVibrate() {
        return null;
    }
}
