/*
 * Has Bob create a fixed group with Alice (u1) and u3, then shows the older group picker in
 * forward mode with a text message as its argument. Picking the group's row brings up a popup
 * dialog, and tapping its text sends the message. The check is made on what Bob's peer receives.
 */
package com.ixlaren.ui.contacts.old;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.ixlaren.business.ServerPeer;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.ServerSession;
import com.ixlaren.ui.contacts.fragment.GroupmentWithSelected;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The older forward picker (the groups entry of the older contacts chooser in forward mode):
 * picking a group from its list and confirming sends the text to the group.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupmentWithSelectedTest {

    @Test
    public void textForwardedToAPickedGroup() throws Exception {
        try (final ServerSession s = ServerSession.as("alice", "secret1");
             ServerPeer bob = new ServerPeer(s.server.socketPort())) {
            bob.login("bob", "secret2");
            // The new group's id comes from the server's reply and is later compared with the id
            // in the forwarded message.
            String groupId = bob.request("createGroup", new JSONObject().fluentPut("name", "Team")
                    .fluentPut("fixed", true).fluentPut("userIds", "u1,u3")).getJSONObject("data").getString("groupId");
            ServerSession.idle(500);

            // The message is built in the test with a text type, a personal notice chat object
            // type and the content the peer must later see as txt.
            ChatMessageEntity text = new ChatMessageEntity();
            text.setMessageType(MessageBaseEntity.MESSAGE_TYPE.TEXT);
            text.setChatObjectType(MessageBaseEntity.CHAT_OBJECT_TYPE.PERSONAL_NOTICE);
            text.setMessageContent("see the plan");
            // Opened as the older contacts chooser opens it in forward mode (its groups entry).
            Bundle args = new Bundle();
            // The picker reads the message under the key messageEntity, so the key and the
            // serializable value must match.
            args.putSerializable("messageEntity", text);
            FragmentHelper.showFrag(s.main, R.id.main_fragment_layout, new GroupmentWithSelected(), args);
            // The last row showing Team is tapped, meaning the one on the screen on top.
            ServerSession.await("Team", new Callable<Boolean>() {
                public Boolean call() {
                    return OldScreens.tapLastRow(s.root(), "Team");
                }
            });
            ServerSession.idle(300);
            // The confirm dialog is a popup, so it is read from Robolectric's latest popup window
            // and not from the activity.
            final View dialog = shadowOf(s.app).getLatestPopupWindow().getContentView();
            // If the tap fails, the texts found in the dialog become the failure message.
            assertTrue(ServerSession.texts(dialog), ServerSession.tapText(dialog, "发送"));

            // Bob's peer, as the group's creator, gets the group message, which carries the group
            // id and the text under message.txt.
            JSONObject data = bob.next("message").getJSONObject("data");
            assertEquals(groupId, data.getString("groupId"));
            assertEquals("see the plan", data.getJSONObject("message").getString("txt"));
        }
    }
}
