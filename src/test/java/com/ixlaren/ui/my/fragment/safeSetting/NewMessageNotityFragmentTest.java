/*
 * Hosts NewMessageNotityFragment in a bare FragmentActivity and taps its CheckbuttonItem switches
 * with a single ACTION_DOWN. It checks the values MessageAction stores and, for the master switch,
 * that JPush reports push as stopped. Each open call builds a new host and a new fragment, so the
 * states seen after reopening come from what was stored, not from the earlier views.
 */
package com.ixlaren.ui.my.fragment.safeSetting;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.android.miracle.widget.item.CheckbuttonItem;
import com.ixlaren.business.message.receive.msg.chatmessage.MessageAction;
import com.ixlaren.memobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The new-message notification screen of the security settings: each switch is saved at once, and
 * the screen shows the saved state when opened again; the master switch hides the other three.
 */
@RunWith(RobolectricTestRunner.class)
public class NewMessageNotityFragmentTest {

    private NewMessageNotityFragment open() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewMessageNotityFragment screen = new NewMessageNotityFragment();
        // commitNow adds the fragment at once, so getView is already set when the screen is
        // returned.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        return screen;
    }

    private static void tap(CheckbuttonItem item) {
        long now = SystemClock.uptimeMillis();
        // Only the down event is sent, so the check button must toggle on ACTION_DOWN.
        item.getCheckButton().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
    }

    private static CheckbuttonItem item(NewMessageNotityFragment screen, int id) {
        return (CheckbuttonItem) screen.getView().findViewById(id);
    }

    @Test
    public void switchesAreSavedAndShownAgain() {
        Context context = RuntimeEnvironment.getApplication();
        NewMessageNotityFragment screen = open();
        // On a fresh run the sound switch starts on.
        assertTrue(item(screen, R.id.sound_checkbutton_item).getCheckButton().isOn());

        tap(item(screen, R.id.sound_checkbutton_item));
        tap(item(screen, R.id.zhengdong_checkbutton_item));
        assertFalse(MessageAction.getNotitySound(context));
        assertFalse(MessageAction.getNotityZhengdong(context));
        // The detail switch was not touched and keeps its default of on.
        assertTrue(MessageAction.getNotityDetial(context));

        NewMessageNotityFragment again = open();
        assertFalse(item(again, R.id.sound_checkbutton_item).getCheckButton().isOn());
        assertFalse(item(again, R.id.zhengdong_checkbutton_item).getCheckButton().isOn());
        assertTrue(item(again, R.id.message_detail_checkbutton_item).getCheckButton().isOn());
    }

    @Test
    public void masterSwitchOffHidesTheOthersAndIsKept() {
        Context context = RuntimeEnvironment.getApplication();
        NewMessageNotityFragment screen = open();
        tap(item(screen, R.id.message_checkbutton_item));

        assertFalse(MessageAction.getNotityAll(context));
        // Turning the master switch off also stops JPush push.
        assertTrue(JPushInterface.isPushStopped(context));
        // The sound, vibration and detail switches sit in notity_layout, which goes with the
        // master switch.
        assertEquals(View.GONE, screen.getView().findViewById(R.id.notity_layout).getVisibility());

        NewMessageNotityFragment again = open();
        assertFalse(item(again, R.id.message_checkbutton_item).getCheckButton().isOn());
        assertEquals(View.GONE, again.getView().findViewById(R.id.notity_layout).getVisibility());
    }
}
