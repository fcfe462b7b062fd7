package com.ixlaren.ui.contacts;

import com.alibaba.fastjson.JSONObject;
import com.ixlaren.business.ServerPeer;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.ServerSession;
import com.ixlaren.ui.contacts.fragment.ContactsFragment;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.ClientConfigInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * New friends: a request another user sends is listed with its message, agreed to on its
 * validation screen, and the sender is then a friend on both sides, listed once however often the
 * friends list is answered.
 */
@RunWith(RobolectricTestRunner.class)
public class NewFriendTest {

    @Test
    public void requestFromBobAgreedThenBothAreFriends() throws Exception {
        try (final ServerSession s = ServerSession.as("alice", "secret1");
             ServerPeer bob = new ServerPeer(s.server.socketPort())) {
            bob.login("bob", "secret2");
            assertEquals("0000", bob.request("addFriend", new JSONObject().fluentPut("userId", "u1")
                    .fluentPut("msg", "it's Bob")).getString("code"));
            s.tab(R.string.main_tab_contacts);
            ServerSession.idle(500);
            assertTrue(ServerSession.tapRow(s.root(), ClientConfigInfo.getNewFriendTitle()));
            Screens.seen(s, "it's Bob");
            Screens.tapRow(s, "Bob");
            Screens.tap(s, R.id.tab_validate_response_agree_button);

            assertEquals("u1", bob.next("acceptFriend").getJSONObject("data").getString("userId"));
            JSONObject friends = bob.request("listFriend", new JSONObject()).getJSONObject("data");
            assertEquals("u1", friends.getJSONArray("list").getJSONObject(0).getString("userId"));

            while (s.main.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                s.main.getSupportFragmentManager().popBackStackImmediate();
            }
            ServerSession.await("Bob among Alice's friends", new Callable<Object>() {
                public Object call() {
                    return ServerSession.text(s.root(), "Bob");
                }
            });

            // The contacts page asks for the friends list again, as on each sign-in; each answer
            // is stored, and Bob stays listed once.
            final int[] heard = Screens.heard(s, "listFriend");
            for (int i = 0; i < 3; i++) {
                ContactsFragment.isLoginedLoadFriendsList(s.main);
            }
            ServerSession.await("the friends list answered three times", new Callable<Boolean>() {
                public Boolean call() {
                    return heard[0] >= 3;
                }
            });
            assertEquals(ServerSession.texts(s.root()), 1, Screens.rowsShowing(s.root(), "Bob"));

            // A sign-in told to the contacts page (as after a reconnect) asks for the list too.
            final int[] relisted = Screens.heard(s, "listFriend");
            BusinessBroadcastUtils.sendBroadcast(s.main, "isLogined", null);
            ServerSession.await("the friends list asked for on sign-in", new Callable<Boolean>() {
                public Boolean call() {
                    return relisted[0] >= 1;
                }
            });
        }
    }
}
