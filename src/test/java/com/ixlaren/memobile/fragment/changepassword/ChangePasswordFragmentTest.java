/*
 * Checks ChangePasswordFragment twice: its local checks on the new password, and a full change
 * against a JimServer. open attaches a fresh fragment to a new host activity. submit types into
 * the first two EditTexts under mLayout and taps the top bar's "complete" text. The server test
 * connects and logs in as alice, then saves the login info the app keeps. It waits for the success
 * toast and reads the request the server got.
 */
package com.ixlaren.memobile.fragment.changepassword;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import android.os.Looper;

import com.ixlaren.InternalJim;
import com.ixlaren.addressBook.service.UserService;
import com.ixlaren.api.support.PlainActionFuture;
import com.ixlaren.memobile.R;
import com.ixlaren.mmbusinesslogiclayer.DeviceInfoImpl;
import com.ixlaren.mmbusinesslogiclayer.db.DbContext;
import com.ixlaren.settings.Settings;
import com.ixlaren.transport.TransportService;
import com.ixlaren.util.SocketMessageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jimserver.JimServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The change-password screen refuses a new password that is empty or differs from its
 * confirmation, before anything goes to the server; a good one goes to the IM server with the
 * password the login saved as the old one.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordFragmentTest {

    /**
     * Replaced by every open, and used for string lookups in the tests.
     */
    private FragmentActivity host;

    private View open() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChangePasswordFragment fragment = new ChangePasswordFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    /**
     * Walks the view tree depth first and collects every view of the given type, the root
     * included.
     */
    private static void collect(View view, Class<?> type, List<View> out) {
        if (type.isInstance(view)) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    /**
     * The first EditText found is the new password and the second is its confirmation. Any
     * TextView in the top bar whose text equals the complete string is clicked.
     */
    private void submit(View root, String password, String confirm) {
        List<View> edits = new ArrayList<>();
        collect(root.findViewById(R.id.mLayout), EditText.class, edits);
        ((EditText) edits.get(0)).setText(password);
        ((EditText) edits.get(1)).setText(confirm);
        List<View> texts = new ArrayList<>();
        collect(root.findViewById(R.id.mTopBar), TextView.class, texts);
        for (View t : texts) {
            if (host.getString(R.string.complete).contentEquals(((TextView) t).getText())) {
                t.performClick();
            }
        }
    }

    @Test
    public void mismatchedOrEmptyPasswordIsRefused() {
        View root = open();

        // Passwords that differ by one character are refused with change_pwd_error.
        submit(root, "abc12345", "abc12346");
        assertEquals(host.getString(R.string.change_pwd_error), ShadowToast.getTextOfLatestToast());

        // Empty fields give pwd_format_is_error, and a five-character password gives
        // password_length_is_short.
        submit(root, "", "");
        assertEquals(host.getString(R.string.pwd_format_is_error), ShadowToast.getTextOfLatestToast());

        submit(root, "abc12", "abc12");
        assertEquals(host.getString(R.string.password_length_is_short), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGoodPasswordIsChangedOnTheServerWithTheSavedOneAsTheOld() throws Exception {
        // The server knows u1 as alice with password secret1, the password later sent as the old
        // one.
        JimServer server = JimServer.start(0);
        server.addUser("u1", "alice", "secret1", "Alice");
        // The transport is told the server's TCP port, so connect reaches this server.
        InternalJim jim = InternalJim.initialize(Settings.builder().put(TransportService.TCP_PORT, server.port())
                .driveInfo(new DeviceInfoImpl()).build());
        try {
            DbContext.open(RuntimeEnvironment.getApplication(), "change-password.db");
            jim.getInstance(TransportService.class).connect();
            PlainActionFuture<com.ixlaren.addressBook.model.User> login = PlainActionFuture.newFuture();
            jim.getInstance(UserService.class).login("alice", "secret1", login);
            // Waits up to five seconds for the login before the screen opens.
            login.actionGet(5, TimeUnit.SECONDS);
            // what the app's login keeps of the account
            SocketMessageUtil.saveLoginInfo(RuntimeEnvironment.getApplication(), "alice", "secret1", "u1");

            View root = open();
            submit(root, "newSecret9", "newSecret9");
            String done = host.getString(R.string.change_pwd_success);
            // Waits up to 100 times 50 ms for the success toast, idling the main looper so the
            // answer's callback runs.
            for (int i = 0; i < 100 && !done.equals(ShadowToast.getTextOfLatestToast()); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertEquals(done, ShadowToast.getTextOfLatestToast());
            assertNotNull(server.lastRequest("password"));
            // The old password is secret1, the one saved by saveLoginInfo, and the new one is what
            // was typed.
            assertEquals("secret1", server.lastRequest("password").getAsJsonObject("data").get("oldPassword").getAsString());
            assertEquals("newSecret9", server.lastRequest("password").getAsJsonObject("data").get("newPassword").getAsString());
        } finally {
            // Disconnects first, then closes the database and stops the server, even when an
            // assertion failed.
            jim.getInstance(TransportService.class).disconnect();
            DbContext.close();
            server.stop();
        }
    }
}
