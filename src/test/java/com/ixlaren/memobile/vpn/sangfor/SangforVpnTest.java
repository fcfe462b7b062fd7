/*
 * Tests the Sangfor VPN connect with two cases. In the first, a system property names the phone
 * used for the SMS step, and connect shows the SMS code dialog. The test reads back the code the
 * auth manager sent. A prefixed code keeps the dialog open with an error toast and no response.
 * The exact code closes the dialog, gives one response and connects, and then the test
 * disconnects. In the second case a blank account fails through the listener's failure callback.
 */
package com.ixlaren.memobile.vpn.sangfor;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.ixlaren.api.ActionListener;
import com.ixlaren.memobile.R;
import com.ixlaren.memobile.base.ActivityManager;
import com.ixlaren.memobile.vpn.bean.VpnRequest;
import com.ixlaren.memobile.vpn.bean.VpnResponse;
import com.sangfor.ssl.SangforAuthManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The VPN connect: a password login that the gateway answers with an SMS step shows the SMS code
 * dialog over the current activity; a wrong code keeps the dialog open, the code the gateway sent
 * connects the VPN.
 */
@RunWith(RobolectricTestRunner.class)
public class SangforVpnTest {

    /**
     * The phone number set as a system property and used to read the sent SMS code back.
     */
    private static final String PHONE = "13812345678";

    /**
     * Keeps every callback in order, so the tests can count responses and failures; the lists are
     * read only after the main looper has been idled.
     */
    private static class Recorder implements ActionListener<VpnResponse> {
        final List<VpnResponse> responses = new ArrayList<>();
        final List<Throwable> errors = new ArrayList<>();

        @Override
        public void onResponse(VpnResponse response) {
            responses.add(response);
        }

        @Override
        public void onFailure(Throwable error) {
            errors.add(error);
        }
    }

    /**
     * The activity stack is a process-wide singleton bound to the first application; each test
     * has a new application, so it is bound again to this one as the program's start does.
     */
    @Before
    public void setUp() throws Exception {
        // The private static field is cleared through reflection, so that init builds a new
        // instance for this test's application.
        java.lang.reflect.Field instance = ActivityManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ActivityManager.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Cleared even when the test fails, so the other test, which sets no phone, does not see
        // this one.
        System.clearProperty("sangfor.sms.phone");
    }

    @Test
    public void connectAsksForTheSmsCodeAndConnectsWithIt() {
        System.setProperty("sangfor.sms.phone", PHONE);
        // An activity is set up first, because the dialog is shown over the current activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SangforVpn vpn = new SangforVpn();
        Recorder recorder = new Recorder();

        vpn.connect(new VpnRequest("https://127.0.0.1", 70000, "zhang", "secret"), recorder);
        // Runs the work posted to the main looper, so the dialog is showing before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        EditText code = dialog.findViewById(R.id.et_input_sms_code);

        // The prefix makes the code differ from the one sent, while the field is not left empty.
        code.setText("x" + SangforAuthManager.getInstance().smsCodeSentTo(PHONE));
        dialog.findViewById(R.id.bt_validate_and_request).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        // A wrong code leaves the login pending: no response, no error and no connection.
        assertEquals("短信验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(recorder.responses.isEmpty());
        assertFalse(vpn.isConnected());

        // The same field and dialog are reused; the second try needs no new connect call.
        code.setText(SangforAuthManager.getInstance().smsCodeSentTo(PHONE));
        dialog.findViewById(R.id.bt_validate_and_request).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, recorder.responses.size());
        assertTrue(recorder.errors.isEmpty());
        assertTrue(vpn.isConnected());
        // Disconnecting also needs the looper idled before the state drops.
        vpn.disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(vpn.isConnected());
        activity.finish();
    }

    @Test
    public void aMissingAccountFailsWithoutLogin() {
        // An activity exists as in the first test, but no phone property is set.
        Robolectric.buildActivity(Activity.class).setup();
        Recorder recorder = new Recorder();

        // The account is a single space. The failure is checked with no looper idle, so it must
        // come back during connect itself.
        new SangforVpn().connect(new VpnRequest("127.0.0.1", 443, " ", "secret"), recorder);

        assertEquals(1, recorder.errors.size());
        // The message is also the assertion text, so a failure shows what the error said.
        assertTrue(recorder.errors.get(0).getMessage(), recorder.errors.get(0).getMessage().contains("账号"));
    }
}
