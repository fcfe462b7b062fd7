/*
 * Two end-to-end one-to-one chat scenarios run against a local server session, with a second user
 * logged in over the server's socket. The first walks the contacts tab to a colleague's card and
 * opens the chat from the intent the card starts. It checks that a tap with an empty input sends
 * nothing and that a typed text is pushed to the other user. It then waits for the reply and
 * filters the chat record opened from the settings. The second checks that pausing and resuming
 * the chat after its record was opened leaves its one message in place. Started activities are
 * always built by hand from the intents the session records.
 */
package com.ixlaren.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.ixlaren.business.ServerPeer;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.chat.activity.ChatAct;
import com.ixlaren.ui.chat.activity.ChatRecordActivity;
import com.ixlaren.ui.common.ServerSession;
import com.ixlaren.util.ClientConfigInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A one-to-one chat as a user has it: from a colleague's card in the company address book the
 * chat opens, an empty text is not sent, a text reaches the other user through the server, and
 * the other user's reply shows in the open chat; the chat's record (from the chat settings) holds
 * both and its search finds one.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobTest {

    @Test
    public void chatWithAColleagueFromTheAddressBook() throws Exception {
        try (final ServerSession s = ServerSession.as("alice", "secret1");
             ServerPeer bob = new ServerPeer(s.server.socketPort())) {
            // The login reply must carry code "0000". Every later check on pushed messages depends
            // on this user being signed in.
            assertEquals("0000", bob.login("bob", "secret2").getString("code"));
            s.tab(R.string.main_tab_contacts);
            // The address-book entry is tapped at once, while the department and colleague rows
            // appear later and are polled.
            assertTrue(ServerSession.tapRow(s.root(), ClientConfigInfo.getCorpAddBookTitle()));
            ServerSession.await("R&D", new Callable<Boolean>() {
                public Boolean call() {
                    return ServerSession.tapRow(s.root(), "R&D");
                }
            });
            ServerSession.await("Bob", new Callable<Boolean>() {
                public Boolean call() {
                    return ServerSession.tapRow(s.root(), "Bob");
                }
            });
            // Lets the colleague's card settle before its send-message button, found on the main
            // activity, is clicked.
            ServerSession.idle(500);
            s.main.findViewById(R.id.bt_sendmsg).performClick();
            Intent open = s.nextStarted();
            assertNotNull("the card opened no chat", open);
            assertEquals(ChatAct.class.getName(), open.getComponent().getClassName());
            // setup drives the chat through create, start and resume, so it takes input after the
            // short idle.
            final ChatAct chat = Robolectric.buildActivity(ChatAct.class, open).setup().get();
            ServerSession.idle(300);

            EditText input = chat.findViewById(R.id.inputBar_message_editText);
            // This first tap is made with an empty input. The count of two entries asserted later
            // shows it added nothing.
            chat.findViewById(R.id.inputbar_send_btn).performClick();
            input.setText("hello bob");
            chat.findViewById(R.id.inputbar_send_btn).performClick();

            JSONObject pushed = bob.next("message");
            JSONObject data = pushed.getJSONObject("data");
            // Source id u1 belongs to the signed-in user, and the same id is the reply's target
            // below. Had the empty tap sent something, it would arrive here first and fail the
            // text check.
            assertEquals("u1", data.getString("sourceId"));
            assertEquals("hello bob", data.getJSONObject("message").getString("txt"));
            bob.receipt(pushed);

            // The reply carries a message.txt payload of the same shape the chat sent, with
            // msgType 2, and the server must accept it with code "0000".
            assertEquals("0000", bob.request("message", new JSONObject().fluentPut("type", "user")
                    .fluentPut("targetId", "u1").fluentPut("msgType", 2)
                    .fluentPut("message", new JSONObject().fluentPut("txt", "hi alice"))).getString("code"));
            ServerSession.await("the reply in the chat", new Callable<Boolean>() {
                public Boolean call() {
                    return ServerSession.text(chat.chatview.getListview(), "hi alice") != null;
                }
            });
            // The empty tap sent nothing: the chat holds the text sent and the reply.
            assertEquals(2, chat.chatview.getData().size());

            // The chat's record, from the chat settings, holds both and finds one by a word.
            chat.chatview.getTopbar().getRight_btn().performClick();
            // The settings show inside the chat's own window, so its decor view is searched for
            // the history row.
            final View chatRoot = chat.getWindow().getDecorView();
            ServerSession.await("the chat settings", new Callable<Boolean>() {
                public Boolean call() {
                    return ServerSession.tapRow(chatRoot, chat.getString(R.string.chat_history));
                }
            });
            // The history row starts the record activity through an intent, which is again built
            // by hand.
            Intent records = s.nextStarted();
            assertNotNull("no chat record opened", records);
            assertEquals(ChatRecordActivity.class.getName(), records.getComponent().getClassName());
            final ChatRecordActivity record = Robolectric.buildActivity(ChatRecordActivity.class, records).setup().get();
            final View recordRoot = record.getWindow().getDecorView();
            ServerSession.await("the record", new Callable<Boolean>() {
                public Boolean call() {
                    return ServerSession.text(recordRoot, "hello bob") != null && ServerSession.text(recordRoot, "hi alice") != null;
                }
            });
            // The search finds a text record by its whole text.
            ((EditText) recordRoot.findViewById(R.id.search_top_bar_input)).setText("hi alice");
            // Typing the whole reply text runs the search. The wait passes only once the other
            // text is gone, which shows the list was filtered and not just still showing both.
            ServerSession.await("the record searched", new Callable<Boolean>() {
                public Boolean call() {
                    return ServerSession.text(recordRoot, "hello bob") == null && ServerSession.text(recordRoot, "hi alice") != null;
                }
            });
        }
    }

    /**
     * Sends one text, opens the record from the settings, then pauses and resumes the chat by
     * reflection as a return from the record would. The chat must then hold exactly one entry.
     */
    @Test
    public void theChatKeepsItsMessagesAfterItsRecordWasOpened() throws Exception {
        try (final ServerSession s = ServerSession.as("alice", "secret1");
             ServerPeer bob = new ServerPeer(s.server.socketPort())) {
            assertEquals("0000", bob.login("bob", "secret2").getString("code"));
            final ChatAct chat = ChatScreens.openChat(s, "R&D", "Bob");
            ((EditText) chat.findViewById(R.id.inputBar_message_editText)).setText("hello bob");
            chat.findViewById(R.id.inputbar_send_btn).performClick();
            // Taking the push confirms the text was sent before the settings open.
            bob.next("message");
            chat.chatview.getTopbar().getRight_btn().performClick();
            final View chatRoot = chat.getWindow().getDecorView();
            ServerSession.await("the chat settings", () -> ServerSession.tapRow(chatRoot, chat.getString(R.string.chat_history)));
            // The record is only created, not inspected; the check is on what it leaves in the
            // chat.
            Robolectric.buildActivity(ChatRecordActivity.class, s.nextStarted()).setup();
            // Back from the record: the chat shows its message again.
            ReflectionHelpers.callInstanceMethod(Activity.class, chat, "performPause");
            // performPause and performResume are hidden Activity methods, reached through
            // ReflectionHelpers. Here performResume takes a boolean and a reason string, given
            // false and "back".
            ReflectionHelpers.callInstanceMethod(Activity.class, chat, "performResume",
                    ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "back"));
            // Exactly one entry means the message was neither lost nor loaded twice by the resume.
            ServerSession.await("the message back in the chat", () -> chat.chatview.getData().size() == 1);
        }
    }
}
