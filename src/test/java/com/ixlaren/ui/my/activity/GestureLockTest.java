/*
 * Tests the gesture editor and the gesture settings screens directly through Robolectric activity
 * builders, without a server. The @Before step stores user "u1" through ColleagueUtil and calls
 * DeviceLockUtils.clearPsw, so each test starts with no pattern held. draw feeds one-finger touch
 * sequences through the point centres to the editor's line view. The tests then read the tip text,
 * whether the editor is finishing, and the pattern and lock flag DeviceLockUtils holds for u1.
 */
package com.ixlaren.ui.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.miracle.gesturelock.widget.GestureContentView;
import com.android.miracle.gesturelock.widget.GesturePoint;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.memobile.R;
import com.ixlaren.util.DeviceLockUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gesture lock of the security settings: a pattern of at least four points drawn twice the
 * same is saved for the user and locks the device; a shorter one is refused; switching the lock
 * off in the gesture settings turns it off again.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

    /**
     * Application context, shared by the intents, string lookups and DeviceLockUtils calls.
     */
    private Context context;

    @Before
    public void loggedIn() {
        context = RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo();
        user.setUserId("u1");
        ColleagueUtil.setUserInfo(context, user);
        // Run before every test so a pattern from an earlier test is never read back.
        DeviceLockUtils.clearPsw();
    }

    private GestureEditActivity openEditor() {
        Intent intent = new Intent(context, GestureEditActivity.class);
        intent.putExtra("replace", 1);
        GestureEditActivity screen = Robolectric.buildActivity(GestureEditActivity.class, intent).setup().get();
        // Runs whatever the editor posted while starting, so the first draw meets a ready view
        // tree.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Draws through the numbered points (1..9, row by row) with one finger. */
    private static void draw(GestureEditActivity screen, int... nums) {
        ViewGroup container = screen.findViewById(R.id.gesture_container);
        // Depends on the view order: the GestureContentView is the container's first child and the
        // drawing line is its first child. A changed layout breaks the cast or sends the touches
        // to the wrong view.
        GestureContentView content = (GestureContentView) container.getChildAt(0);
        View line = content.getChildAt(0);
        List<GesturePoint> points = content.getPoints();
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < nums.length; i++) {
            // Point numbers are 1-based and the list is 0-based, so 6 reads points.get(5), the
            // right point of the middle row.
            GesturePoint p = points.get(nums[i] - 1);
            // For 1,2,3,6 this gives DOWN at t, MOVEs at t+1 to t+3, and then the UP below at t+4
            // on point 6.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            line.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, p.getCenterX(), p.getCenterY(), 0));
        }
        GesturePoint last = points.get(nums[nums.length - 1] - 1);
        line.dispatchTouchEvent(MotionEvent.obtain(t, t + nums.length, MotionEvent.ACTION_UP,
                last.getCenterX(), last.getCenterY(), 0));
        // Advances 1.5 s of main-looper time so any delayed work the editor schedules after a
        // gesture has run before the next draw or assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    @Test
    public void patternDrawnTwiceIsSavedAndLocks() {
        GestureEditActivity screen = openEditor();
        // First drawing of four points: the editor asks for confirmation and stores nothing yet.
        draw(screen, 1, 2, 3, 6);
        assertEquals(context.getString(R.string.confirm_gesture_pattern),
                ((TextView) screen.findViewById(R.id.text_tip)).getText().toString());
        assertNull(DeviceLockUtils.getDeviceLockPsw(context, "u1"));

        draw(screen, 1, 2, 3, 6);
        assertTrue(screen.isFinishing());
        // The pattern is still expected after clearPsw, so the check covers what was stored for
        // u1, not a value held from the editor's last call.
        DeviceLockUtils.clearPsw();
        // The stored pattern is the drawn point numbers joined in order: 1, 2, 3, 6 becomes
        // "1236".
        assertEquals("1236", DeviceLockUtils.getDeviceLockPsw(context, "u1"));
        assertTrue(DeviceLockUtils.deviceHadLocked(context, "u1"));
    }

    @Test
    public void shortOrDifferentPatternIsNotSaved() {
        GestureEditActivity screen = openEditor();
        // Three points are one short of the four-point minimum, so the tip shows the refusal text.
        draw(screen, 1, 2, 3);
        assertTrue(((TextView) screen.findViewById(R.id.text_tip)).getText().toString().contains("最少链接4个点"));

        draw(screen, 1, 2, 3, 6);
        // Same length as the previous drawing but through other points, so the confirmation fails:
        // the editor stays open and nothing is stored.
        draw(screen, 7, 8, 9, 6);
        assertFalse(screen.isFinishing());
        assertTrue(((TextView) screen.findViewById(R.id.text_tip)).getText().toString().contains("不一致"));
        assertNull(DeviceLockUtils.getDeviceLockPsw(context, "u1"));
    }

    @Test
    public void lockSwitchedOffInSettings() {
        // Stores a pattern first, so the settings screen opens with the lock on and the touch
        // turns it off.
        DeviceLockUtils.setDeviceLockPsw(context, "u1", "1236");
        GestureSettingActivity settings = Robolectric.buildActivity(GestureSettingActivity.class).setup().get();
        View lockSwitch = ((com.ixlaren.ui.my.view.MessageItemView) settings.findViewById(R.id.locked_device))
                .getRightCheckButton();
        long t = SystemClock.uptimeMillis();
        // A single ACTION_DOWN toggles the switch. Turning the lock off clears the lock flag but
        // keeps the stored pattern.
        lockSwitch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));

        assertFalse(DeviceLockUtils.deviceHadLocked(context, "u1"));
        assertEquals("1236", DeviceLockUtils.getDeviceLockPsw(context, "u1"));
    }
}
