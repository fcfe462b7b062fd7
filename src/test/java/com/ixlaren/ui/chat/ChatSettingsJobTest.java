/*
 * Checks the one-to-one chat's settings against a local server. After a message from the other
 * user arrives, the test touches the do-not-disturb switch, and the title's right-hand drawable
 * must then appear. The history is then cleared through its settings row and confirmation dialog.
 * A second ChatAct built from the same intent must open with no entries and still show the mute
 * mark, so both settings outlive the activity instance.
 */
package com.ixlaren.ui.chat;

import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.ixlaren.business.ServerPeer;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.chat.activity.ChatAct;
import com.ixlaren.ui.common.ServerSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The one-to-one chat's settings: "do not disturb" marks the chat as muted, and clearing the
 * records empties the chat, also when it is opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSettingsJobTest {

    @Test
    public void muteAndClearTheRecords() throws Exception {
        try (final ServerSession s = ServerSession.as("alice", "secret1");
             ServerPeer bob = new ServerPeer(s.server.socketPort())) {
            bob.login("bob", "secret2");
            final ChatAct chat = ChatScreens.openChat(s, "R&D", "Bob");
            assertEquals("0000", bob.request("message", new JSONObject().fluentPut("type", "user")
                    .fluentPut("targetId", "u1").fluentPut("msgType", 2)
                    .fluentPut("message", new JSONObject().fluentPut("txt", "see you at ten"))).getString("code"));
            final View root = chat.getWindow().getDecorView();
            ServerSession.await("the message", new Callable<Boolean>() {
                public Boolean call() {
                    return ServerSession.text(root, "see you at ten") != null;
                }
            });
            // Index 2 of getCompoundDrawables is the right-hand drawable, which is null before the
            // chat is muted.
            assertNull(chat.chatview.getTopbar().getMid_title().getCompoundDrawables()[2]);

            chat.chatview.getTopbar().getRight_btn().performClick();
            final String mute = chat.getString(R.string.message_nodisturb);
            // Climbs from the setting's label to the ancestor that holds the cb_right_contacts
            // switch, which is the row the touch goes to.
            View row = ServerSession.await("the settings", new Callable<View>() {
                public View call() {
                    View t = ServerSession.text(root, mute);
                    while (t != null && t.findViewById(R.id.cb_right_contacts) == null) {
                        t = (View) t.getParent();
                    }
                    return t;
                }
            });
            // Only a single ACTION_DOWN is dispatched to the switch; the mark is checked after a
            // short idle.
            row.findViewById(R.id.cb_right_contacts).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            ServerSession.idle(200);
            assertNotNull("the chat shows no mute mark", chat.chatview.getTopbar().getMid_title().getCompoundDrawables()[2]);

            // The clear-history row opens a dialog, and the entry with the clean_chat_history text
            // is tapped in it.
            ServerSession.tapRow(root, chat.getString(R.string.chat_clean_history));
            ServerSession.idle(200);
            ServerSession.tapInDialog(chat.getString(R.string.clean_chat_history));
            ServerSession.await("the chat emptied", new Callable<Boolean>() {
                public Boolean call() {
                    return chat.chatview.getData().isEmpty();
                }
            });
            // The chat is reopened from its own intent; after the idle, both the empty history and
            // the mute must still hold.
            ChatAct again = Robolectric.buildActivity(ChatAct.class, chat.getIntent()).setup().get();
            ServerSession.idle(500);
            assertEquals(0, again.chatview.getData().size());
            assertNotNull("the mute is forgotten", again.chatview.getTopbar().getMid_title().getCompoundDrawables()[2]);
        }
    }
}
