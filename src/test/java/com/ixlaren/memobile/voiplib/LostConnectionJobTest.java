/*
 * Tests how the program ends a call when the signalling server drops its socket. After CallSession
 * has set up an accepted call with bob, the server cuts alice's connection. The test then waits
 * for the call screen to finish, and checks the error toast, that the VOIP client is no longer
 * running, and that bob's peer is told alice left.
 */
package com.ixlaren.memobile.voiplib;

import android.app.Activity;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.voiplib.engine.VoipClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.ixlaren.memobile.voiplib.CallSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** In a call the signalling server loses the program's socket: the call ends with its error. */
@RunWith(RobolectricTestRunner.class)
public class LostConnectionJobTest {

    private CallSession s;

    @Before
    public void setUp() throws Exception {
        s = new CallSession();
    }

    @After
    public void tearDown() throws Exception {
        s.close();
    }

    @Test
    public void droppedSocketEndsTheCallWithItsError() throws Exception {
        try (CallSession.InCall call = s.acceptCallFromBob("call-lost", false)) {
            Activity screen = call.screen;
            s.rtc.dropConnection("u1");
            // The method reference gives a Boolean, so await keeps pumping the main looper while
            // it is false, for at most 20 s.
            await("the screen closed", screen::isFinishing);
            // Only the latest toast is read, so any toast shown after the error one would fail
            // this check.
            assertEquals(screen.getString(R.string.voiplib_call_error), ShadowToast.getTextOfLatestToast());
            assertFalse("the call is over", VoipClient.INSTANCE.isVoipRunning());
            // the server counts the lost socket as alice leaving: bob is told
            assertEquals("u1", call.bobRtc.await(4, 2).getField((byte) -5).getString());
        }
    }
}
