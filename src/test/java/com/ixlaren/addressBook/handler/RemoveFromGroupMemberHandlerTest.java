/*
 * Runs the handler against a local JimServer. Setup starts the server with port 0 and one user,
 * initializes InternalJim on server.port(), opens a test database and registers the test object
 * with EventManager so that onEvent receives events. The test stores a three-member group,
 * registers the handler for "removeFromGroup", connects and logs in. It then has the server push
 * the request and waits for the event before checking the stored group, settings and session time.
 */
package com.ixlaren.addressBook.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixlaren.InternalJim;
import com.ixlaren.ServerRequestEvent;
import com.ixlaren.addressBook.model.Group;
import com.ixlaren.addressBook.model.User;
import com.ixlaren.addressBook.response.RemoveFromGroup;
import com.ixlaren.addressBook.service.GroupService;
import com.ixlaren.addressBook.service.UserService;
import com.ixlaren.api.support.PlainActionFuture;
import com.ixlaren.event.EventManager;
import com.ixlaren.event.Observes;
import com.ixlaren.message.service.MessageService;
import com.ixlaren.mmbusinesslogiclayer.DeviceInfoImpl;
import com.ixlaren.mmbusinesslogiclayer.db.DbContext;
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

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import jimserver.JimServer;

/**
 * The server tells the user it was removed from a group: the group is excluded, the user leaves
 * its stored members, the session time moves on, and ServerRequestEvent("removeFromGroup") fires.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoveFromGroupMemberHandlerTest {

    private JimServer server;
    private InternalJim jim;
    /**
     * Capacity 1 holds the single expected event; ArrayBlockingQueue.add throws
     * IllegalStateException if a second arrives while the first is still queued.
     */
    private final BlockingQueue<ServerRequestEvent> fired = new ArrayBlockingQueue<>(1);

    public void onEvent(@Observes ServerRequestEvent event) {
        fired.add(event);
    }

    @Before
    public void setUp() throws Exception {
        server = JimServer.start(0);
        server.addUser("u1", "alice", "secret1", "Alice");
        jim = InternalJim.initialize(Settings.builder().put(TransportService.TCP_PORT, server.port())
                .driveInfo(new DeviceInfoImpl()).build());
        DbContext.open(RuntimeEnvironment.getApplication(), "remove-from-group.db");
        jim.getInstance(EventManager.class).register(this);
    }

    @After
    public void tearDown() throws Exception {
        // Teardown runs in the reverse order of setup: the transport disconnects, then the
        // database closes, then the server stops.
        jim.getInstance(TransportService.class).disconnect();
        DbContext.close();
        server.stop();
    }

    @Test
    public void removedFromGroupLeavesItsMembersAndFiresTheEvent() throws Exception {
        GroupService groups = jim.getInstance(GroupService.class);
        // Stores g1 locally with count 3 and members u1, u2 and u3 before any push arrives.
        groups.update(new Gson().fromJson("{\"groupId\":\"g1\",\"name\":\"Team\",\"count\":3,\"members\":["
                + "{\"userId\":\"u1\",\"userName\":\"Alice\"},{\"userId\":\"u2\",\"userName\":\"Bob\"},"
                + "{\"userId\":\"u3\",\"userName\":\"Carol\"}]}", Group.class));
        TransportService transport = jim.getInstance(TransportService.class);
        // The handler is registered before connecting, so it is in place when the server pushes
        // the request.
        transport.registerRequestHandler("removeFromGroup", jim.getInstance(RemoveFromGroupMemberHandler.class));
        transport.connect();
        PlainActionFuture<User> login = PlainActionFuture.newFuture();
        jim.getInstance(UserService.class).login("alice", "secret1", login);
        // Blocks up to 5 s so the login has finished before the server pushes.
        login.actionGet(5, TimeUnit.SECONDS);

        // The push's time field, 7000, is what the session time must move to.
        JsonObject data = JsonParser.parseString("{\"id\":\"r1\",\"time\":7000,\"userId\":\"u2\",\"userName\":\"Bob\","
                + "\"groupId\":\"g1\",\"groupName\":\"Team\"}").getAsJsonObject();
        server.push("removeFromGroup", data);

        // poll gives null if nothing fires within 5 s, which assertNotNull then reports.
        ServerRequestEvent event = fired.poll(5, TimeUnit.SECONDS);
        assertNotNull(event);
        assertEquals("removeFromGroup", event.getAction());
        assertEquals("g1", ((RemoveFromGroup) event.getParam()).getGroupId());
        Group g1 = groups.get("g1");
        // Count and member list both drop from 3 to 2.
        assertEquals(2, g1.getCount());
        assertEquals(2, g1.getMembers().size());
        // The member that must be gone is u1, the logged-in user, even though the payload's userId
        // is u2.
        for (Group.GroupMember member : g1.getMembers()) {
            assertNotNull(member.getUserId());
            assertEquals(false, "u1".equals(member.getUserId()));
        }
        // The removed group's id is kept as an EXCLUDES setting under the key g1.
        assertEquals("g1", jim.getInstance(SettingService.class).get(SettingType.EXCLUDES, "g1").getValue());
        assertEquals(7000L, jim.getInstance(MessageService.class).getLastSessionTime());
    }
}
