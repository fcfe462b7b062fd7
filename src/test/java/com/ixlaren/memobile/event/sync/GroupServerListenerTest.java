/*
 * Tests how GroupServerListener.filterGroup turns a server group event into a stored tip message
 * in that group's chat. Each test opens its own database and signs in as u1 in setUp. It also
 * registers the test on the default EventBus, so every ServerRequestAction the listener posts
 * lands in posted. The fake session service from chatWithLastMessageAt decides whether the tip is
 * newer than the chat's last message. Message ids and tip texts are read back through the SDK's
 * MessageService.
 */
package com.ixlaren.memobile.event.sync;

import com.ixlaren.message.service.impl.SessionServiceImpl;
import com.google.gson.Gson;
import com.ixlaren.InternalJim;
import com.ixlaren.addressBook.model.Group;
import com.ixlaren.addressBook.response.AddGroupMember;
import com.ixlaren.addressBook.response.GroupMemberChanged;
import com.ixlaren.addressBook.service.GroupService;
import com.ixlaren.context.JimContext;
import com.ixlaren.memobile.event.ServerRequestAction;
import com.ixlaren.message.model.Message;
import com.ixlaren.message.model.Session;
import com.ixlaren.message.service.MessageService;
import com.ixlaren.message.service.SessionService;
import com.ixlaren.mmbusinesslogiclayer.db.DbContext;
import com.ixlaren.mmbusinesslogiclayer.db.table.GroupOrmTransformer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The server's addGroupMember event becomes a stored tip in the group's chat; it is posted to the
 * recent list only when it is newer than the chat's last message.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupServerListenerTest {

    /**
     * Carol (u3) adds Dave (u4) to group g1 "Team". The event has id srv-7 and time 5000, and both
     * tests compare that time against the chat's last message.
     */
    private static final String EVENT = "{\"id\":\"srv-7\",\"time\":5000,\"userId\":\"u3\",\"userName\":\"Carol\","
            + "\"groupId\":\"g1\",\"groupName\":\"Team\",\"members\":[{\"userId\":\"u4\",\"userName\":\"Dave\"}]}";

    /**
     * Filled by onAction only while the test is registered on the bus, between setUp and tearDown.
     */
    private final List<ServerRequestAction> posted = new ArrayList<>();

    @Subscribe
    public void onAction(ServerRequestAction action) {
        posted.add(action);
    }

    @Before
    public void setUp() {
        // The signed-in user u1 is neither the inviter nor the added member, so both names appear
        // in the tip as the event gives them.
        InternalJim.getInstance().getInstance(JimContext.class).setAttribute("user.id", "u1");
        DbContext.open(RuntimeEnvironment.getApplication(), "group-tips.db");
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering before closing the database keeps later tests' posts from reaching this
        // instance.
        EventBus.getDefault().unregister(this);
        DbContext.close();
    }

    /**
     * Fake session service: get always answers a session whose last message carries the given
     * time, and createNotAssociate hands back its argument unchanged.
     */
    private static SessionService chatWithLastMessageAt(final long time) {
        return new SessionServiceImpl() {
            @Override
            public Session get(String sessionId) {
                Message last = new Message();
                last.setTime(time);
                Session session = new Session();
                session.setSessionId(sessionId);
                session.setLastMessage(last);
                return session;
            }

            @Override
            public Session createNotAssociate(Session session) {
                return session;
            }
        };
    }

    private static ServerRequestAction addGroupMember() {
        return new ServerRequestAction("addGroupMember", new Gson().fromJson(EVENT, AddGroupMember.class));
    }

    @Test
    public void addedMembersLeaveATipInTheGroupChatAndPostIt() {
        // The tip's time 5000 is later than the chat's 1000, so it is stored and posted once. A
        // null group service is enough because the event carries both names.
        assertFalse(GroupServerListener.filterGroup(null, chatWithLastMessageAt(1000L), addGroupMember()));

        Message stored = InternalJim.getInstance().getInstance(MessageService.class).get("srv-7");
        assertEquals("g1", stored.getTargetId());
        assertEquals("Carol邀请Dave加入了群聊", stored.getMessage().get("content"));
        assertEquals(1, posted.size());
        // The posted action's parameter is the stored tip itself, so the message id matches the
        // server event id.
        assertEquals("srv-7", ((Message) posted.get(0).getParam()).getId());
    }

    @Test
    public void aTipNoNewerThanTheChatsLastMessageIsNotPosted() {
        // With the last message also at 5000 the tip is not newer, so it is stored but never
        // posted.
        assertFalse(GroupServerListener.filterGroup(null, chatWithLastMessageAt(5000L), addGroupMember()));

        assertEquals("srv-7", InternalJim.getInstance().getInstance(MessageService.class).get("srv-7").getId());
        assertTrue(posted.isEmpty());
    }

    @Test
    public void anEventWithoutNamesTakesThemFromTheStoredGroup() {
        Gson gson = new Gson();
        Group team = gson.fromJson("{\"groupId\":\"g1\",\"name\":\"Team\","
                + "\"members\":[{\"userId\":\"u3\",\"userName\":\"Carol\"}]}", Group.class);
        // Stores group g1 with Carol as member u3, which is where the names missing from the next
        // event come from.
        DbContext.session().getGroupOrmDao().insert(new GroupOrmTransformer().transform(team));
        // This event has neither userName nor groupName, only ids and the removed members' names.
        GroupMemberChanged removed = gson.fromJson("{\"id\":\"srv-8\",\"time\":6000,\"userId\":\"u3\","
                + "\"groupId\":\"g1\",\"userIds\":\"u4,u5\",\"names\":\"Dave,Eve\"}", GroupMemberChanged.class);
        GroupService groups = InternalJim.getInstance().getInstance(GroupService.class);

        // Given the group service, the listener fills the group name "Team" and the actor name
        // "Carol" from the stored group.
        assertFalse(GroupServerListener.filterGroup(groups, chatWithLastMessageAt(1000L),
                new ServerRequestAction("removeGroupMember", removed)));

        Message stored = InternalJim.getInstance().getInstance(MessageService.class).get("srv-8");
        assertEquals("Team", stored.getTargetName());
        assertEquals("Carol将Dave,Eve移出了群聊", stored.getMessage().get("content"));
        // Group g9 is not stored, and for that case the test expects filterGroup to return true.
        assertTrue(GroupServerListener.filterGroup(groups, chatWithLastMessageAt(1000L),
                new ServerRequestAction("removeGroupMember", gson.fromJson("{\"userId\":\"u3\",\"groupId\":\"g9\","
                        + "\"userIds\":\"u4\",\"names\":\"Dave\"}", GroupMemberChanged.class))));
    }
}
