/*
 * Each test starts from one real login made in loginOnce, with any gesture password cleared before
 * and after it and the client socket closed, so later starts rely on what the login saved.
 * secondStart imitates a new launch: it empties the queue of started screens, opens the welcome
 * screen with the launcher intent and returns what that screen started. Gesture tests draw
 * patterns with draw, which sends touch events to the lock view at the centres of its numbered
 * points. The logout test uses the main screen of that first login.
 */
package com.ixlaren.ui.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.coreutillib.mina.MinaClientRuntime;
import com.android.miracle.gesturelock.widget.GestureContentView;
import com.android.miracle.gesturelock.widget.GesturePoint;
import com.ixlaren.business.ServerPeer;
import com.ixlaren.memobile.MainFragmentActivity;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.ServerSession;
import com.ixlaren.ui.my.activity.GestureEditActivity;
import com.ixlaren.util.DeviceLockUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A second start after a login: straight to the main screen, which goes online with the saved login
 * (another user's message arrives); through the gesture lock when one is set (a wrong pattern is
 * refused, the right one opens the main screen); back to the login screen after a logout.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedLoginTest {

    private ServerSession session;
    /** The main screen's intent of the login in loginOnce. */
    private Intent loggedIn;

    @Before
    public void loginOnce() throws Exception {
        session = new ServerSession();
        // Without this, a pattern left by an earlier test would send the second start to the
        // gesture check.
        DeviceLockUtils.clearPsw();
        // Reuses the login helper of LoginJobTest; its started intent is read on the next line.
        LoginJobTest.typeAndLogin("alice", "secret1");
        loggedIn = session.nextStarted();
        assertNotNull(loggedIn);
        assertEquals(MainFragmentActivity.class.getName(), loggedIn.getComponent().getClassName());
        // The connection of the first login is closed, so a main screen opened later has to go
        // online again by itself.
        MinaClientRuntime.closeSocket();
    }

    @After
    public void tearDown() {
        DeviceLockUtils.clearPsw();
        session.close();
    }

    private Intent secondStart() throws InterruptedException {
        // The same intent a device launcher sends for this package.
        Intent launch = session.app.getPackageManager().getLaunchIntentForPackage(session.app.getPackageName());
        // The empty loop drains every queued start; otherwise nextStarted could return the main
        // screen intent from loginOnce rather than what the welcome screen starts.
        while (shadowOf(session.app).getNextStartedActivity() != null) {
            // screens started before this start are left behind
        }
        ServerSession.open(WelComeActivity.class, launch);
        Intent next = session.nextStarted();
        assertNotNull("the start opened nothing", next);
        return next;
    }

    @Test
    public void savedLoginGoesStraightToTheMainScreen() throws Exception {
        assertEquals(MainFragmentActivity.class.getName(), secondStart().getComponent().getClassName());
    }

    @Test
    public void savedLoginGoesOnlineAndReceivesAnotherUsersMessage() throws Exception {
        MainFragmentActivity main = session.openMain(secondStart());
        // Bob is a second client on the same server, closed once his message is sent.
        try (ServerPeer bob = new ServerPeer(session.server.socketPort())) {
            bob.login("bob", "secret2");
            bob.request("message", new JSONObject().fluentPut("type", "user").fluentPut("targetId", "u1")
                    .fluentPut("msgType", 2).fluentPut("message", new JSONObject().fluentPut("txt", "hi again")));
        }
        View tab = main.getSupportFragmentManager().findFragmentByTag("main_tab_0").getView();
        // Passes only once the message tab's view shows the text, that is, once the saved login's
        // connection has received it.
        ServerSession.await("Bob's message on the message tab", () -> ServerSession.text(tab, "hi again"));
    }

    @Test
    public void gestureLockSetThenUnlockedOpensTheMainScreen() throws Exception {
        Intent edit = new Intent(session.app, GestureEditActivity.class).putExtra("replace", 1);
        GestureEditActivity editor = ServerSession.open(GestureEditActivity.class, edit);
        // The same pattern is drawn twice; only after both does the editor finish.
        draw(editor, 1, 2, 3, 6);
        draw(editor, 1, 2, 3, 6);
        assertTrue(editor.isFinishing());

        Intent next = secondStart();
        // With a pattern set, the second start goes to the gesture check instead of the main
        // screen.
        assertEquals(GestureVerifyActivity.class.getName(), next.getComponent().getClassName());
        GestureVerifyActivity verify = ServerSession.open(GestureVerifyActivity.class, next);
        // 7, 8, 9, 6 differs from the set pattern 1, 2, 3, 6, so the tip shows the error and
        // nothing starts.
        draw(verify, 7, 8, 9, 6);
        assertEquals("密码错误", ((TextView) verify.findViewById(R.id.text_tip)).getText().toString());
        assertNull(session.nextStarted(10));

        // The set pattern on the same screen then opens the main screen.
        draw(verify, 1, 2, 3, 6);
        next = session.nextStarted();
        assertNotNull(next);
        assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void afterLogoutTheStartShowsTheLoginScreen() throws Exception {
        // The main screen of that login (a saved login's main screen would be going online meanwhile).
        MainFragmentActivity main = session.openMain(loggedIn);
        MainFragmentActivity.exitApp(main, true);
        Intent next = session.nextStarted();
        // The logout leads to the login screen.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        ServerSession.open(LoginActivity.class, next);

        // The later start goes to the login screen too, so the logout removed the saved login.
        assertEquals(LoginActivity.class.getName(), secondStart().getComponent().getClassName());
    }

    /** Draws through the numbered points (1..9, row by row) with one finger. */
    static void draw(Activity screen, int... nums) {
        ViewGroup container = screen.findViewById(R.id.gesture_container);
        // The lock view is the container's first child, and its own first child is the view that
        // takes the touches.
        GestureContentView content = (GestureContentView) container.getChildAt(0);
        View line = content.getChildAt(0);
        List<GesturePoint> points = content.getPoints();
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < nums.length; i++) {
            // Points are numbered 1 to 9 row by row and stored from index 0, so 1, 2, 3, 6 is the
            // top row left to right and then the right end of the middle row.
            GesturePoint p = points.get(nums[i] - 1);
            // The first point presses down and the rest move, each event one millisecond after the
            // one before.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            line.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, p.getCenterX(), p.getCenterY(), 0));
        }
        // Lifting at the last point ends the gesture, which makes the screen check it.
        GesturePoint last = points.get(nums[nums.length - 1] - 1);
        line.dispatchTouchEvent(MotionEvent.obtain(t, t + nums.length, MotionEvent.ACTION_UP,
                last.getCenterX(), last.getCenterY(), 0));
        // Several idle rounds let the work the gesture posted run, including any screen it starts.
        for (int i = 0; i < 15; i++) {
            ServerSession.idle();
        }
    }
}
