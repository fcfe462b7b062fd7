/*
 * Sound-only variant on channel 消息提醒2: the vibration hook returns null while sound is inherited,
 * so only the user's voice setting still matters.
 */
package com.ixlaren.memobile.fragment.recentcontacts.manager;

import android.content.Context;

public class RecentNotificationSoundStatic extends RecentNotification {
    public RecentNotificationSoundStatic(Context context, int notifyTips, int type) {
        super(context, notifyTips, type);
    }

    @Override
    protected String getChannelId() {
        return "消息提醒2";
    }

    @Override
    protected String getChannelDescription() {
        return "声音:开," + "震动:关";
    }

    @Override
    protected long[] getVibrate() {
        return null;
    }
}
