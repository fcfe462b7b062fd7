/*
 * Sound-and-vibration variant on channel 消息提醒1; it overrides only channel id and description,
 * inheriting both sound and vibration hooks.
 */
package com.ixlaren.memobile.fragment.recentcontacts.manager;

import android.content.Context;

public class RecentNotificationSoundVibrate extends RecentNotification {
    public RecentNotificationSoundVibrate(Context context, int notifyTips, int type) {
        super(context, notifyTips, type);
    }

    @Override
    protected String getChannelId() {
        return "消息提醒1";
    }

    @Override
    protected String getChannelDescription() {
        return "声音:开," + "震动:开";
    }

}
