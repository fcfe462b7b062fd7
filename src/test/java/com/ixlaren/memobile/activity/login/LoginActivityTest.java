/*
 * Runs one scenario against a JimServer holding a single user. The login screen is opened with a
 * dialog-message extra, then tried with a wrong password and then the right one. waitFor polls the
 * main looper until a condition holds, because the login reply arrives over TCP. The try/finally
 * disconnects the transport, closes the database and stops the server even when an assertion
 * fails.
 */
package com.ixlaren.memobile.activity.login;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.ixlaren.InternalJim;
import com.ixlaren.memobile.MainFragmentActivity;
import com.ixlaren.memobile.R;
import com.ixlaren.mmbusinesslogiclayer.DeviceInfoImpl;
import com.ixlaren.mmbusinesslogiclayer.LoginRecords;
import com.ixlaren.mmbusinesslogiclayer.db.DbContext;
import com.ixlaren.settings.Settings;
import com.ixlaren.transport.TransportService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import jimserver.JimServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login screen sends the typed account and password to the IM server: a wrong password is
 * refused with a message and the screen stays; the right one is kept as the device's login record
 * and opens the main screen. The message the screen is opened with (e.g. why the user was sent
 * back to login) is shown first.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Polls up to 100 rounds of 50 ms, about 5 s. It returns quietly on timeout, so each call is
     * followed by an assertion that reports the failure.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void wrongPasswordIsRefusedAndTheRightOneOpensTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JimServer server = JimServer.start(0);
        // The user id is "u1" and the login id is "alice": the test types the login id, while the
        // saved record is looked up by user id.
        server.addUser("u1", "alice", "secret1", "Alice");
        InternalJim jim = InternalJim.initialize(Settings.builder().put(TransportService.TCP_PORT, server.port())
                .driveInfo(new DeviceInfoImpl()).build());
        try {
            DbContext.open(app, "memobile-login.db");
            final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
                    new Intent(app, LoginActivity.class).putExtra(LoginActivity.SHOW_DIALOG_MSG, "signed in elsewhere")).setup().get();
            // The SHOW_DIALOG_MSG extra is shown as the latest alert dialog right after setup; the
            // dialog is dismissed before the fields are filled.
            assertEquals("signed in elsewhere", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            Button login = activity.findViewById(R.id.btn_login);
            EditText account = activity.findViewById(R.id.et_login_account);
            EditText password = activity.findViewById(R.id.et_login_password);
            // With both fields empty the login button is disabled; it is enabled once the account
            // and password hold text.
            assertFalse(login.isEnabled());

            account.setText("alice");
            password.setText("wrong");
            assertTrue(login.isEnabled());
            login.performClick();
            final String refused = activity.getString(R.string.login_err);
            // Only the prefix of the toast is compared with login_err, so any text after it does
            // not matter.
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(refused));
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith(refused));
            // The server received the typed password unchanged, so the refusal came back from the
            // server.
            assertEquals("wrong", server.lastRequest("login").getAsJsonObject("data").get("password").getAsString());
            // peek does not consume the intent; here it must be null because the refused login
            // started nothing.
            assertNull(shadowOf(activity).peekNextStartedActivity());
            assertFalse(activity.isFinishing());

            password.setText("secret1");
            login.performClick();
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertNotNull(next);
            assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(activity.isFinishing());
            // After a successful login the password is stored in LoginRecords under user id u1.
            assertEquals("secret1", LoginRecords.get().getPassword("u1"));
            assertEquals("alice", server.lastRequest("login").getAsJsonObject("data").get("loginId").getAsString());
        } finally {
            jim.getInstance(TransportService.class).disconnect();
            DbContext.close();
            server.stop();
        }
    }
}
