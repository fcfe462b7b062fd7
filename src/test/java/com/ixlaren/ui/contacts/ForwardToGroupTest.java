/*
 * Drives the client, signed in as Alice, through forwarding a sent one-to-one text to a group,
 * with a second connection as Bob seeing what the server pushes. Bob first creates the group
 * through his own request. Alice then opens a chat from his card, sends the text, forwards it from
 * the message's long-press menu and picks the group from the contacts' groups. The test ends when
 * Bob's connection gets the forwarded message, which must carry the group's id and the same text.
 */
package com.ixlaren.ui.contacts;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.ixlaren.business.ServerPeer;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.chat.activity.ChatAct;
import com.ixlaren.ui.common.ServerSession;
import com.ixlaren.util.ClientConfigInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Forwarding: a text in a one-to-one chat is forwarded from its menu to a group picked in the
 * contacts' group list, and the group's members get it.
 */
@RunWith(RobolectricTestRunner.class)
public class ForwardToGroupTest {

    @Test
    public void textForwardedToAGroup() throws Exception {
        try (final ServerSession s = ServerSession.as("alice", "secret1");
             ServerPeer bob = new ServerPeer(s.server.socketPort())) {
            bob.login("bob", "secret2");
            // The group id is read back from the createGroup answer so that the forwarded message
            // can be matched to it at the end.
            String groupId = bob.request("createGroup", new JSONObject().fluentPut("name", "Team")
                    .fluentPut("fixed", true).fluentPut("userIds", "u1,u3")).getJSONObject("data").getString("groupId");

            // A chat with Bob from his card, and a text in it.
            s.tab(R.string.main_tab_contacts);
            assertTrue(ServerSession.tapRow(s.root(), ClientConfigInfo.getCorpAddBookTitle()));
            Screens.tapRow(s, "R&D");
            Screens.tapRow(s, "Bob");
            ServerSession.idle(500);
            s.main.findViewById(R.id.bt_sendmsg).performClick();
            Intent open = s.nextStarted();
            assertNotNull("the card opened no chat", open);
            // Robolectric only records activities started by another one, so the chat is built
            // from the captured intent and taken through its lifecycle with setup.
            final ChatAct chat = Robolectric.buildActivity(ChatAct.class, open).setup().get();
            ServerSession.idle(300);
            ((EditText) chat.findViewById(R.id.inputBar_message_editText)).setText("see the plan");
            chat.findViewById(R.id.inputbar_send_btn).performClick();
            // Bob takes the direct text off his stream here, so the later read of a message push
            // gets the forwarded copy.
            bob.receipt(bob.next("message"));

            // Its menu forwards it; the groups of the contacts lead to Team.
            final View root = chat.getWindow().getDecorView();
            ServerSession.await("the sent text", new Callable<Boolean>() {
                public Boolean call() {
                    View v = ServerSession.text(chat.chatview.getListview(), "see the plan");
                    // Retried until the text's row exists and its long-click is handled;
                    // performLongClick answers false when no listener takes it.
                    return v != null && v.performLongClick();
                }
            });
            Dialog menu = ShadowDialog.getLatestDialog();
            assertTrue(ServerSession.tapText(menu.getWindow().getDecorView(), "转发"));
            try {
                ServerSession.await("the groups entry", new Callable<Boolean>() {
                    public Boolean call() {
                        return ServerSession.tapRow(root, chat.getString(R.string.contatcs_groupment));
                    }
                });
            } catch (AssertionError e) {
                // The rethrown error lists every text on the chat's screen, to show where the
                // navigation stopped.
                throw new AssertionError("the chat shows " + ServerSession.texts(root), e);
            }
            ServerSession.await("Team", new Callable<Boolean>() {
                public Boolean call() {
                    return ServerSession.tapRow(root, "Team");
                }
            });
            ServerSession.idle(300);
            Dialog confirm = ShadowDialog.getLatestDialog();
            // Picking the group brings up a confirmation dialog, and its OK button sends the
            // forward.
            confirm.findViewById(R.id.chat_dialog_ok).performClick();

            JSONObject data = bob.next("message").getJSONObject("data");
            assertEquals(groupId, data.getString("groupId"));
            assertEquals("see the plan", data.getJSONObject("message").getString("txt"));
        }
    }
}
