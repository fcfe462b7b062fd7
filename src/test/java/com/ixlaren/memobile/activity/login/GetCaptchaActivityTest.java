/*
 * Starts an ImServer from a seed file and points the JimContext "user.appUrl" attribute at its
 * listen port, so the captcha screen's request goes there. The test opens the screen with mobile,
 * nation code and captcha action extras, then polls for the code-sent toast. It reads back the
 * captcha the server sent, types it, taps verify and parses the result intent with the activity's
 * own parser.
 */
package com.ixlaren.memobile.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ixlaren.InternalJim;
import com.ixlaren.context.JimContext;
import com.ixlaren.memobile.R;
import com.ixlaren.memobile.view.input.PasswordInputView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;

import imserver.ImServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The captcha screen asks the CA server for a captcha as it opens (the resend button counting
 * down), and hands the captcha the user types back to its caller.
 */
@RunWith(RobolectricTestRunner.class)
public class GetCaptchaActivityTest {

    private static final String MOBILE = "13800000001";

    private ImServer server;

    @Before
    public void setUp() throws Exception {
        // The ports are passed as 0; listPort() then gives the one the app is told to use.
        server = ImServer.start(Paths.get("stubs/server/imserver/seed.json"), 0, 0, 0);
        InternalJim.getInstance().getInstance(JimContext.class)
                .setAttribute("user.appUrl", "http://127.0.0.1:" + server.listPort());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void captchaIsSentAndTheTypedOneGoesBack() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetCaptchaActivity.class)
                .putExtra("mobile", MOBILE).putExtra("nationCode", "86")
                .putExtra("captchaAction", "forgot_password");
        GetCaptchaActivity activity = Robolectric.buildActivity(GetCaptchaActivity.class, intent).setup().get();
        String sent = activity.getString(R.string.has_send_validatecode);
        // Polls up to 100 rounds of 50 ms, about 5 s, for the toast, because the captcha request
        // completes off the main looper.
        for (int i = 0; i < 100 && !sent.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(sent, ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.tv_captcha).isEnabled());
        // The server records the captcha per mobile number; a non-null value shows the request
        // reached it.
        String captcha = server.captchaSentTo(MOBILE);
        assertNotNull(captcha);

        ((PasswordInputView) activity.findViewById(R.id.pwiv)).setText(captcha);
        ((TextView) activity.findViewById(R.id.tv_verify_and_login)).performClick();
        // A single idle is enough for the click's work here; the result must carry the typed
        // captcha and also the mobile from the start intent.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        GetCaptchaActivity.CaptchaResult result = GetCaptchaActivity.parseCaptchaResult(shadowOf(activity).getResultIntent());
        assertEquals(captcha, result.captcha);
        assertEquals(MOBILE, result.mobile);
    }
}
