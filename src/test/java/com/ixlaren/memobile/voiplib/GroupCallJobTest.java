/*
 * Drives a three-member group call. Bob's IM client sends a call signal that names the group as
 * its target and alice and carol as participants. The program opens its call screen, alice accepts
 * and enters the signalling room, and then bob's and carol's scripted peers join. Carol's answer
 * runs on a second thread while the test thread pumps the main looper, waiting for a group view
 * with three member tiles. Room membership and bob's notice about carol are then checked. Each
 * test builds a new CallSession in setUp and closes it in tearDown.
 */
package com.ixlaren.memobile.voiplib;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixlaren.memobile.NamedUser;
import com.ixlaren.memobile.R;
import com.ixlaren.memobile.voiplib.view.ChatView.MultiVideoChatView;
import com.ixlaren.memobile.voiplib.view.VideoMeetingChildView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

import cn.rongcloud.rtc.ScriptedPeer;

import static com.ixlaren.memobile.voiplib.CallSession.*;
import static org.junit.Assert.assertEquals;

/** Bob calls alice and carol in a group: all three join the room and each sees the others. */
@RunWith(RobolectricTestRunner.class)
public class GroupCallJobTest {

    /**
     * Carol exists only on the signalling side here: she never logs in on the IM server, and only
     * her id reaches the room.
     */
    private static final NamedUser CAROL = new NamedUser("u3", "Carol");
    /**
     * Used only as the call's target; its id never joins the room.
     */
    private static final NamedUser GROUP = new NamedUser("g1", "Team");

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
    public void threeMembersJoinAndSeeEachOther() throws Exception {
        // a group call names the group as its target and the members as its participants
        JSONObject call = signal("call", "call-g", BOB, GROUP, BOB, ALICE).fluentPut("voipType", "GROUP");
        // signal() filled participants with the target alone, here the group; this list replaces
        // it with the two callees, so bob as caller is not listed.
        JSONArray participants = new JSONArray();
        participants.add(new JSONObject(true).fluentPut("id", ALICE.getId()).fluentPut("name", ALICE.getName()));
        participants.add(new JSONObject(true).fluentPut("id", CAROL.getId()).fluentPut("name", CAROL.getName()));
        s.bob.request("voip", call.fluentPut("participants", participants));
        Activity screen = open(s.nextStarted());
        screen.findViewById(R.id.mBtnAccept).performClick();
        await("alice in the room", () -> s.rtc.members("call-g").contains("u1"));
        // Closing both peers here, in reverse order, happens even when an await inside fails,
        // before tearDown stops the servers.
        try (ScriptedPeer bobRtc = new ScriptedPeer("u2", s.rtc.getPort());
             ScriptedPeer carolRtc = new ScriptedPeer("u3", s.rtc.getPort())) {
            bobRtc.join(s.token("u2"), "call-g", 0);
            bobRtc.answerOffer("call-g");
            carolRtc.join(s.token("u3"), "call-g", 0);
            // alice, in the room before her, offers to carol (while the main looper runs)
            Thread carolAnswers = new Thread(() -> {
                try {
                    carolRtc.answerOffer("call-g");
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            carolAnswers.start();
            // The condition returns the view itself or null, so await hands back the ViewGroup;
            // any other first child of the content frame, or fewer tiles, keeps it polling.
            ViewGroup group = await("the group view", () -> {
                View content = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
                return content instanceof MultiVideoChatView && tiles(content) == 3 ? (ViewGroup) content : null;
            });
            // Waits at most 10 s and does not assert that the thread finished.
            carolAnswers.join(10000);

            assertEquals(3, tiles(group));
            // Compared as sets, so the order the server lists members in does not matter.
            assertEquals(new HashSet<>(Arrays.asList("u1", "u2", "u3")), new HashSet<>(s.rtc.members("call-g")));
            // bob, in the room before her, is told of carol
            assertEquals("u3", bobRtc.await(4, 1).getField((byte) -5).getString());
        }
    }

    /** The member tiles (one per member) under the view. */
    private static int tiles(View v) {
        // A tile counts as one and is not searched further; other views add up the counts of their
        // children, and a plain view with no children counts zero. Example: a frame holding a row
        // with two tiles and one more tile gives 2 + 1 = 3.
        if (v instanceof VideoMeetingChildView) {
            return 1;
        }
        int n = 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                n += tiles(((ViewGroup) v).getChildAt(i));
            }
        }
        return n;
    }
}
