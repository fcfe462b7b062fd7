/*
 * Turns the saved new-message switch off and then on again through SpUtils, and shows the same
 * user message each time. After each attempt it counts what Robolectric's shadow
 * NotificationManager has posted.
 */
package com.ixlaren.memobile.fragment.recentcontacts.manager;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.android.miracle.app.util.sp.SpUtils;
import com.ixlaren.business.message.receive.msg.chatmessage.MessageAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message reminders follow the app's new-message settings (the switch its settings screen
 * saves): with reminders off nothing is posted, on again a message is.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentNotificationSettingsTest {

    @Test
    public void remindersTurnedOffInTheSettingsPostNothing() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // The switch is written before each RecentNotificationSoundVibrate is built, so each
        // instance sees the value stored just above it. Both halves use the same preference key.
        SpUtils.putBoolean(app, MessageAction.new_notity_setting_all, false);
        new RecentNotificationSoundVibrate(app, 0, 1)
                .show(new RecentNotification.Params("USER", "u1", "Alice", "hi", 1, 1, null));
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        SpUtils.putBoolean(app, MessageAction.new_notity_setting_all, true);
        new RecentNotificationSoundVibrate(app, 0, 1)
                .show(new RecentNotification.Params("USER", "u1", "Alice", "hi", 1, 1, null));
        // The shadow manager's count adds up across both halves. So 1 here means the first show
        // posted nothing and the second posted exactly one.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }
}
