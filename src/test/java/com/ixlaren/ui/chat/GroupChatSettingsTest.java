package com.ixlaren.ui.chat;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixlaren.business.ServerPeer;
import com.ixlaren.business.message.listener.HttpMessageListener;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.chat.activity.ChatAct;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.common.ServerSession;
import com.ixlaren.ui.my.view.MessageItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/**
 * A group the user was added to (and made an admin of) by another member: it shows in the group
 * list, opens as a group chat, and its settings rename it or set its notice on the server, which
 * tells the others.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatSettingsTest {

    @Test
    public void groupFromTheListOpensAndIsRenamedInItsSettings() throws Exception {
        try (final ServerSession s = ServerSession.as("alice", "secret1");
             ServerPeer bob = new ServerPeer(s.server.socketPort())) {
            View root = openSettings(s, bob);
            root.findViewById(R.id.group_name_itemview).performClick();
            ServerSession.idle(300);
            EditText name = root.findViewById(R.id.group_setting_input_name);
            name.setText("Team 2");
            ((TopNavigationBarView) root.findViewById(R.id.group_setting_input_topbar)).getRight_btn().performClick();
            assertEquals("Team 2", bob.next("modGroup").getJSONObject("data").getString("name"));
        }
    }

    @Test
    public void groupNoticeIsKeptAndTheMembersGetIt() throws Exception {
        try (final ServerSession s = ServerSession.as("alice", "secret1");
             ServerPeer bob = new ServerPeer(s.server.socketPort())) {
            View root = openSettings(s, bob);
            root.findViewById(R.id.group_announcement_itemview).performClick();
            ServerSession.idle(300);
            ((EditText) root.findViewById(R.id.group_setting_input_editText)).setText("Launch on Friday");
            ((TopNavigationBarView) root.findViewById(R.id.group_setting_input_topbar)).getRight_btn().performClick();
            // The program sends the notice alone; the group keeps its name.
            JSONObject told = bob.next("modGroup").getJSONObject("data");
            assertEquals("Launch on Friday", told.getString("intro"));
            assertEquals("Team", told.getString("name"));
        }
    }

    @Test
    public void renamingTheGroupKeepsItsNotice() throws Exception {
        try (final ServerSession s = ServerSession.as("alice", "secret1");
             ServerPeer bob = new ServerPeer(s.server.socketPort())) {
            View root = openSettings(s, bob);
            // The login screen finished on signing in; the system destroys it (Robolectric does
            // not). While the IM core takes it as shown, its timer drops the requests waiting for an
            // answer, and the save's answer would count as late.
            HttpMessageListener.isOnLoginUI = false;
            final TextView notice = ((MessageItemView) root.findViewById(R.id.group_announcement_itemview)).getMsgTextView();
            root.findViewById(R.id.group_announcement_itemview).performClick();
            ServerSession.idle(300);
            ((EditText) root.findViewById(R.id.group_setting_input_editText)).setText("Launch on Friday");
            ((TopNavigationBarView) root.findViewById(R.id.group_setting_input_topbar)).getRight_btn().performClick();
            ServerSession.await("the notice", () -> "Launch on Friday".equals(notice.getText().toString()));
            root.findViewById(R.id.group_name_itemview).performClick();
            ServerSession.idle(300);
            ((EditText) root.findViewById(R.id.group_setting_input_name)).setText("Team 2");
            ((TopNavigationBarView) root.findViewById(R.id.group_setting_input_topbar)).getRight_btn().performClick();
            final TextView name = ((MessageItemView) root.findViewById(R.id.group_name_itemview)).getMsgTextView();
            ServerSession.await("the new name", () -> "Team 2".equals(name.getText().toString()));
            assertEquals("Launch on Friday", notice.getText().toString());
        }
    }

    /**
     * Bob makes the group "Team" with Alice and Carol and names Alice an admin; Alice opens it from
     * her group list and opens its settings from the chat's top bar.
     */
    private static View openSettings(final ServerSession s, ServerPeer bob) throws Exception {
        bob.login("bob", "secret2");
        JSONObject created = bob.request("createGroup", new JSONObject().fluentPut("name", "Team")
                .fluentPut("fixed", true).fluentPut("userIds", "u1,u3")).getJSONObject("data");
        String groupId = created.getString("groupId");
        assertEquals("0000", bob.request("addGroupAdmin", new JSONObject().fluentPut("groupId", groupId)
                .fluentPut("userIds", "u1")).getString("code"));

        ChatAct chat = ChatScreens.openGroupChat(s, "Team");

        chat.chatview.getTopbar().getRight_btn().performClick();
        final View root = chat.getWindow().getDecorView();
        ServerSession.await("the group settings", new Callable<Object>() {
            public Object call() {
                return root.findViewById(R.id.group_name_itemview);
            }
        });
        ServerSession.idle(300);
        return root;
    }
}
