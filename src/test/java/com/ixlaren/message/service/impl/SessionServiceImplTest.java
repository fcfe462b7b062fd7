/*
 * Runs the session service against an in-process JimServer with alice logged in, and checks in one
 * test how sessions link to stored messages, which updates keep the stored last message, how local
 * listing filters and orders, and how deletes behave. A delete the server confirms clears the
 * session and its messages; one it refuses leaves them. setUp builds the server, the InternalJim
 * instance and the database, then connects and logs in, and tearDown undoes these in reverse
 * order. The message and session helpers build a Bob-to-Alice chat whose session time is copied
 * from its last message.
 */
package com.ixlaren.message.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonObject;
import com.ixlaren.InternalJim;
import com.ixlaren.JimServiceException;
import com.ixlaren.addressBook.service.UserService;
import com.ixlaren.addressBook.model.User;
import com.ixlaren.api.support.PlainActionFuture;
import com.ixlaren.message.model.Message;
import com.ixlaren.message.model.MsgTraceControl;
import com.ixlaren.message.model.Session;
import com.ixlaren.message.service.MessageService;
import com.ixlaren.message.service.SessionService;
import com.ixlaren.mmbusinesslogiclayer.DeviceInfoImpl;
import com.ixlaren.mmbusinesslogiclayer.db.DbContext;
import com.ixlaren.mmbusinesslogiclayer.message.MsgType;
import com.ixlaren.settings.Settings;
import com.ixlaren.settings.service.SettingService;
import com.ixlaren.settings.service.SettingType;
import com.ixlaren.transport.TransportService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.TimeUnit;

import jimserver.JimServer;

/**
 * The recent chats stored on this device: created linked to their last message, updated, listed,
 * and deleted on the server and here with their messages.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionServiceImplTest {

    private JimServer server;
    private InternalJim jim;
    private SessionService sessions;
    private MessageService messages;

    @Before
    public void setUp() throws Exception {
        // The client is configured with server.port() below rather than with the value passed
        // here, so both sides use the port the server actually opened.
        server = JimServer.start(0);
        // u1/alice is the account logged in below; u2/Bob is the peer whose ID becomes the session
        // ID in the test.
        server.addUser("u1", "alice", "secret1", "Alice");
        server.addUser("u2", "bob", "secret2", "Bob");
        jim = InternalJim.initialize(Settings.builder().put(TransportService.TCP_PORT, server.port())
                .driveInfo(new DeviceInfoImpl()).build());
        // The database is opened before the services are fetched and before login, and each
        // assertion on stored sessions and messages reads from it.
        DbContext.open(RuntimeEnvironment.getApplication(), "sessions-test.db");
        sessions = jim.getInstance(SessionService.class);
        messages = jim.getInstance(MessageService.class);
        jim.getInstance(TransportService.class).connect();
        // actionGet blocks for at most five seconds, so every test starts only after login has
        // finished.
        PlainActionFuture<User> login = PlainActionFuture.newFuture();
        jim.getInstance(UserService.class).login("alice", "secret1", login);
        login.actionGet(5, TimeUnit.SECONDS);
    }

    @After
    public void tearDown() throws Exception {
        // Shutdown runs in reverse order of setUp: the transport stops before the database closes,
        // and the server stops last.
        jim.getInstance(TransportService.class).disconnect();
        DbContext.close();
        server.stop();
    }

    /**
     * Every message is incoming from u2 to u1 with transport status success, so only id, time and
     * msgType change between calls; the test picks TXT or TEMP_TIPS through msgType.
     */
    private static Message message(String id, long time, int msgType) {
        Message m = new Message();
        m.setId(id);
        m.setType("user");
        m.setSourceId("u2");
        m.setSourceName("Bob");
        m.setTargetId("u1");
        m.setTargetName("Alice");
        m.setTime(time);
        m.setMsgType(msgType);
        m.setTransportStatus("success");
        return m;
    }

    /**
     * The session time equals the last message's time, so ordering by session time follows the
     * message times, for example u3 at 200 before u2 at 100.
     */
    private static Session session(String id, Message last) {
        Session s = new Session();
        s.setSessionId(id);
        s.setType("user");
        s.setSessionName("Bob");
        s.setSessionTime(last.getTime());
        s.setLastMessage(last);
        return s;
    }

    @Test
    public void sessionsAreStoredUpdatedListedAndDeletedWithTheirMessages() {
        // m1 is also put on the server, so the server knows chat u2 and accepts its delete later;
        // u3 has no message there and is refused.
        JsonObject onServer = new JsonObject();
        onServer.addProperty("id", "m1");
        onServer.addProperty("type", "user");
        onServer.addProperty("sourceId", "u2");
        onServer.addProperty("targetId", "u1");
        onServer.addProperty("time", 100L);
        server.addMessage(onServer);

        // created linked: the last message is stored too
        sessions.create(session("u2", message("m1", 100, MsgType.TXT.getKeyCode())));
        // create stores both the session and its last message, so m1 can be read back from either
        // service.
        assertEquals("m1", sessions.get("u2").getLastMessage().getId());
        assertEquals("m1", messages.get("m1").getId());

        // an update whose last message leaves no trace keeps the stored last message
        Session withTip = session("u2", message("tip", 150, MsgType.TEMP_TIPS.getKeyCode()));
        // The name change is the part of the update that does apply. The TEMP_TIPS message at time
        // 150 is newer than m1, yet m1 stays the last message.
        withTip.setSessionName("Bobby");
        sessions.update(withTip);
        assertEquals("Bobby", sessions.get("u2").getSessionName());
        assertEquals("m1", sessions.get("u2").getLastMessage().getId());
        assertNull(messages.get("tip"));

        // a no-trace session is never stored
        Session noTrace = session("u9", message("m9", 300, MsgType.TXT.getKeyCode()));
        noTrace.setType("group");
        // The session goes through Gson to a JSON tree and back, so the biz property can be added
        // on the tree before create sees it.
        com.google.gson.JsonObject json = com.ixlaren.common.util.GsonUtils.gson().toJsonTree(noTrace).getAsJsonObject();
        json.addProperty("biz", MsgTraceControl.NO_TRACE);
        sessions.create(com.ixlaren.common.util.GsonUtils.<Session>toClass(json, Session.class));
        assertNull(sessions.get("u9"));

        // createNotAssociate stores only the session, as the null lookup of m3 on the next line
        // shows.
        sessions.createNotAssociate(session("u3", message("m3", 200, MsgType.TXT.getKeyCode())));
        assertNull(messages.get("m3"));
        // null gives the whole list, newest first: u3 at 200 comes before u2, whose time is at
        // most 150.
        List<Session> recent = sessions.localList(null);
        assertEquals(2, recent.size());
        assertEquals("u3", recent.get(0).getSessionId());
        // With 160 only one of the two sessions is returned, so the argument separates u3's time
        // of 200 from u2's time of 150 or less.
        assertEquals(1, sessions.localList(160L).size());
        // u2 and u3 both have type user; the group session u9 was never stored, so the count stays
        // 2.
        assertEquals(2, sessions.listBySessionType("user").size());

        PlainActionFuture<Boolean> deleted = PlainActionFuture.newFuture();
        // After a confirmed delete, the request sent is removeLastContact with data.id u2, session
        // u2 and message m1 are gone, and the setting under SettingType.LIDCSWDLM for u2 holds m1.
        sessions.delete("user", "u2", true, deleted);
        assertTrue(deleted.actionGet(5, TimeUnit.SECONDS));
        assertEquals("u2", server.lastRequest("removeLastContact").getAsJsonObject("data").get("id").getAsString());
        assertNull(sessions.get("u2"));
        assertNull(messages.get("m1"));
        assertEquals("m1", jim.getInstance(SettingService.class).get(SettingType.LIDCSWDLM, "u2").getValue());

        // the server refuses a chat it does not know: nothing is deleted here
        PlainActionFuture<Boolean> refused = PlainActionFuture.newFuture();
        // The refusal reaches the caller as a JimServiceException from actionGet. Because local u3
        // is still present afterwards, local deletion depends on the server accepting.
        sessions.delete("user", "u3", false, refused);
        try {
            refused.actionGet(5, TimeUnit.SECONDS);
            // This is reached only if actionGet returned normally, which would mean the server did
            // not refuse.
            fail();
        } catch (JimServiceException expected) {
        }
        assertNotNull(sessions.get("u3"));

        // clearAllSessions empties the local list without a server request in this test.
        sessions.clearAllSessions();
        assertTrue(sessions.localList(null).isEmpty());
    }
}
