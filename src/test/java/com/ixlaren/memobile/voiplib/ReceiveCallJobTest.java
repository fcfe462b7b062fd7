/*
 * Sends an incoming audio call from bob over the IM server and follows alice's side of the call.
 * The ringing screen shows its accept button, and bob receives the accept signal. Alice enters the
 * signalling room, and bob's scripted peer joins and answers. Then the call view appears, and
 * alice hangs up: bob gets hangup, she leaves the room and the screen finishes.
 */
package com.ixlaren.memobile.voiplib;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.ixlaren.memobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.rongcloud.rtc.ScriptedPeer;

import static com.ixlaren.memobile.voiplib.CallSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A call from bob reaches the program over its IM connection: it rings, is accepted, joins and is hung up. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveCallJobTest {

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
    public void incomingCallRingsIsAcceptedJoinsAndHangsUp() throws Exception {
        JSONObject call = signal("call", "call-in", BOB, ALICE, BOB, ALICE);
        // The IM server must answer the request with code "0000" before the program is expected to
        // show anything.
        assertEquals("0000", s.bob.request("voip", call).getString("code"));

        Activity screen = open(s.nextStarted());
        View accept = screen.findViewById(R.id.mBtnAccept);
        // Checked with no wait, since open has already set up the screen and answered its
        // permission request.
        assertTrue("the callee's screen rings", accept != null && accept.isShown());

        accept.performClick();
        // The accept signal reaches bob before alice's join is waited for; bob's peer joins only
        // after alice is in the room.
        JSONObject accepted = s.bob.next("voip").getJSONObject("data");
        assertEquals("accept", accepted.getString("action"));
        assertEquals("call-in", accepted.getString("callId"));
        await("alice in the room", () -> s.rtc.members("call-in").contains("u1"));

        try (ScriptedPeer bobRtc = new ScriptedPeer("u2", s.rtc.getPort())) {
            bobRtc.join(s.token("u2"), "call-in", 0);
            bobRtc.answerOffer("call-in");
            // both in the call: the call view with its microphone button replaces the ringing view
            await("the call screen", () -> shown(screen, R.id.mBtnMute));
            // In the call view the cancel button hangs up the call.
            screen.findViewById(R.id.mBtnCancel).performClick();
            JSONObject hungUp = s.bob.next("voip").getJSONObject("data");
            assertEquals("hangup", hungUp.getString("action"));
            // The room leave is waited for before the screen finishes; both waits pump the main
            // looper.
            await("alice left the room", () -> !s.rtc.members("call-in").contains("u1"));
            await("the screen closed", screen::isFinishing);
        }
    }
}
