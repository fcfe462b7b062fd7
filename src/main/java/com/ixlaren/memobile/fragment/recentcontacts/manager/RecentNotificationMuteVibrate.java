/*
 * Vibrate-only variant on channel 消息提醒3: the sound and audio-attribute hooks return null while
 * vibration is inherited, so the user's vibrate setting alone decides whether a pattern is set.
 */
package com.ixlaren.memobile.fragment.recentcontacts.manager;

import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;

public class RecentNotificationMuteVibrate extends RecentNotification {
    public RecentNotificationMuteVibrate(Context context, int notifyTips, int type) {
        super(context, notifyTips, type);
    }

    @Override
    protected String getChannelId() {
        return "消息提醒3";
    }

    @Override
    protected String getChannelDescription() {
        return "声音:关," + "震动:开";
    }

    @Override
    protected Uri getSound() {
        return null;
    }

    @Override
    protected AudioAttributes getAudioAttributes() {
        return null;
    }
}
