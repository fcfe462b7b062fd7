/*
 * Checks the "my" tab's service and account rows against a running server. The service row needs
 * the service account "cstSvr" in the local colleague store before it can open its chat. One test
 * gets the account by opening the company address book. The other gets it by logging in while the
 * network reports connected Wi-Fi. Both then share one helper that taps the row and checks the
 * chat intent. A third test opens account management from safe settings and reads the bound mobile
 * and email rows.
 */
package com.ixlaren.ui.my;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import com.android.miracle.chat.MessageBaseEntity;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.chat.activity.ChatAct;
import com.ixlaren.ui.common.ServerSession;
import com.ixlaren.util.ClientConfigInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "my" tab's rows: the service row opens the chat with the company's service account (on Wi-Fi
 * right after a login, the login having brought the organisation); safe
 * setting's account management lists the user's mobile and email bindings.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTabRowsJobTest {

    @Test
    public void serviceRowOpensTheServiceChat() throws Exception {
        try (final ServerSession s = ServerSession.as("alice", "secret1")) {
            // The company address book brings the service account from the server.
            s.tab(R.string.main_tab_contacts);
            // Opening the address book row is what starts the organisation sync here.
            assertTrue(ServerSession.tapRow(s.root(), ClientConfigInfo.getCorpAddBookTitle()));
            // The wait returns once ColleagueUtil finds the service account, meaning the sync has
            // been stored.
            ServerSession.await("the organisation synced", new Callable<Object>() {
                public Object call() {
                    return ColleagueUtil.getColleague("cstSvr");
                }
            });
            // The address book is popped off the back stack, so the "my" tab is switched to from
            // the plain main screen.
            s.main.getSupportFragmentManager().popBackStackImmediate();
            tapServiceRowAndSeeItsChat(s);
        }
    }

    @Test
    public void serviceRowRightAfterALoginOnWifi() throws Exception {
        // On Wi-Fi the login itself asks for the organisation; the address book stays unopened.
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network must report connected Wi-Fi before the session logs in, or the login would
        // not ask for the organisation.
        shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        try (final ServerSession s = ServerSession.as("alice", "secret1")) {
            ServerSession.await("the organisation synced", new Callable<Object>() {
                public Object call() {
                    return ColleagueUtil.getColleague("cstSvr");
                }
            });
            tapServiceRowAndSeeItsChat(s);
        }
    }

    /**
     * Switches to the "my" tab, taps the service row and expects a chat intent aimed at the
     * service account with its expected display name. The intent is then launched so the chat
     * screen is built from those extras.
     */
    private static void tapServiceRowAndSeeItsChat(ServerSession s) throws Exception {
        s.tab(R.string.main_tab_my);
        s.main.findViewById(R.id.bt_service).performClick();
        Intent open = s.nextStarted();
        assertNotNull("the service row opened nothing", open);
        assertEquals(ChatAct.class.getName(), open.getComponent().getClassName());
        // The extra keys come from the chat data type enum values, the same keys the chat screen
        // reads.
        assertEquals("cstSvr", open.getStringExtra(MessageBaseEntity.CHAT_DATA_TYPE.TARGE_ID.getValue()));
        assertEquals("MeMobile客服", open.getStringExtra(MessageBaseEntity.CHAT_DATA_TYPE.TARGE_NAME.getValue()));
        ServerSession.open(ChatAct.class, open);
    }

    @Test
    public void accountManagementListsTheBindings() throws Exception {
        try (final ServerSession s = ServerSession.as("alice", "secret1")) {
            s.tab(R.string.main_tab_my);
            s.main.findViewById(R.id.bt_safe_setting).performClick();
            // The pause lets the safe settings screen come up before its bind button is clicked.
            ServerSession.idle(300);
            s.main.findViewById(R.id.bt_bind).performClick();
            // The bindings list fills after the server answers, so the test waits for the mobile
            // number before it reads the rows.
            ServerSession.await("the bound mobile row", new Callable<Boolean>() {
                public Boolean call() {
                    return ServerSession.text(s.main.findViewById(R.id.lv_bind), "13800000001") != null;
                }
            });
            ListView rows = s.main.findViewById(R.id.lv_bind);
            // The first row is labelled with the mobile label and the second shows the bound email
            // address.
            assertNotNull(ServerSession.text(rows.getChildAt(0), s.main.getString(R.string.mobile_nb)));
            assertNotNull(ServerSession.text(rows.getChildAt(1), "alice@acme.test"));
        }
    }
}
