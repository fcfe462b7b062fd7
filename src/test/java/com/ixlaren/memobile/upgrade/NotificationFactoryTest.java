package com.ixlaren.memobile.upgrade;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.fragment.recentcontacts.manager.RecentNotification;
import com.ixlaren.memobile.fragment.recentcontacts.manager.RecentNotificationMuteStatic;
import com.ixlaren.memobile.fragment.recentcontacts.manager.RecentNotificationSoundVibrate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A new message is posted on its reminder channel: the sound-and-vibrate channel carries the
 * app's message sound and a vibration, the silent one neither; the text counts the unread ones.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationFactoryTest {

    @Test
    public void messagesArePostedOnTheirReminderChannels() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        new RecentNotificationSoundVibrate(app, 0, 1)
                .show(new RecentNotification.Params("USER", "u1", "Alice", "hi", 2, 2, null));
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification alice = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Alice", String.valueOf(alice.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("[2条]hi", alice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("消息提醒1", alice.getChannelId());

        // Each reminder kind numbers its ids from the same origin (the app uses one kind at a
        // time, picked by the settings), so the silent kind's message takes the first one's place.
        new RecentNotificationMuteStatic(app, 0, 2)
                .show(new RecentNotification.Params("GROUP", "g1", "Team", "yo", 0, 1, null));

        NotificationChannel loud = manager.getNotificationChannel("消息提醒1");
        assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.message_notify, loud.getSound().toString());
        assertTrue(loud.shouldVibrate());
        assertEquals("消息提醒", loud.getGroup());
        NotificationChannel silent = manager.getNotificationChannel("消息提醒4");
        assertNull(silent.getSound());
        assertFalse(silent.shouldVibrate());
        assertEquals("消息提醒4", shadowOf(manager).getAllNotifications().get(0).getChannelId());
    }
}
