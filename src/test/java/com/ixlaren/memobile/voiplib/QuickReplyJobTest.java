/*
 * Rings the program with a call from bob, opens the reply popup from the ringing screen and picks
 * its first preset text. Bob's IM client must then receive a chat message from alice that contains
 * that text, and a refuse signal for the call. The ringing screen must finish.
 */
package com.ixlaren.memobile.voiplib;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixlaren.memobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.ixlaren.memobile.voiplib.CallSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A ringing call from bob answered with a quick reply: bob gets the text as a chat message and the refusal. */
@RunWith(RobolectricTestRunner.class)
public class QuickReplyJobTest {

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
    public void quickReplyGoesAsTextAndRefuses() throws Exception {
        s.bob.request("voip", signal("call", "call-in", BOB, ALICE, BOB, ALICE));
        Activity screen = open(s.nextStarted());
        screen.findViewById(R.id.mBtnReply).performClick();

        // The popup is found as the latest one the application shows. The first child of its
        // content is taken to be the list of replies.
        PopupWindow popup = shadowOf(s.app).getLatestPopupWindow();
        ListView replies = (ListView) ((ViewGroup) popup.getContentView()).getChildAt(0);
        // The row is built from the adapter with no view to reuse, so its text can be read and the
        // same row clicked at position 0.
        View first = replies.getAdapter().getView(0, null, replies);
        String text = ((TextView) first.findViewById(R.id.mTv)).getText().toString();
        replies.performItemClick(first, 0, replies.getAdapter().getItemId(0));

        // The chat message is read first and the refuse signal after it. Each read takes the next
        // push of its type.
        JSONObject chat = s.bob.next("message").getJSONObject("data");
        assertEquals("u1", chat.getString("sourceId"));
        // Checked with contains, so the text may sit anywhere in the message body; on failure the
        // message prints the whole JSON.
        assertTrue(chat + " carries " + text, chat.toJSONString().contains(text));
        JSONObject refused = s.bob.next("voip").getJSONObject("data");
        assertEquals("refuse", refused.getString("action"));
        await("the screen closed", screen::isFinishing);
    }
}
