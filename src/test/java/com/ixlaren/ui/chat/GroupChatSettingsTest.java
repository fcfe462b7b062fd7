package com.ixlaren.ui.chat;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.ixlaren.business.ServerPeer;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.chat.activity.ChatAct;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.common.ServerSession;
import com.ixlaren.util.ClientConfigInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A group the user was added to (and made an admin of) by another member: it shows in the group
 * list, opens as a group chat, and its settings rename it on the server, which tells the others.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatSettingsTest {

    @Test
    public void groupFromTheListOpensAndIsRenamedInItsSettings() throws Exception {
        try (final ServerSession s = ServerSession.as("alice", "secret1");
             ServerPeer bob = new ServerPeer(s.server.socketPort())) {
            bob.login("bob", "secret2");
            JSONObject created = bob.request("createGroup", new JSONObject().fluentPut("name", "Team")
                    .fluentPut("fixed", true).fluentPut("userIds", "u1,u3")).getJSONObject("data");
            String groupId = created.getString("groupId");
            assertEquals("0000", bob.request("addGroupAdmin", new JSONObject().fluentPut("groupId", groupId)
                    .fluentPut("userIds", "u1")).getString("code"));

            s.tab(R.string.main_tab_contacts);
            assertTrue(ServerSession.tapRow(s.root(), ClientConfigInfo.getGroupListTitle()));
            ServerSession.await("the group in the list", new Callable<Boolean>() {
                public Boolean call() {
                    return ServerSession.tapRow(s.root(), "Team");
                }
            });
            Intent open = s.nextStarted();
            assertNotNull("the group opened no chat", open);
            assertEquals(ChatAct.class.getName(), open.getComponent().getClassName());
            final ChatAct chat = Robolectric.buildActivity(ChatAct.class, open).setup().get();
            ServerSession.idle(300);

            chat.chatview.getTopbar().getRight_btn().performClick();
            final View root = chat.getWindow().getDecorView();
            ServerSession.await("the group settings", new Callable<Object>() {
                public Object call() {
                    return root.findViewById(R.id.group_name_itemview);
                }
            });
            ServerSession.idle(300);
            root.findViewById(R.id.group_name_itemview).performClick();
            ServerSession.idle(300);
            EditText name = root.findViewById(R.id.group_setting_input_name);
            name.setText("Team 2");
            ((TopNavigationBarView) root.findViewById(R.id.group_setting_input_topbar)).getRight_btn().performClick();
            assertEquals("Team 2", bob.next("modGroup").getJSONObject("data").getString("name"));
        }
    }
}
