/*
 * Signs Alice in while Bob is connected as a second client, then drives the older new-friends
 * screen to the add-friend screen. It searches for Bob in the add-friend popup and taps his add
 * button. It fills in the validation message, and the request is read as Bob's peer receives it.
 * The address book visit comes first so that Bob is known before the search runs.
 */
package com.ixlaren.ui.contacts.old;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.ixlaren.business.ServerPeer;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.ServerSession;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.fragment.NewFriendsFragment;
import com.ixlaren.util.ClientConfigInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The older add-friend screen, opened from the older new-friends screen's add button: its search
 * finds Bob among the known colleagues, his add button leads to the validation screen, and the
 * request goes to Bob with its message.
 */
@RunWith(RobolectricTestRunner.class)
public class AddFriendsFragmentTest {

    @Test
    public void searchFindsBobAndSendsHimARequest() throws Exception {
        try (final ServerSession s = ServerSession.as("alice", "secret1");
             ServerPeer bob = new ServerPeer(s.server.socketPort())) {
            // Bob has to be logged in before Alice sends anything, or his peer would not receive
            // the request.
            bob.login("bob", "secret2");
            // Bob's department opened once in the address book, so he is among the colleagues the
            // search looks through.
            s.tab(R.string.main_tab_contacts);
            // The entry is tapped without waiting, so the contacts tab must show it right away.
            assertTrue(ServerSession.tapRow(s.root(), ClientConfigInfo.getCorpAddBookTitle()));
            ServerSession.await("R&D", new Callable<Boolean>() {
                public Boolean call() {
                    return ServerSession.tapRow(s.root(), "R&D");
                }
            });
            // Only the appearance of Bob's name is awaited here, and no tap follows.
            ServerSession.await("Bob", new Callable<Object>() {
                public Object call() {
                    return ServerSession.text(s.root(), "Bob");
                }
            });
            // This empties the fragment back stack, which the address book taps may have added to,
            // before the new-friends screen is shown in the main layout.
            while (s.main.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                s.main.getSupportFragmentManager().popBackStackImmediate();
            }
            FragmentHelper.showFrag(s.main, R.id.main_fragment_layout, new NewFriendsFragment(), new Bundle());
            // The short idle steps let each screen settle before its top bar is looked up and
            // tapped.
            ServerSession.idle(300);
            ((TopNavigationBarView) s.main.findViewById(R.id.newfriends_topbar)).getRight_btn().performClick();
            ServerSession.idle(300);
            // The add-friend screen's own bar (the contacts tab below has one with the same id).
            ((TopNavigationBarView) OldScreens.last(s.root(), R.id.tab_contact_topbar)).getRight_btn().performClick();
            ServerSession.idle(100);
            // The search input lives in the latest popup window, not in the activity's views.
            PopupWindow pop = shadowOf(s.app).getLatestPopupWindow();
            final View popRoot = pop.getContentView();
            ((EditText) popRoot.findViewById(R.id.search_bar_input)).setText("Bob");
            // The check climbs from the view showing Bob through its parents until one holds an
            // add button, and it returns that button only when it is shown. Until then it yields
            // null, so the wait goes on. A parent that is not a View, such as the window root,
            // ends the climb with null.
            View add = ServerSession.await("Bob with an add button", new Callable<View>() {
                public View call() {
                    View row = ServerSession.text(popRoot, "Bob");
                    while (row != null && row.findViewById(R.id.contatcs_complete_item_addfriendsbtn) == null) {
                        row = row.getParent() instanceof View ? (View) row.getParent() : null;
                    }
                    View b = row == null ? null : row.findViewById(R.id.contatcs_complete_item_addfriendsbtn);
                    return b != null && b.isShown() ? b : null;
                }
            });
            add.performClick();
            // The validation screen is found in the main activity's views once the add button has
            // led there.
            EditText message = ServerSession.await("the validation screen", new Callable<EditText>() {
                public EditText call() {
                    return (EditText) s.main.findViewById(R.id.et_addvalidate_msg);
                }
            });
            message.setText("hi, it's Alice");
            ((TopNavigationBarView) s.main.findViewById(R.id.tab_validate_topbar)).getRight_btn().performClick();

            // The request is the next addFriend message Bob's peer gets, and u1 is Alice's id.
            JSONObject request = bob.next("addFriend").getJSONObject("data");
            assertEquals("u1", request.getString("userId"));
            assertEquals("hi, it's Alice", request.getString("message"));
        }
    }

}
