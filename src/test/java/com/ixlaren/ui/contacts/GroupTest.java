package com.ixlaren.ui.contacts;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.miracle.widget.button.MyRedImageButton;
import com.ixlaren.business.ServerPeer;
import com.ixlaren.business.db.tables.ChatGroup;
import com.ixlaren.business.db.util.ChatGroupUtil;
import com.ixlaren.business.message.listener.HttpMessageListener;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.chat.activity.ChatAct;
import com.ixlaren.ui.common.ServerSession;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.activity.AddChatAct;
import com.ixlaren.util.ClientConfigInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Groups from the contacts tab, signed in once: a group created with a member picked from the
 * address book (who is told, and its chat opens), its member list, a new admin, a new name, the
 * group listed under that name; then a second group whose only admin quits by handing it over.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {

    @Test
    public void createListMembersAdminRenameThenTransferAndQuit() throws Exception {
        try (final ServerSession s = ServerSession.as("alice", "secret1");
             ServerPeer bob = new ServerPeer(s.server.socketPort())) {
            bob.login("bob", "secret2");
            // The login screen finished on signing in; the system destroys it (Robolectric does
            // not), which tells the IM core that the login screen is left.
            HttpMessageListener.isOnLoginUI = false;

            // Create: Bob is told of the new group, and its chat opens.
            ActivityController<ChatAct> crew = createGroup(s, "Crew");
            JSONObject told = bob.next("createGroup").getJSONObject("data");
            assertEquals("Crew", told.getString("name"));
            assertEquals(2, told.getJSONArray("members").size());
            String crewId = told.getString("groupId");

            // Members: the list from the settings shows Bob.
            final View root = settings(crew.get());
            root.findViewById(R.id.chat_groupsetting_members_layout).performClick();
            ServerSession.await("Bob among the members", new Callable<Object>() {
                public Object call() {
                    return ServerSession.text(Screens.last(root, R.id.manage_member_pinyinlistview), "Bob");
                }
            });
            ((TopNavigationBarView) Screens.last(root, R.id.manage_member_topbar)).getLeft_btn().performClick();
            ServerSession.idle(300);

            // Admins: Bob picked on the admin screen becomes one.
            root.findViewById(R.id.itemview_group_manger).performClick();
            ServerSession.idle(300);
            Screens.last(root, R.id.rl_add_admin).performClick();
            ServerSession.await("Bob to pick", new Callable<Boolean>() {
                public Boolean call() {
                    return ServerSession.tapRow(Screens.last(root, R.id.add_manager_listView), "Bob");
                }
            });
            ((TopNavigationBarView) Screens.last(root, R.id.add_manager_topbar)).getRight_btn().performClick();
            assertEquals("u2", bob.next("addGroupAdmin").getJSONObject("data").getString("userIds"));
            assertEquals("1", member(bob, crewId, "u2").getString("role"));
            ServerSession.idle(300);
            ((TopNavigationBarView) Screens.last(root, R.id.add_manager_topbar)).getLeft_btn().performClick();
            ServerSession.idle(300);

            // Rename: the name entered on the group name screen is saved and Bob is told.
            root.findViewById(R.id.group_name_itemview).performClick();
            ServerSession.idle(300);
            EditText name = (EditText) Screens.last(root, R.id.group_setting_input_name);
            name.setText("Crew Two");
            ((TopNavigationBarView) Screens.last(root, R.id.group_setting_input_topbar)).getRight_btn().performClick();
            assertEquals("Crew Two", bob.next("modGroup").getJSONObject("data").getString("name"));

            // List: the contacts' group list shows the group under its new name.
            ServerSession.idle(300);
            crew.pause().stop().destroy();
            while (s.main.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                s.main.getSupportFragmentManager().popBackStackImmediate();
            }
            Screens.tapRow(s, ClientConfigInfo.getGroupListTitle());
            Screens.seen(s, "Crew Two");
            s.main.getSupportFragmentManager().popBackStackImmediate();

            // Transfer and quit: the only admin of "Team" quits, handing it to Bob.
            ActivityController<ChatAct> team = createGroup(s, "Team");
            String teamId = bob.next("createGroup").getJSONObject("data").getString("groupId");
            final View teamRoot = settings(team.get());
            ((MyRedImageButton) teamRoot.findViewById(R.id.exit_group)).image_text_btn.performClick();
            // The offer to hand the group over (other screens may show a progress box meanwhile).
            Dialog transfer = ServerSession.await("the offer to hand the group over", new Callable<Dialog>() {
                public Dialog call() {
                    for (Dialog d : ShadowDialog.getShownDialogs()) {
                        if (d.isShowing() && d.findViewById(R.id.bt_confirm) != null) {
                            return d;
                        }
                    }
                    return null;
                }
            });
            transfer.findViewById(R.id.bt_confirm).performClick();
            ServerSession.await("Bob to hand the group to", new Callable<Boolean>() {
                public Boolean call() {
                    // The picker's child click handler answers false, so a found row counts.
                    View picker = Screens.last(teamRoot, R.id.lv_transfer);
                    if (picker == null) {
                        return false;
                    }
                    AdapterView<?> list = (AdapterView<?>) picker.findViewById(R.id.add_manager_listView);
                    for (int i = 0; i < list.getChildCount(); i++) {
                        if (ServerSession.text(list.getChildAt(i), "Bob") != null) {
                            int position = list.getFirstVisiblePosition() + i;
                            list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                            return true;
                        }
                    }
                    return false;
                }
            });
            ((TopNavigationBarView) Screens.last(teamRoot, R.id.add_manager_topbar)).getRight_btn().performClick();
            assertEquals("u2", bob.next("addGroupAdmin").getJSONObject("data").getString("userIds"));
            bob.next("quitGroup");
            JSONObject group = bob.request("queryGroup", new JSONObject().fluentPut("groupId", teamId)).getJSONObject("data");
            assertEquals("u2", group.getString("ownerId"));
            assertEquals(1, group.getJSONArray("members").size());
        }
    }

    /** With Bob a second admin, quitting after a called-off dissolve quits only: the group stays. */
    @Test
    public void quitAfterCalledOffDissolveQuitsOnly() throws Exception {
        try (final ServerSession s = ServerSession.as("alice", "secret1");
             ServerPeer bob = new ServerPeer(s.server.socketPort())) {
            bob.login("bob", "secret2");
            HttpMessageListener.isOnLoginUI = false;
            ActivityController<ChatAct> duo = createGroup(s, "Duo");
            String duoId = bob.next("createGroup").getJSONObject("data").getString("groupId");
            final View root = settings(duo.get());
            root.findViewById(R.id.itemview_group_manger).performClick();
            ServerSession.idle(300);
            Screens.last(root, R.id.rl_add_admin).performClick();
            ServerSession.await("Bob to pick", () -> ServerSession.tapRow(Screens.last(root, R.id.add_manager_listView), "Bob"));
            ((TopNavigationBarView) Screens.last(root, R.id.add_manager_topbar)).getRight_btn().performClick();
            bob.next("addGroupAdmin");
            ServerSession.idle(300);
            ((TopNavigationBarView) Screens.last(root, R.id.add_manager_topbar)).getLeft_btn().performClick();
            ServerSession.idle(300);
            ((TopNavigationBarView) Screens.last(root, R.id.group_setting_topbar)).getLeft_btn().performClick();
            final View again = settings(duo.get());

            // Dissolve, called off; then quit, confirmed.
            for (int[] tap : new int[][] {{R.id.dissolution_group, R.id.chat_dialog_cancel}, {R.id.exit_group, R.id.chat_dialog_ok}}) {
                ((MyRedImageButton) again.findViewById(tap[0])).image_text_btn.performClick();
                ServerSession.await("the dialog", () -> {
                    for (Dialog d : ShadowDialog.getShownDialogs()) {
                        View v = d.isShowing() ? d.findViewById(tap[1]) : null;
                        if (v != null && v.isShown()) {
                            return v.performClick();
                        }
                    }
                    return false;
                });
            }
            bob.next("quitGroup");
            JSONObject group = bob.request("queryGroup", new JSONObject().fluentPut("groupId", duoId)).getJSONObject("data");
            assertEquals(1, group.getJSONArray("members").size());
        }
    }

    /** The member list that the settings load leaves the group's own md5 as the group has it. */
    @Test
    public void settingsStoreTheMemberListWithoutTouchingTheGroupMd5() throws Exception {
        try (final ServerSession s = ServerSession.as("alice", "secret1");
             ServerPeer bob = new ServerPeer(s.server.socketPort())) {
            bob.login("bob", "secret2");
            HttpMessageListener.isOnLoginUI = false;
            ActivityController<ChatAct> crew = createGroup(s, "Crew");
            final String crewId = bob.next("createGroup").getJSONObject("data").getString("groupId");
            settings(crew.get());
            final JSONObject group = bob.request("queryGroup", new JSONObject().fluentPut("groupId", crewId)).getJSONObject("data");
            ChatGroup stored = ServerSession.await("the member md5 stored", () -> {
                ChatGroup g = ChatGroupUtil.getOneChatGroup(crewId);
                return group.getString("memberMd5").equals(g.getMemberMd5()) ? g : null;
            });
            assertEquals(group.getString("md5"), stored.getMd5());
        }
    }

    /** Creates the group with Bob from the contacts' group list; returns its chat screen. */
    private static ActivityController<ChatAct> createGroup(final ServerSession s, String groupName) throws Exception {
        s.tab(R.string.main_tab_contacts);
        Screens.tapRow(s, ClientConfigInfo.getGroupListTitle());
        ServerSession.idle(300);
        ((TopNavigationBarView) Screens.view(s, R.id.groupment_topbar)).getRight_btn().performClick();
        ServerSession.idle(300);
        // The grid's "add" tile (the last but one) picks the members.
        GridView grid = Screens.view(s, R.id.member_collection);
        int addTile = grid.getAdapter().getCount() - 2;
        grid.getAdapter().getView(addTile, null, grid).findViewById(R.id.chat_group_add_member).performClick();
        Intent pick = s.nextStarted();
        assertEquals(AddChatAct.class.getName(), pick.getComponent().getClassName());
        ActivityController<AddChatAct> add = Robolectric.buildActivity(AddChatAct.class, pick).setup();
        final View picker = add.get().getWindow().getDecorView();
        ServerSession.tapRow(picker, ClientConfigInfo.getCorpAddBookTitle());
        for (final String row : new String[] {"R&D", "Bob"}) {
            ServerSession.await(row, new Callable<Boolean>() {
                public Boolean call() {
                    return ServerSession.tapRow(picker, row);
                }
            });
        }
        ((TopNavigationBarView) add.get().findViewById(R.id.tab_contact_topbar)).getRight_btn().performClick();
        ServerSession.idle(300);
        // The picker finished; the system destroys it (Robolectric does not), so it no longer
        // hears the group's creation and opens no second chat.
        assertTrue(add.get().isFinishing());
        add.pause().stop().destroy();

        final GridView members = Screens.view(s, R.id.member_collection);
        ServerSession.await("Bob with the add and delete tiles", new Callable<Boolean>() {
            public Boolean call() {
                return members.getAdapter().getCount() == 3;
            }
        });
        firstEditText(Screens.view(s, R.id.group_name_itemview)).setText(groupName);
        ((TopNavigationBarView) Screens.view(s, R.id.top_bar_view)).getRight_btn().performClick();
        Intent open = s.nextStarted();
        assertNotNull("the new group opened no chat; latest toast: " + Screens.lastToast(), open);
        assertEquals(ChatAct.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(ChatAct.class, open).setup();
    }

    private static EditText firstEditText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                EditText e = firstEditText(g.getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    /** The group's settings opened from its chat. */
    private static View settings(ChatAct chat) throws Exception {
        ServerSession.idle(300);
        chat.chatview.getTopbar().getRight_btn().performClick();
        final View root = chat.getWindow().getDecorView();
        ServerSession.await("the group settings", new Callable<Boolean>() {
            public Boolean call() {
                View v = root.findViewById(R.id.chat_groupsetting_members_layout);
                return v != null && v.isShown();
            }
        });
        // The settings attach their data and listeners half a second after they are built.
        ServerSession.idle(800);
        return root;
    }

    /** The member's entry in the group as the server keeps it, asked as Bob. */
    private static JSONObject member(ServerPeer bob, String groupId, String userId) throws Exception {
        JSONArray members = bob.request("queryGroup", new JSONObject().fluentPut("groupId", groupId))
                .getJSONObject("data").getJSONArray("members");
        for (int i = 0; i < members.size(); i++) {
            if (userId.equals(members.getJSONObject(i).getString("userId"))) {
                return members.getJSONObject(i);
            }
        }
        throw new AssertionError(userId + " is not in the group");
    }
}
