/*
 * Keeps a call from bob ringing and tests how the program acts when busy. An outgoing call to
 * carol through VoipService returns a VoipError with code 1 and the call-running message, and
 * starts no second call screen. A call from carol, on her own IM socket, is refused with the
 * receiving-busy tip. Last, the cut button on the ringing screen sends bob a refuse for his call
 * and finishes the screen.
 */
package com.ixlaren.memobile.voiplib;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.ixlaren.business.ServerPeer;
import com.ixlaren.memobile.NamedUser;
import com.ixlaren.memobile.R;
import com.ixlaren.memobile.mm.VoipMediaType;
import com.ixlaren.xrouter.launcher.XRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.ixlaren.memobile.voiplib.CallSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * While the program rings for bob's call, a call of its own gives the busy VoipError and carol's
 * call is refused as busy; then the program refuses bob's call.
 */
@RunWith(RobolectricTestRunner.class)
public class RefuseAndBusyJobTest {

    private static final NamedUser CAROL = new NamedUser("u3", "Carol");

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
    public void busyLineRefusesOthersAndRefuseClosesTheRingingScreen() throws Exception {
        s.bob.request("voip", signal("call", "call-bob", BOB, ALICE, BOB, ALICE));
        Activity screen = open(s.nextStarted());

        // Started while bob's call still rings, so the program already holds a call.
        VoipError busy = XRouter.get().navigation(VoipService.class)
                .startSingleCall(s.app, ALICE, CAROL, VoipMediaType.AUDIO);
        assertEquals(1, busy.getCode());
        assertEquals(s.app.getString(R.string.voiplib_tips_call_running), busy.getMessage());
        Intent started;
        // Reads every started intent queued so far. Intents with no component compare as null and
        // pass; only a call screen fails.
        while ((started = shadowOf(s.app).getNextStartedActivity()) != null) {
            assertNotEquals("no second call screen", MediaChatActivity.class.getName(),
                    started.getComponent() == null ? null : started.getComponent().getClassName());
        }

        // Carol's socket closes at the end of this block, before the ringing screen is used again.
        try (ServerPeer carol = new ServerPeer(s.im.socketPort())) {
            carol.login("carol", "secret3");
            carol.request("voip", signal("call", "call-carol", CAROL, ALICE, CAROL, ALICE));
            // The refusal comes with no action on alice's side; the ringing screen for bob stays
            // as it was.
            JSONObject refused = carol.next("voip").getJSONObject("data");
            assertEquals("refuse", refused.getString("action"));
            assertEquals("call-carol", refused.getString("callId"));
            assertEquals(s.app.getString(R.string.voiplib_tips_receiving_busy), refused.getString("tips"));
        }

        // On the ringing screen the cut button refuses the call; it does not hang up.
        screen.findViewById(R.id.mBtnCut).performClick();
        // Bob never got an accept, so his next voip push must be the refuse for his own call id.
        JSONObject refused = s.bob.next("voip").getJSONObject("data");
        assertEquals("refuse", refused.getString("action"));
        assertEquals("call-bob", refused.getString("callId"));
        await("the screen closed", screen::isFinishing);
    }
}
