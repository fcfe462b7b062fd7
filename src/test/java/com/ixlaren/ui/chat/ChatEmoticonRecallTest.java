package com.ixlaren.ui.chat;

import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.ixlaren.business.ServerPeer;
import com.ixlaren.business.message.listener.HttpMessageListener;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.chat.activity.ChatAct;
import com.ixlaren.ui.common.ServerSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * An emoticon tapped among the faces that the chat's panel shows reaches the other user, and the
 * bubble's menu recalls it: the other user is told and the bubble gives way to the recall notice.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatEmoticonRecallTest {

    @Test
    public void emoticonIsSentAndThenRecalled() throws Exception {
        try (final ServerSession s = ServerSession.as("alice", "secret1");
             ServerPeer bob = new ServerPeer(s.server.socketPort())) {
            bob.login("bob", "secret2");
            // The login screen finished on signing in; the system destroys it (Robolectric does
            // not), which tells the IM core that the login screen is left. While it takes the login
            // screen as shown, its timer drops the requests waiting for an answer, and the recall's
            // answer would count as late.
            HttpMessageListener.isOnLoginUI = false;
            final ChatAct chat = ChatScreens.openChat(s, "R&D", "Bob");

            chat.chatview.getChatputBar().getInputBar().getEffectionBtn().performClick();
            ServerSession.idle(100);
            final AdapterView<?> faces = ChatScreens.firstList(chat.findViewById(R.id.effection_collection_view));
            assertNotNull("no emoticon panel", faces);
            // The finger taps the first face that the panel shows.
            View face = ServerSession.await("a face shown in the panel", new Callable<View>() {
                public View call() {
                    View v = faces.getChildAt(0);
                    return v != null && v.isShown() && v.getHeight() > 0 ? v : null;
                }
            });
            faces.performItemClick(face, 0, 0);
            chat.findViewById(R.id.inputbar_send_btn).performClick();

            JSONObject pushed = bob.next("message");
            JSONObject sent = pushed.getJSONObject("data");
            assertEquals("[微笑]", sent.getJSONObject("message").getString("txt"));
            bob.receipt(pushed);

            // Once the server has it, the bubble's menu offers the recall; the other user is told.
            final View root = chat.getWindow().getDecorView();
            ServerSession.await("the recall in the menu", new Callable<Boolean>() {
                public Boolean call() {
                    return ChatScreens.longPress(root, "[微笑]") && ServerSession.tapInDialog("撤回");
                }
            });
            JSONObject recalled = bob.next("message").getJSONObject("data");
            assertEquals(10, recalled.getIntValue("msgType"));
            assertEquals(pushed.getString("id"), recalled.getJSONObject("message").getString("id"));
            ServerSession.await("the recalled bubble gone", new Callable<Boolean>() {
                public Boolean call() {
                    return ServerSession.text(root, "[微笑]") == null;
                }
            });
        }
    }
}
