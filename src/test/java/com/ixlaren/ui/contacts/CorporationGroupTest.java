package com.ixlaren.ui.contacts;

import android.view.View;
import android.widget.ListView;

import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.ServerSession;
import com.ixlaren.util.ClientConfigInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * 企业群: the server's companies are listed, a tapped one goes down a level, where a tap shows
 * its card with its values; the card's "add friend" opens the friend request for it.
 */
@RunWith(RobolectricTestRunner.class)
public class CorporationGroupTest {

    @Test
    public void companiesListedAndATappedOnesCard() throws Exception {
        try (ServerSession s = ServerSession.as("alice", "secret1")) {
            s.tab(R.string.main_tab_contacts);
            assertTrue(ServerSession.texts(s.root()), ServerSession.tapRow(s.root(), ClientConfigInfo.getCorpGroupTitle()));
            final ListView list = Screens.view(s, R.id.contatcs_address_head_listView);
            ServerSession.await("Acme and Globex", () -> ServerSession.text(list, "Acme") != null
                    && ServerSession.text(list, "Globex") != null);
            assertTrue(ServerSession.tapRow(list, "Globex"));
            ServerSession.await("Globex's level", () -> list.getCount() == 1 && ServerSession.text(list, "Acme") == null);
            assertTrue(ServerSession.tapRow(list, "Globex"));

            View card = Screens.view(s, R.id.corporation_group_card_layout);
            assertFalse(list.isShown());
            for (String value : new String[] {"Globex", "Manufacturing", "50-99", "Shenzhen", "Dan", "info@globex.test",
                    "0755-88880000", "www.globex.test"}) {
                assertNotNull(value + " in " + ServerSession.texts(card), ServerSession.text(card, value));
            }
            // "Send message" does nothing in the fragment: the card stays.
            card.findViewById(R.id.bt_sendmsg).performClick();
            ServerSession.idle(300);
            assertTrue(card.isShown());
            card.findViewById(R.id.bt_addfrident).performClick();
            Screens.seen(s, "我是Alice,申请添加您为好友");
        }
    }
}
