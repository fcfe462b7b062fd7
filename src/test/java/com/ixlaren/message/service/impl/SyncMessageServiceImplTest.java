/*
 * Runs SyncMessageService.dispatchSyncing against an in-process JimServer and checks the order of
 * callbacks through a recording listener, as well as what ends up in the session store. Each test
 * seeds server messages with serverMessage. The first test logs in before syncing; the second does
 * not, so the server refuses the listing. The tests wait on the listener's latch, which only
 * onComplete counts down, so each run must end in onComplete or the await times out.
 */
package com.ixlaren.message.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.ixlaren.InternalJim;
import com.ixlaren.addressBook.model.User;
import com.ixlaren.addressBook.service.UserService;
import com.ixlaren.api.support.PlainActionFuture;
import com.ixlaren.message.model.Message;
import com.ixlaren.message.model.Session;
import com.ixlaren.message.service.MessageService;
import com.ixlaren.message.service.SessionService;
import com.ixlaren.message.service.SyncMessageService;
import com.ixlaren.mmbusinesslogiclayer.DeviceInfoImpl;
import com.ixlaren.mmbusinesslogiclayer.db.DbContext;
import com.ixlaren.settings.Settings;
import com.ixlaren.transport.TransportService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jimserver.JimServer;

/**
 * A sync run after login: the server's recent chats, each with the messages before its last one,
 * stored as sessions and reported to the listener in order.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncMessageServiceImplTest {

    private JimServer server;
    private InternalJim jim;

    /** Records what a run reports, in order. */
    private static class Recorder implements SyncMessageService.SyncingListener {
        /**
         * Callbacks are written from whatever thread the service reports on and read by the test
         * thread after the latch opens, so both collections are thread-safe types.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        /**
         * Keyed by session ID; a second report for the same session would replace the first.
         */
        final Map<String, List<Message>> queried = new ConcurrentHashMap<>();
        /**
         * A count of one means the first onComplete releases the waiting test.
         */
        final CountDownLatch done = new CountDownLatch(1);

        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onListSessionFailed(Throwable e) {
            events.add("listFailed");
        }

        @Override
        public void onProgress(int position, int size) {
            // Only the size is recorded, not the position, so a run over two sessions records
            // "progress 2" twice.
            events.add("progress " + size);
        }

        @Override
        public void onSessionQuery(Session session, List<Message> messages) {
            // Query results go to the map rather than to events, so the checked event order does
            // not depend on them.
            queried.put(session.getSessionId(), messages);
        }

        @Override
        public void onSessionQueryFailed(int failedCount) {
            events.add("failed " + failedCount);
        }

        @Override
        public void onComplete() {
            events.add("complete");
            done.countDown();
        }
    }

    @Before
    public void setUp() throws Exception {
        // setUp connects but does not log in, so each test chooses whether to log in; the
        // refused-listing test relies on staying logged out.
        server = JimServer.start(0);
        server.addUser("u1", "alice", "secret1", "Alice");
        server.addUser("u2", "bob", "secret2", "Bob");
        jim = InternalJim.initialize(Settings.builder().put(TransportService.TCP_PORT, server.port())
                .driveInfo(new DeviceInfoImpl()).build());
        DbContext.open(RuntimeEnvironment.getApplication(), "sync-test.db");
        jim.getInstance(TransportService.class).connect();
    }

    @After
    public void tearDown() throws Exception {
        jim.getInstance(TransportService.class).disconnect();
        DbContext.close();
        server.stop();
    }

    private void login() {
        PlainActionFuture<User> login = PlainActionFuture.newFuture();
        jim.getInstance(UserService.class).login("alice", "secret1", login);
        login.actionGet(5, TimeUnit.SECONDS);
    }

    /**
     * Names are derived from IDs: u1 is Alice and any other ID is Bob. to is null for group
     * messages and groupId is null for user messages, and a null argument leaves that field out of
     * the JSON entirely.
     */
    private void serverMessage(String id, String type, String from, String to, String groupId, long time) {
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("type", type);
        m.addProperty("sourceId", from);
        m.addProperty("sourceName", "u1".equals(from) ? "Alice" : "Bob");
        if (to != null) {
            m.addProperty("targetId", to);
            m.addProperty("targetName", "u1".equals(to) ? "Alice" : "Bob");
        }
        if (groupId != null) {
            m.addProperty("groupId", groupId);
            m.addProperty("groupName", "Team");
        }
        m.addProperty("time", time);
        m.addProperty("msgType", 2);
        server.addMessage(m);
    }

    /**
     * Keeps the order of the input, so list assertions on the result also check message order.
     */
    private static List<String> ids(List<Message> messages) {
        List<String> ids = new ArrayList<>();
        for (Message m : messages) {
            ids.add(m.getId());
        }
        return ids;
    }

    @Test
    public void theServersChatsBecomeSessionsWithTheirMessages() throws Exception {
        login();
        // Three messages in the chat with u2 (at 100, 200 and 300, in both directions) and one in
        // group g1 at 250 give the server two chats to list, u2 and g1.
        serverMessage("m1", "user", "u2", "u1", null, 100);
        serverMessage("m2", "user", "u1", "u2", null, 200);
        serverMessage("g1-1", "group", "u2", null, "g1", 250);
        serverMessage("m3", "user", "u2", "u1", null, 300);

        Recorder recorder = new Recorder();
        // The test waits on the latch for up to ten seconds; assertTrue fails if onComplete never
        // came.
        jim.getInstance(SyncMessageService.class).dispatchSyncing(recorder);
        assertTrue(recorder.done.await(10, TimeUnit.SECONDS));

        assertEquals("start", recorder.events.get(0));
        // There is one progress call for each of the two sessions, and each carries the total of
        // 2.
        assertEquals("progress 2", recorder.events.get(1));
        assertEquals("progress 2", recorder.events.get(2));
        assertEquals("complete", recorder.events.get(3));
        // With no sessions stored before this run, the listing request carries fromTime -1.
        assertEquals(-1L, server.lastRequest("listLastContact").getAsJsonObject("data").get("fromTime").getAsLong());
        // the messages before the last one, newest first, then the last one
        assertEquals(java.util.Arrays.asList("m2", "m1", "m3"), ids(recorder.queried.get("u2")));
        // g1 has a single message, so the list holds only that message, which is also its last
        // one.
        assertEquals(Collections.singletonList("g1-1"), ids(recorder.queried.get("g1")));

        SessionService sessions = jim.getInstance(SessionService.class);
        Session bob = sessions.get("u2");
        // The session is named after the peer, Bob, even though m2 was sent by Alice, and takes
        // time 300 from its last message m3.
        assertEquals("Bob", bob.getSessionName());
        assertEquals(300L, bob.getSessionTime());
        assertEquals("m3", bob.getLastMessage().getId());
        // The group session takes its name from the messages' groupName, Team.
        assertEquals("Team", sessions.get("g1").getSessionName());
        // stored without linking: the message table does not get the last message
        assertNull(jim.getInstance(MessageService.class).get("m3"));
    }

    @Test
    public void aRefusedListingEndsTheRunWithNoSession() throws Exception {
        // The message exists on the server, yet nothing from it may appear locally, because the
        // listing itself is refused.
        serverMessage("m1", "user", "u2", "u1", null, 100);
        Recorder recorder = new Recorder();
        // not logged in: the server refuses listLastContact
        jim.getInstance(SyncMessageService.class).dispatchSyncing(recorder);
        assertTrue(recorder.done.await(10, TimeUnit.SECONDS));
        // A refused listing yields exactly these three events: no progress and no failed count,
        // and the run still completes.
        assertEquals(java.util.Arrays.asList("start", "listFailed", "complete"), recorder.events);
        assertNull(jim.getInstance(SessionService.class).get("u2"));
    }
}
