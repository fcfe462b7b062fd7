/*
 * Checks the older new-friends list against a running server. Alice's session is open and Bob, a
 * second client, logs in and sends her ("u1") a friend request that carries a message. The
 * fragment is then shown in the main screen's layout with a back label, and the test waits for the
 * message, taps Bob's row and presses agree. The result is checked on Bob's side, because he must
 * next receive an acceptFriend message that names u1.
 */
package com.ixlaren.ui.contacts.old;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.ixlaren.business.ServerPeer;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.ServerSession;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.fragment.NewFriendsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The older new-friends screen, opened in the main screen's layout as the contacts screens open
 * it: it lists the request Bob sent with its message, and agreeing on its validation screen
 * tells Bob.
 */
@RunWith(RobolectricTestRunner.class)
public class NewFriendsFragmentTest {

    @Test
    public void listsTheRequestAndAgreesToIt() throws Exception {
        try (final ServerSession s = ServerSession.as("alice", "secret1");
             ServerPeer bob = new ServerPeer(s.server.socketPort())) {
            // Bob needs a logged-in connection of his own, so the request comes from him and not
            // from Alice's session.
            bob.login("bob", "secret2");
            assertEquals("0000", bob.request("addFriend", new JSONObject().fluentPut("userId", "u1")
                    .fluentPut("msg", "it's Bob")).getString("code"));
            // The pause gives the request time to reach Alice's side before the fragment loads its
            // list.
            ServerSession.idle(500);
            Bundle args = new Bundle();
            args.putString(TopNavigationBarView.bound_String_backDesc, s.main.getString(R.string.contatcs));
            FragmentHelper.showFrag(s.main, R.id.main_fragment_layout, new NewFriendsFragment(), args);
            ServerSession.await("Bob's request", new Callable<Object>() {
                public Object call() {
                    return ServerSession.text(s.root(), "it's Bob");
                }
            });
            // The tap must land on Bob's row, which opens the validation screen that the agree
            // button belongs to.
            assertTrue(ServerSession.tapRow(s.root(), "Bob"));
            ServerSession.idle(300);
            s.main.findViewById(R.id.tab_validate_response_agree_button).performClick();
            assertEquals("u1", bob.next("acceptFriend").getJSONObject("data").getString("userId"));
        }
    }
}
