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

import cn.rongcloud.rtc.ScriptedPeer;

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
        s.bob.request("voip", signal("call", "call-lost", BOB, ALICE, BOB, ALICE));
        Activity screen = open(s.nextStarted());
        screen.findViewById(R.id.mBtnAccept).performClick();
        await("alice in the room", () -> s.rtc.members("call-lost").contains("u1"));
        try (ScriptedPeer bobRtc = new ScriptedPeer("u2", s.rtc.getPort())) {
            bobRtc.join(s.token("u2"), "call-lost", 0);
            bobRtc.answerOffer("call-lost");
            await("the call screen", () -> shown(screen, R.id.mBtnMute));

            s.rtc.dropConnection("u1");
            await("the screen closed", screen::isFinishing);
            assertEquals(screen.getString(R.string.voiplib_call_error), ShadowToast.getTextOfLatestToast());
            assertFalse("the call is over", VoipClient.INSTANCE.isVoipRunning());
            // the server counts the lost socket as alice leaving: bob is told
            assertEquals("u1", bobRtc.await(4, 2).getField((byte) -5).getString());
        }
    }
}
