package com.ixlaren.ui.contacts;

import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.ServerSession;
import com.ixlaren.util.ClientConfigInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/**
 * Friendly companies: the company's partners are listed from the server, a partner shows its
 * people, and a person opens their card.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendlyCompanyTest {

    @Test
    public void partnerCompanyItsPeopleAndACard() throws Exception {
        try (ServerSession s = ServerSession.as("alice", "secret1")) {
            s.tab(R.string.main_tab_contacts);
            assertTrue(ServerSession.texts(s.root()), ServerSession.tapRow(s.root(), ClientConfigInfo.getFriendCorpTitle()));
            Screens.tapRow(s, "Globex");
            Screens.tapRow(s, "Dan");
            Screens.seen(s, "13900000001");
        }
    }
}
