/*
 * Signs in as Alice in the client and as Bob on a second connection, sends a friend request from
 * Bob's card in the company address book, and checks the request on Bob's side. Bob then accepts
 * it through his own requests. The client, popped back to the contacts tab, must then list him.
 */
package com.ixlaren.ui.contacts;

import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.ixlaren.business.ServerPeer;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.common.ServerSession;
import com.ixlaren.util.ClientConfigInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Friends: from a colleague's card a friend request goes out with its message, the other user
 * accepts it, and then each has the other in the friends list.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestTest {

    @Test
    public void requestWithMessageAcceptedThenBothListsShowIt() throws Exception {
        try (final ServerSession s = ServerSession.as("alice", "secret1");
             ServerPeer bob = new ServerPeer(s.server.socketPort())) {
            bob.login("bob", "secret2");
            s.tab(R.string.main_tab_contacts);
            // Before the request Bob is not on the contacts tab; the failure message is the list
            // of texts on the screen.
            assertNull(ServerSession.texts(s.root()), ServerSession.text(s.root(), "Bob"));
            assertTrue(ServerSession.tapRow(s.root(), ClientConfigInfo.getCorpAddBookTitle()));
            ServerSession.await("R&D", new Callable<Boolean>() {
                public Boolean call() {
                    return ServerSession.tapRow(s.root(), "R&D");
                }
            });
            ServerSession.await("Bob", new Callable<Boolean>() {
                public Boolean call() {
                    return ServerSession.tapRow(s.root(), "Bob");
                }
            });
            // Gives Bob's card time to load before its add-friend button is tapped.
            ServerSession.idle(500);
            s.main.findViewById(R.id.bt_addfrident).performClick();
            ServerSession.idle(300);
            ((EditText) s.main.findViewById(R.id.et_addvalidate_msg)).setText("hi, it's Alice");
            ((TopNavigationBarView) s.main.findViewById(R.id.tab_validate_topbar)).getRight_btn().performClick();

            // The request Bob receives must name u1 and carry the message typed on the validation
            // screen.
            JSONObject request = bob.next("addFriend");
            assertEquals("u1", request.getJSONObject("data").getString("userId"));
            assertEquals("hi, it's Alice", request.getJSONObject("data").getString("message"));
            // Bob accepts that same id over his connection, and the answer must carry code 0000;
            // his friends list must then have it first.
            assertEquals("0000", bob.request("acceptFriend", new JSONObject().fluentPut("userId", "u1")).getString("code"));
            JSONObject friends = bob.request("listFriend", new JSONObject()).getJSONObject("data");
            assertEquals("u1", friends.getJSONArray("list").getJSONObject(0).getString("userId"));

            // Back on the contacts tab, the friends list now holds Bob.
            while (s.main.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                // Each pop runs synchronously, so the loop sees the new count and stops at the
                // contacts tab's first screen, where the friends list is shown.
                s.main.getSupportFragmentManager().popBackStackImmediate();
            }
            ServerSession.await("Bob among the friends", new Callable<Object>() {
                public Object call() {
                    // Polled rather than asserted once, until a view with Bob's name turns up.
                    return ServerSession.text(s.root(), "Bob");
                }
            });
        }
    }
}
