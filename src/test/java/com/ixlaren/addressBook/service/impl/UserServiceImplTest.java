/*
 * Exercises UserService against a local JimServer holding three users. Setup starts the server,
 * initializes InternalJim on its port, opens a test database and takes the service; each test
 * connects the transport itself. The first test walks one logged-in session through user lookup,
 * search, friend requests, removal, a failing password change and logout, checking local state and
 * the last request the server received. The second covers login failures and ticket-based
 * automatic login. Results come back through PlainActionFuture and are awaited for at most 5 s.
 */
package com.ixlaren.addressBook.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.ixlaren.InternalJim;
import com.ixlaren.JimConnectException;
import com.ixlaren.JimServiceException;
import com.ixlaren.addressBook.model.Invitation;
import com.ixlaren.addressBook.model.User;
import com.ixlaren.addressBook.service.InvitationService;
import com.ixlaren.addressBook.service.UserRelationService;
import com.ixlaren.addressBook.service.UserService;
import com.ixlaren.api.support.PlainActionFuture;
import com.ixlaren.context.JimContext;
import com.ixlaren.mmbusinesslogiclayer.DeviceInfoImpl;
import com.ixlaren.mmbusinesslogiclayer.PathManager;
import com.ixlaren.mmbusinesslogiclayer.db.DbContext;
import com.ixlaren.settings.Settings;
import com.ixlaren.transport.TransportService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jimserver.JimServer;

@RunWith(RobolectricTestRunner.class)
public class UserServiceImplTest {

    private JimServer server;
    private InternalJim jim;
    private UserService userService;

    @Before
    public void setUp() throws Exception {
        server = JimServer.start(0);
        server.addUser("u1", "alice", "secret1", "Alice");
        server.addUser("u2", "bob", "secret2", "Bob");
        server.addUser("u3", "carol", "secret3", "Carol");
        jim = InternalJim.initialize(Settings.builder().put(TransportService.TCP_PORT, server.port())
                .driveInfo(new DeviceInfoImpl()).build());
        DbContext.open(RuntimeEnvironment.getApplication(), "jim-user-test.db");
        userService = jim.getInstance(UserService.class);
    }

    @After
    public void tearDown() throws Exception {
        jim.getInstance(TransportService.class).disconnect();
        DbContext.close();
        server.stop();
    }

    /**
     * Waits at most 5 s; failed requests surface here as exceptions, which the tests catch as
     * JimConnectException or JimServiceException.
     */
    private static <T> T get(PlainActionFuture<T> future) {
        return future.actionGet(5, TimeUnit.SECONDS);
    }

    private User login(String loginId, String password) {
        PlainActionFuture<User> future = PlainActionFuture.newFuture();
        userService.login(loginId, password, future);
        return get(future);
    }

    @Test
    public void loginThenUsersAndFriendsThenLogout() throws Exception {
        // The transport must be connected before login; the second test shows that login fails
        // without it.
        jim.getInstance(TransportService.class).connect();
        User alice = login("alice", "secret1");

        assertEquals("u1", alice.getUserId());
        JimContext context = jim.getInstance(JimContext.class);
        // A successful login stores the user id and ticket as the JimContext attributes "user.id"
        // and "user.ticket", and loginAutoAble is then true.
        assertEquals("u1", context.getAttribute("user.id", String.class));
        assertEquals(alice.getTicket(), context.getAttribute("user.ticket", String.class));
        assertTrue(userService.loginAutoAble());
        assertEquals("Alice", userService.get("u1").getName());
        // The login request carries DeviceInfoImpl's mac and the device type "android".
        JsonObject sent = server.lastRequest("login").getAsJsonObject("data");
        assertEquals(new DeviceInfoImpl().mac(), sent.get("mac").getAsString());
        assertEquals("android", sent.get("deviceType").getAsString());

        // getUser stores the user with the server's md5, and the next call sends it and keeps the local copy
        User bob = userService.getUser("u2");
        assertEquals("Bob", bob.getName());
        assertNotNull(userService.get("u2").getMd5());
        userService.saveOrUpdateName("u2", "Bobby");
        assertEquals("Bobby", userService.getUser("u2").getName());
        // The second getUser request carries the md5 stored from the first reply.
        assertEquals(bob.getMd5(), server.lastRequest("getUser").getAsJsonObject("data").get("md5").getAsString());

        // u3 was never fetched with getUser, so searchOffline finding it shows that syncSearch
        // stored its results locally; "Car" matches u3 only.
        List<User> found = userService.syncSearch("Car", false, 10);
        assertEquals(1, found.size());
        assertEquals("u3", found.get(0).getUserId());
        assertEquals("Carol", userService.searchOffline("Car", 10).get(0).getName());
        // A query of a single space finds nothing.
        assertTrue(userService.syncSearch(" ", false, 10).isEmpty());

        // a friend request of Bob, stored as the push of the server stores it, is accepted
        String fromBob = server.invite("u2", "u1", "hi");
        // The invitation is keyed by the sender's id and the message id returned by server.invite,
        // which acceptFriend and refuseFriend look it up by.
        Invitation invitation = new Invitation();
        invitation.setInvitationId("u2");
        invitation.setInvitationName("Bob");
        invitation.setMsgId(fromBob);
        InvitationService invitations = jim.getInstance(InvitationService.class);
        invitations.create(invitation);
        PlainActionFuture<Boolean> accepted = PlainActionFuture.newFuture();
        // Accepting adds the friendship on the server and locally and deletes the stored
        // invitation.
        userService.acceptFriend(fromBob, accepted);
        assertTrue(get(accepted));
        assertTrue(server.friendsOf("u1").contains("u2"));
        assertTrue(jim.getInstance(UserRelationService.class).isFriend("u2"));
        assertNull(invitations.getByMsgId(fromBob));

        // listFriends fetches the one friend, and localFriends returns the same friend from the
        // local store.
        List<User> friends = userService.listFriends();
        assertEquals(1, friends.size());
        assertEquals("u2", userService.localFriends().get(0).getUserId());
        // unchanged list: the md5 is sent and the local friends come back
        assertEquals("u2", userService.listFriends().get(0).getUserId());

        // Carol's request is refused; an own request goes out and is kept as an invitation
        String fromCarol = server.invite("u3", "u1", "hello");
        // The same Invitation object is reused, so its id is cleared for create to store it as a
        // new record.
        invitation.setId(null);
        invitation.setInvitationId("u3");
        invitation.setMsgId(fromCarol);
        invitations.create(invitation);
        PlainActionFuture<Boolean> refused = PlainActionFuture.newFuture();
        // Refusing leaves u3 off the server's friend list and deletes the stored invitation.
        userService.refuseFriend(fromCarol, "no", refused);
        assertTrue(get(refused));
        assertFalse(server.friendsOf("u1").contains("u3"));
        assertNull(invitations.getByMsgId(fromCarol));
        PlainActionFuture<Boolean> added = PlainActionFuture.newFuture();
        // The text given to addFriend goes out as the request's message field.
        userService.addFriend("u3", "Carol", "again", added);
        assertTrue(get(added));
        assertEquals("again", server.lastRequest("addFriend").getAsJsonObject("data").get("message").getAsString());

        // removeFriend answers synchronously and clears the friendship both on the server and
        // locally.
        assertTrue(userService.removeFriend("u2", "Bob"));
        assertFalse(server.friendsOf("u1").contains("u2"));
        assertFalse(jim.getInstance(UserRelationService.class).isFriend("u2"));

        PlainActionFuture<Boolean> wrongPassword = PlainActionFuture.newFuture();
        // The server rejects this change, so get throws JimServiceException and fail() is never
        // reached.
        userService.changePassword("new1", "bad", wrongPassword);
        try {
            get(wrongPassword);
            fail();
        } catch (JimServiceException expected) {
        }

        // A file placed in the user's root directory must be deleted by logout.
        File userFile = new File(PathManager.get().getUserRootDir(), "cached.txt");
        assertTrue(userFile.createNewFile());
        PlainActionFuture<Boolean> loggedOut = PlainActionFuture.newFuture();
        userService.logout(loggedOut);
        assertTrue(get(loggedOut));
        assertFalse(userFile.exists());
        // The logout request names the logged-in user, u1.
        assertEquals("u1", server.lastRequest("logout").getAsJsonObject("data").get("userId").getAsString());
    }

    @Test
    public void loginIsRefusedWithoutConnectionOrWithAWrongPasswordAndAutoLoginUsesTheTicket() throws Exception {
        // Without a connection, login fails with JimConnectException and no request reaches the
        // server.
        PlainActionFuture<User> notConnected = PlainActionFuture.newFuture();
        userService.login("alice", "secret1", notConnected);
        try {
            get(notConnected);
            fail();
        } catch (JimConnectException expected) {
        }
        assertTrue(server.received().isEmpty());

        jim.getInstance(TransportService.class).connect();
        try {
            // A wrong password fails with JimServiceException, stores no ticket and leaves
            // automatic login unavailable.
            login("alice", "wrong");
            fail();
        } catch (JimServiceException expected) {
        }
        assertNull(jim.getInstance(JimContext.class).getAttribute("user.ticket", String.class));
        assertFalse(userService.loginAutoAble());

        // loginAuto sends the ticket from this last successful login in its login request.
        String ticket = login("alice", "secret1").getTicket();
        PlainActionFuture<User> auto = PlainActionFuture.newFuture();
        userService.loginAuto(auto);
        assertEquals("u1", get(auto).getUserId());
        assertEquals(ticket, server.lastRequest("login").getAsJsonObject("data").get("ticket").getAsString());
    }
}
