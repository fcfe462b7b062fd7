package com.ixlaren.ui.common.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlaren.memobile.MainFragmentActivity;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.ServerSession;
import com.ixlaren.ui.common.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Forgot password from the login screen against the IM server replacement: the code the server
 * "sent" to the user's phone and a new password; the user then logs in with the new one.
 */
@RunWith(RobolectricTestRunner.class)
public class GetBackPassWordJobTest {

    private static final String PHONE = "13800000002"; // bob of the server's seed
    private ServerSession session;

    @Before
    public void setUp() throws Exception {
        session = new ServerSession();
    }

    @After
    public void tearDown() {
        session.close();
    }

    @Test
    public void codeSentThenNewPasswordSetAndLoginWithIt() throws Exception {
        LoginActivity login = ServerSession.open(LoginActivity.class, new Intent(session.app, LoginActivity.class));
        login.findViewById(R.id.bt_forget_pwd).performClick();
        GetBackPassWordFragment[] screen = new GetBackPassWordFragment[1];
        assertTrue(session.await(() -> (screen[0] = (GetBackPassWordFragment) login.getSupportFragmentManager()
                .findFragmentByTag(GetBackPassWordFragment.class.getName())) != null && screen[0].isResumed()));
        View v = screen[0].getView();
        ((EditText) v.findViewById(R.id.edit_phone_mail_id)).setText(PHONE);
        v.findViewById(R.id.bt_getcode).performClick();
        // The server keeps the code before the app hears its answer; the user types it once the
        // app says it was sent (a tap before that answer is taken as the next step's).
        String sent = session.app.getString(R.string.has_send_validatecode);
        assertTrue("no code sent", session.await(() -> session.server.captchaSentTo(PHONE) != null
                && sent.equals(ShadowToast.getTextOfLatestToast())));

        ((EditText) v.findViewById(R.id.et_validate_code)).setText(session.server.captchaSentTo(PHONE));
        ((EditText) v.findViewById(R.id.edit_password_new)).setText("newpass8");
        v.findViewById(R.id.bt_next_getback).performClick();
        // On the server's yes the screen closes, back to the login screen.
        assertTrue("the new password was not taken", session.await(() -> !screen[0].isAdded()));

        ((TextView) login.findViewById(R.id.edit_login_uername)).setText(PHONE);
        ((TextView) login.findViewById(R.id.edit_login_password)).setText("newpass8");
        login.findViewById(R.id.login).performClick();
        Intent next = session.nextStarted();
        assertNotNull("login with the new password opened nothing", next);
        assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
    }
}
