/*
 * Uses ServerSession, which provides the app and a local server and is closed by
 * try-with-resources. The test opens the login screen, types a mobile number, taps forgot password
 * and then opens whatever screen was started. It passes once the code-sent toast appears, the
 * server holds a captcha for the number and the resend button is disabled.
 */
package com.ixlaren.memobile.activity.login;

import android.content.Intent;
import android.widget.EditText;

import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.ServerSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/**
 * On a fresh install (nobody signed in yet) the login screen's "forgot password" opens the captcha
 * screen, whose code goes to the account server of the program's server settings and counts down.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordBeforeLoginTest {

    private static final String MOBILE = "13800000001";

    @Test
    public void forgotPasswordSendsTheCodeToTheSettingsAccountServer() throws Exception {
        // try-with-resources closes the session even when an assertion fails.
        try (ServerSession s = new ServerSession()) {
            LoginActivity login = ServerSession.open(LoginActivity.class, new Intent(s.app, LoginActivity.class));
            ((EditText) login.findViewById(R.id.et_login_account)).setText(MOBILE);
            login.findViewById(R.id.tv_login_forget_pwd).performClick();
            Intent next = s.nextStarted();
            assertNotNull("forgot password opened nothing", next);
            assertEquals(GetCaptchaActivity.class.getName(), next.getComponent().getClassName());

            GetCaptchaActivity captcha = ServerSession.open(GetCaptchaActivity.class, next);
            String sent = captcha.getString(R.string.has_send_validatecode);
            // Waits until the code-sent toast shows, since the code request completes
            // asynchronously.
            ServerSession.await("code sent", () -> sent.equals(ShadowToast.getTextOfLatestToast()));
            assertNotNull(s.server.captchaSentTo(MOBILE));
            // A disabled captcha button is the visible sign that the countdown is running.
            assertFalse(captcha.findViewById(R.id.tv_captcha).isEnabled());
        }
    }
}
