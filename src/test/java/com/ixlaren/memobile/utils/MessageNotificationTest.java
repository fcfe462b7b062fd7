/*
 * Calls MessageNotification.show with id 7, a target intent, ticker, title and text, a count of 1
 * and a Bundle. It then reads the posted notification back by that id from Robolectric's shadow of
 * NotificationManager. It checks the title and text extras, and that the sound is an
 * android.resource URI made from the package name and R.raw.message_notify.
 */
package com.ixlaren.memobile.utils;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.filepicker.activity.FilePickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A new-message notification is posted under its kind id with the message text and the app's
 * message sound, named in the code by its numeric resource id.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageNotificationTest {

    @Test
    public void showPostsMessageWithItsSound() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle data = new Bundle();
        data.putString("id", "u1");

        // Id 7 is the key the posted notification is looked up by below.
        MessageNotification.get().show(7, new Intent(app, FilePickerActivity.class), "ticker", "Alice", "hello", 1, data);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getNotification(7);
        assertEquals("Alice", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("hello", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The expected URI names the sound by its numeric resource id, not by its resource name.
        assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.message_notify, posted.sound.toString());
    }
}
