/*
 * Accepts an audio call from bob through CallSession, then tests two in-call buttons. Mute is
 * checked by the signalling message that bob's scripted peer receives. Hands-free is checked
 * through the AudioManager's speakerphone state.
 */
package com.ixlaren.memobile.voiplib;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import com.ixlaren.memobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.rongcloud.rtc.ScriptedPeer;
import cn.rongcloud.rtc.engine.binstack.protocol.message.BinMessage;

import static com.ixlaren.memobile.voiplib.CallSession.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** In a call with bob: the microphone muted (bob is told) and the speaker switched on. */
@RunWith(RobolectricTestRunner.class)
public class InCallControlsJobTest {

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
    public void muteTellsThePeerAndHandsFreeTurnsTheSpeakerOn() throws Exception {
        // Closing the InCall closes bob's peer before tearDown stops the servers.
        try (CallSession.InCall call = s.acceptCallFromBob("call-in", false)) {
            Activity screen = call.screen;
            ScriptedPeer bobRtc = call.bobRtc;
            screen.findViewById(R.id.mBtnMute).performClick();
            BinMessage talk;
            // Bob may receive several messages of this kind before the one the mute causes. The
            // loop skips any whose two fields differ from 2 and 0, and the peer's await ends the
            // test if no match arrives.
            do {
                talk = bobRtc.await(4, 7);
            } while (talk.getField((byte) 10).getLong() != 2L || talk.getField((byte) 22).getLong() != 0L);
            assertTrue("u1".equals(talk.getField((byte) -5).getString()));

            AudioManager audio = (AudioManager) s.app.getSystemService(Context.AUDIO_SERVICE);
            // The speaker must be off before the click, so the next assertion proves that the
            // button turned it on.
            assertFalse(audio.isSpeakerphoneOn());
            screen.findViewById(R.id.mBtnHandsFree).performClick();
            assertTrue(audio.isSpeakerphoneOn());
        }
    }
}
