/*
 * Starts an outgoing audio call through the routed VoipService and follows it to the end. The
 * calling screen opens, alice enters the signalling room, and bob's IM client receives the call
 * signal. Bob answers with accept, joins the room with his scripted peer and then sends hangup.
 * After that the screen closes and alice leaves the room. Bob's signals keep alice as source and
 * bob as target, because alice placed the call.
 */
package com.ixlaren.memobile.voiplib;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.ixlaren.memobile.R;
import com.ixlaren.memobile.mm.VoipMediaType;
import com.ixlaren.xrouter.launcher.XRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import cn.rongcloud.rtc.ScriptedPeer;

import static com.ixlaren.memobile.voiplib.CallSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The program calls bob: the call goes out over its IM connection, bob accepts, joins and hangs up. */
@RunWith(RobolectricTestRunner.class)
public class PlaceCallJobTest {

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
    public void placedCallRingsThePeerWhoAcceptsJoinsAndHangsUp() throws Exception {
        VoipError error = XRouter.get().navigation(VoipService.class)
                .startSingleCall(s.app, ALICE, BOB, VoipMediaType.AUDIO);
        // The call must start without an error before any screen is expected; the busy case
        // returns a code that is not zero.
        assertEquals(0, error.getCode());
        Activity screen = open(s.nextStarted());
        // Before bob answers, the calling view shows only the cancel button.
        assertNotNull(shown(screen, R.id.mBtnCancel));

        // The program makes up the call id; until bob's signal is read, the test knows it only
        // from the screen's intent extra.
        await("alice in the room", () -> s.rtc.members(callId(screen)).contains("u1"));
        // The signal sent to bob must be a call, addressed to bob alone through its "to" list.
        JSONObject ringing = s.bob.next("voip").getJSONObject("data");
        assertEquals("call", ringing.getString("action"));
        String callId = ringing.getString("callId");
        assertEquals(Arrays.asList("u2"), ringing.getJSONArray("to").toJavaList(String.class));

        // Bob is the sender and alice the recipient, while source and target stay as alice placed
        // the call.
        s.bob.request("voip", signal("accept", callId, ALICE, BOB, BOB, ALICE));
        try (ScriptedPeer bobRtc = new ScriptedPeer("u2", s.rtc.getPort())) {
            bobRtc.join(s.token("u2"), callId, 0);
            bobRtc.answerOffer(callId);
            // both in the call: the call view with its microphone button replaces the calling view
            await("the call screen", () -> shown(screen, R.id.mBtnMute));

            s.bob.request("voip", signal("hangup", callId, ALICE, BOB, BOB, ALICE));
            // The screen must close first; the room leave is waited for after it.
            await("the screen closed", screen::isFinishing);
            await("alice left the room", () -> !s.rtc.members(callId).contains("u1"));
        }
    }
}
