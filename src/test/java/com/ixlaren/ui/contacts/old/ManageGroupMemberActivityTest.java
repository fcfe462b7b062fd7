/*
 * Opens a group chat activity for a group that Bob created with Alice and u3, then starts the
 * member picker from it for a result. The picker gets a members list in id@name pairs. Tapping
 * Bob's row must finish the picker with the chat's response code and his name. That result is fed
 * back to the chat, whose input must then hold the name.
 */
package com.ixlaren.ui.contacts.old;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.chat.MessageBaseEntity;
import com.ixlaren.business.ServerPeer;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.chat.activity.ChatAct;
import com.ixlaren.ui.chat.activity.ManageGroupMemberActivity;
import com.ixlaren.ui.chat.view.ChatView;
import com.ixlaren.ui.common.ServerSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older "@ a member" picker of a group chat: started from the group's chat with the group's
 * members as that chat hands them on, picking Bob returns his name, and the chat puts it in its
 * input.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageGroupMemberActivityTest {

    @Test
    public void pickedMemberGoesIntoTheChatInput() throws Exception {
        try (final ServerSession s = ServerSession.as("alice", "secret1");
             ServerPeer bob = new ServerPeer(s.server.socketPort())) {
            bob.login("bob", "secret2");
            String groupId = bob.request("createGroup", new JSONObject().fluentPut("name", "Team")
                    .fluentPut("fixed", true).fluentPut("userIds", "u1,u3")).getJSONObject("data").getString("groupId");
            ServerSession.idle(500);
            Bundle extras = new Bundle();
            extras.putString(MessageBaseEntity.CHAT_DATA_TYPE.TARGE_ID.getValue(), groupId);
            extras.putString(MessageBaseEntity.CHAT_DATA_TYPE.TYPE.getValue(), "group");
            extras.putString(MessageBaseEntity.CHAT_DATA_TYPE.TARGE_NAME.getValue(), "Team");
            // The chat is built with the group's id, type and name as extras, and the member
            // picker is later started from this activity.
            ChatAct chat = Robolectric.buildActivity(ChatAct.class, new Intent(s.app, ChatAct.class).putExtras(extras)).setup().get();
            ServerSession.idle(300);

            // Members are passed as id@name pairs split by semicolons. Here u2 is Bob and u3 is
            // Carol, and the group admin list is empty.
            Intent pick = new Intent(chat, ManageGroupMemberActivity.class)
                    .putExtra("members", "u2@Bob;u3@Carol").putExtra("groupManagerMembers", "");
            // Starting the picker for a result with PROMPT_REQUEST is what lets the chat treat the
            // returned name as an @ prompt.
            chat.startActivityForResult(pick, ChatView.PROMPT_REQUEST);
            ManageGroupMemberActivity<?> picker = ServerSession.open(ManageGroupMemberActivity.class, s.nextStarted());
            ServerSession.idle(300);
            assertTrue(ServerSession.tapRow(picker.getWindow().getDecorView(), "Bob"));
            // Tapping a row has to finish the picker at once, because the result code and intent
            // are read right after.
            assertTrue(picker.isFinishing());
            assertEquals(ChatView.PROMPT_RESPONE, shadowOf(picker).getResultCode());
            assertEquals("Bob", shadowOf(picker).getResultIntent().getStringExtra("data"));

            // Robolectric does not deliver the result by itself, so the picker's result code and
            // intent are handed to the chat as the result of the same request intent.
            shadowOf(chat).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            // Only a containment check is made, so the input may hold other text around the name.
            // The name must be followed by a space.
            assertTrue(((EditText) chat.findViewById(R.id.inputBar_message_editText)).getText().toString().contains("Bob "));
        }
    }
}
