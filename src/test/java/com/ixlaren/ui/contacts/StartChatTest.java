/*
 * Drives Alice's app from the message tab's top bar to a one-to-one chat. The top bar's right
 * button shows a popup, and the popup's first item starts the contact picker. The picker walks the
 * corporate address book down to Bob, and its own top bar's right button starts the chat. The
 * started intents are taken from the session and checked by class name and target id.
 */
package com.ixlaren.ui.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixlaren.memobile.R;
import com.ixlaren.ui.chat.activity.ChatAct;
import com.ixlaren.ui.common.ServerSession;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.activity.AddChatAct;
import com.ixlaren.ui.message.view.MessageTopBar;
import com.ixlaren.util.ClientConfigInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starting a chat: the contact picker (from the message tab's "+") with one colleague picked from
 * the address book opens the one-to-one chat with them.
 */
@RunWith(RobolectricTestRunner.class)
public class StartChatTest {

    @Test
    public void pickOneColleagueOpensTheirChat() throws Exception {
        try (ServerSession s = ServerSession.as("alice", "secret1")) {
            MessageTopBar topbar = s.main.findViewById(R.id.tab_msg_topbar);
            topbar.getRight_btn().performClick();
            // The popup comes from Robolectric's record of the latest popup window, so the top bar
            // tap must already have shown it.
            PopupWindow popup = shadowOf(s.app).getLatestPopupWindow();
            ListView items = (ListView) popup.getContentView();
            // Item 0 is clicked with a row view the adapter builds fresh and with id 0, and the
            // next check expects this to start the picker.
            items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
            Intent pick = s.nextStarted();
            assertEquals(AddChatAct.class.getName(), pick.getComponent().getClassName());

            // The picker is opened from the very intent the popup started, so it gets the same
            // extras.
            AddChatAct add = ServerSession.open(AddChatAct.class, pick);
            final View picker = add.getWindow().getDecorView();
            // This first tap is not waited for, so the address book entry must be there as soon as
            // the picker opens.
            assertTrue(ServerSession.tapRow(picker, ClientConfigInfo.getCorpAddBookTitle()));
            // The department and then the person are each waited for, since a row can show up only
            // some time after the tap on the level above it.
            for (final String row : new String[] {"R&D", "Bob"}) {
                ServerSession.await(row, new Callable<Boolean>() {
                    public Boolean call() {
                        return ServerSession.tapRow(picker, row);
                    }
                });
            }
            ((TopNavigationBarView) add.findViewById(R.id.tab_contact_topbar)).getRight_btn().performClick();
            Intent chat = s.nextStarted();
            assertNotNull("no chat opened", chat);
            assertEquals(ChatAct.class.getName(), chat.getComponent().getClassName());
            // u2 is the id the other tests use for Bob as well.
            assertEquals("u2", chat.getStringExtra("targetId"));
        }
    }
}
