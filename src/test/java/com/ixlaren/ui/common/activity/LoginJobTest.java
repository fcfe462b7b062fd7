/*
 * Drives the login screen under Robolectric against a ServerSession that is made before each test
 * and closed after it. Each test calls typeAndLogin to fill the two fields and tap login, then
 * reads the screen the tap started from the session. One test holds the thread pool busy on a
 * latch until after the tap and then releases it. Dialog checks read the dialog's shown text
 * through texts, which walks its view tree.
 */
package com.ixlaren.ui.common.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.app.util.thread.ThreadPoolUtils;
import com.ixlaren.business.ServerPeer;
import com.ixlaren.memobile.MainFragmentActivity;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.ServerSession;
import com.ixlaren.ui.message.fragment.MessageFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Login from the login screen against the IM server replacement: a user of the server reaches the
 * main screen with its tabs, also when its tap comes before the screen's worker has run; a wrong
 * password shows the server's error and stays on the login screen; the same user signing in
 * elsewhere brings the login screen back with its notice.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    /**
     * Made anew in setUp and closed in tearDown, so each test works with its own session.
     */
    private ServerSession session;

    @Before
    public void setUp() throws Exception {
        session = new ServerSession();
    }

    @After
    public void tearDown() {
        session.close();
    }

    /** Opens the login screen, types the user and password and taps the login button. */
    public static LoginActivity typeAndLogin(String name, String password) {
        // Public and static so SavedLoginTest can reuse it for its own login; it returns without
        // waiting for the server's answer.
        LoginActivity login = ServerSession.open(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((TextView) login.findViewById(R.id.edit_login_uername)).setText(name);
        ((TextView) login.findViewById(R.id.edit_login_password)).setText(password);
        // The tap only starts the login; callers learn its outcome from session.nextStarted or
        // session.await.
        login.findViewById(R.id.login).performClick();
        return login;
    }

    @Test
    public void userOfTheServerReachesMainScreenWithItsTabs() throws Exception {
        typeAndLogin("alice", "secret1");
        // Null here means no screen was started, which the next assertion reports.
        Intent next = session.nextStarted();
        assertNotNull("login started nothing", next);
        assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
        // Read from shared preferences with false as the default, so a missing "isLogined" key
        // counts as not logged in.
        assertTrue(SpUtils.getBoolean(session.app, "isLogined", false));

        // The main screen is built from the intent the login started, not from a fresh one.
        MainFragmentActivity main = session.openMain(next);
        LinearLayout tabs = main.findViewById(R.id.main_tab_bar);
        StringBuilder titles = new StringBuilder();
        // Each title is followed by '|', the last one included, so four tabs give "A|B|C|D|"; an
        // extra, missing or reordered tab changes the string.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.append(((TextView) tabs.getChildAt(i).findViewById(R.id.main_tab_title)).getText()).append('|');
        }
        assertEquals(main.getString(R.string.main_tab_message) + "|" + main.getString(R.string.main_tab_contacts) + "|"
                + main.getString(R.string.main_tab_app) + "|" + main.getString(R.string.main_tab_my) + "|", titles.toString());
        // The message tab is shown first; tapping another tab shows that one instead.
        MessageFragment messages = (MessageFragment) main.getSupportFragmentManager().findFragmentByTag("main_tab_0");
        // Tab fragments are tagged "main_tab_" plus their index, so index 0 is the first tab in
        // the bar.
        assertTrue(messages.isVisible());
        tabs.getChildAt(1).performClick();
        // Lets the tab switch's fragment work run before visibility is checked.
        ServerSession.idle();
        assertTrue(!messages.isVisible());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("main_tab_1").isVisible());
    }

    @Test
    public void loginTappedWhileTheWorkersAreBusyStillSignsIn() throws Exception {
        // The program's five workers are busy, so the login screen's clean-up runs after the tap.
        CountDownLatch tapped = new CountDownLatch(1);
        // Each of the five tasks blocks on the latch, so none ends before countDown below.
        for (int i = 0; i < 5; i++) {
            ThreadPoolUtils.execute(() -> {
                try {
                    tapped.await();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that await cleared before the task ends.
                    Thread.currentThread().interrupt();
                }
            });
        }
        typeAndLogin("alice", "secret1");
        // Released only after the tap, so pool work the login screen queued is still waiting
        // behind the blocked tasks when the tap runs.
        tapped.countDown();
        Intent next = session.nextStarted();
        assertNotNull("login started nothing", next);
        assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        LoginActivity login = typeAndLogin("alice", "not-her-password");
        // The static await polls the condition and returns whether it came true; the message shows
        // the latest dialog's text, or null if none, to explain a failure.
        assertTrue("no error shown: " + (ShadowDialog.getLatestDialog() == null ? null : texts(ShadowDialog.getLatestDialog())), session.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && texts(ShadowDialog.getLatestDialog()).contains("wrong")));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog), texts(dialog).contains("wrong account or password"));
        // No screen is started after the refused login.
        assertNull(session.nextStarted(10));
        assertTrue(!login.isFinishing());
    }

    @Test
    public void signingInElsewhereShowsTheLoginNotice() throws Exception {
        typeAndLogin("alice", "secret1");
        session.openMain(session.nextStarted());
        // A second client on the server's socket port, closed by try-with-resources when the test
        // ends.
        try (ServerPeer elsewhere = new ServerPeer(session.server.socketPort())) {
            // Logs in the same user that the app already signed in.
            elsewhere.login("alice", "secret1");
            // This await gets its value from the supplier, here the started intent, once
            // nextStarted(1) returns one.
            Intent next = ServerSession.await("a screen after the kick", () -> session.nextStarted(1));
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            // The notice is read from the latest dialog, so the login screen has to be opened
            // first.
            ServerSession.open(LoginActivity.class, next);
            Dialog notice = ShadowDialog.getLatestDialog();
            assertTrue(texts(notice), notice.isShowing() && texts(notice).contains(session.app.getString(R.string.kick_notice_content)));
        }
    }

    /** The shown texts of a dialog, one a line. */
    public static String texts(Dialog dialog) {
        StringBuilder out = new StringBuilder();
        // Starts at the window's decor view so every text in the dialog is reached.
        collect(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Returning here also skips the whole subtree, so text inside a hidden container is never
        // collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Buttons and edit fields are TextViews too, so their text is collected as well, in
            // depth-first order.
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            // Children are visited in index order, which fixes the line order of the result.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
