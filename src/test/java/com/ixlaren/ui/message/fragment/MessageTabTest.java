/*
 * Runs the main screen's message tab against a running server, with Alice logged in before each
 * test and the session closed after it. Other users act as separate ServerPeer connections, or the
 * server sends a reminder. The tests then wait on the tab's MessageListView data, on the tab
 * badge, on the screens that open and on the intents those screens start. Rows are found by user
 * id in the list's data. Each row is tapped at its adapter position, which is its data index
 * shifted by the list's header count.
 */
package com.ixlaren.ui.message.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.ixlaren.business.ServerPeer;
import com.ixlaren.business.message.receive.msg.chatmessage.MessageAction;
import com.ixlaren.chat.message.bean.RecentMessage;
import com.ixlaren.memobile.MainFragmentActivity;
import com.ixlaren.memobile.R;
import com.ixlaren.message.LastMessageUtils;
import com.ixlaren.ui.chat.activity.ChatAct;
import com.ixlaren.ui.common.ServerSession;
import com.ixlaren.ui.common.activity.LoginJobTest;
import com.ixlaren.ui.community.webview.view.WebViewJSBridgeActivity;
import com.ixlaren.ui.contacts.activity.AddChatAct;
import com.ixlaren.ui.contacts.fragment.friend.ContactsSelectFragment;
import com.ixlaren.ui.message.view.MessageListView;
import com.ixlaren.ui.message.view.MessageTopBar;
import com.ixlaren.ui.message.view.WorkNoticeListView;
import com.ixlaren.ui.zxing.MyMipcaActivityCapture;
import com.ixlaren.util.BusinessBroadcastUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message tab after a login: a message another user sends through the server is listed with
 * its unread count (and counted on the tab) and opens the chat, and a pinned chat keeps its pin
 * time; an app's work reminder is listed and opens the work reminders; the "+" popup opens its
 * three screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {

    /**
     * Opened fresh for each test by the setup method and closed after it, so tests share no server
     * state.
     */
    private ServerSession session;
    private MainFragmentActivity main;
    /**
     * The message tab fragment, taken from the fragment manager once the main screen is open.
     */
    private MessageFragment tab;

    @Before
    public void loginAsAlice() throws Exception {
        session = new ServerSession();
        // Logging in through the login screen is what starts the main screen, so the next started
        // intent must name it.
        LoginJobTest.typeAndLogin("alice", "secret1");
        Intent next = session.nextStarted();
        assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
        main = session.openMain(next);
        // The message tab is registered under the tag for tab index 0, so it is looked up by that
        // tag and cast.
        tab = (MessageFragment) main.getSupportFragmentManager().findFragmentByTag("main_tab_0");
    }

    @After
    public void tearDown() {
        session.close();
    }

    @Test
    public void receivedMessageIsListedWithItsUnreadCountAndOpensTheChat() throws Exception {
        // Bob sends two text messages to Alice's id, and each reply code must match before the
        // list is checked.
        try (ServerPeer bob = new ServerPeer(session.server.socketPort())) {
            bob.login("bob", "secret2");
            for (String text : new String[]{"hi alice", "are you there?"}) {
                JSONObject ack = bob.request("message", new JSONObject().fluentPut("type", "user").fluentPut("targetId", "u1")
                        .fluentPut("msgType", 2).fluentPut("message", new JSONObject().fluentPut("txt", text)));
                assertEquals("0000", ack.getString("code"));
            }
        }
        final MessageListView list = tab.getView().findViewById(R.id.messlist_view);
        // The wait ends only once Bob's row exists with an unread count of 2, one for each message
        // sent.
        assertTrue("no row for Bob", session.await(() -> row(list) != null && row(list).getUnreadNum() == 2));
        RecentMessage row = row(list);
        assertEquals("Bob", row.getUserName());
        assertTrue(row.getMessageContent(), row.getMessageContent().contains("are you there?"));
        // The message tab's badge counts them.
        final TextView badge = ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(0).findViewById(R.id.main_tab_count);
        // The badge must be visible and show the same total of 2, because Bob is the only sender.
        assertTrue("badge " + badge.getText(), session.await(() -> badge.getVisibility() == View.VISIBLE && "2".contentEquals(badge.getText())));

        // ListView positions count header views first, so a row at data index 0 under one header
        // is tapped at position 1.
        int position = list.getDatas().indexOf(row) + list.getHeaderViewsCount();
        // A fresh row view is built from the adapter for the click, so the test does not depend on
        // which rows are laid out.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Intent chat = session.nextStarted();
        assertNotNull("the row opened nothing", chat);
        assertEquals(ChatAct.class.getName(), chat.getComponent().getClassName());
        // The chat opens with Bob's id "u2", the same id used to find his row.
        assertEquals("u2", chat.getStringExtra("targetId"));
        // Opening the chat reads the messages, so the row's count drops to 0 and the badge is
        // hidden.
        assertTrue(session.await(() -> row(list).getUnreadNum() == 0));
        assertTrue(session.await(() -> badge.getVisibility() == View.GONE));

        // The server's answer to the read report is taken in, and the list still follows: Bob's
        // next message shows in the row, read at once while his chat is open.
        try (ServerPeer bob = new ServerPeer(session.server.socketPort())) {
            bob.login("bob", "secret2");
            bob.request("message", new JSONObject().fluentPut("type", "user").fluentPut("targetId", "u1")
                    .fluentPut("msgType", 2).fluentPut("message", new JSONObject().fluentPut("txt", "one more")));
        }
        // Bob logs in again on a new connection, and his third message must update the same row.
        assertTrue("the list stopped following", session.await(() -> row(list).getMessageContent().contains("one more")));
        // The count stays 0 because his chat is open while the message arrives.
        assertEquals(0, row(list).getUnreadNum());
        // The answer to that read report comes in as well and is taken in the same way.
        ServerSession.idle(1000);
    }

    /**
     * A pinned chat must keep the time it was pinned at, even when a newer message arrives.
     */
    @Test
    public void newMessageInAPinnedChatKeepsItsPinTime() throws Exception {
        final MessageListView list = tab.getView().findViewById(R.id.messlist_view);
        long pinned;
        try (ServerPeer bob = new ServerPeer(session.server.socketPort())) {
            bob.login("bob", "secret2");
            bob.request("message", new JSONObject().fluentPut("type", "user").fluentPut("targetId", "u1")
                    .fluentPut("msgType", 2).fluentPut("message", new JSONObject().fluentPut("txt", "hi alice")));
            assertTrue("no row for Bob", session.await(() -> row(list) != null));
            // pinned as the chat settings' switch does
            SpUtils.putBoolean(main, "u2" + MessageAction.setTop, true);
            // This call applies the pin flag stored just above to Bob's entry in the last-message
            // store.
            LastMessageUtils.getInstance(main).updataTopMessage(main, "u2");
            // This reads the pin time before Bob's second message, so any later overwrite of it
            // shows up as a mismatch.
            pinned = LastMessageUtils.getInstance(main).getItemByUserId("u2").getTemptime();
            bob.request("message", new JSONObject().fluentPut("type", "user").fluentPut("targetId", "u1")
                    .fluentPut("msgType", 2).fluentPut("message", new JSONObject().fluentPut("txt", "one more")));
        }
        assertTrue(session.await(() -> row(list).getMessageContent().contains("one more")));
        assertTrue(row(list).isTop());
        // The row must still be pinned and carry exactly the time read before the new message.
        assertEquals(pinned, row(list).getTemptime());
    }

    @Test
    public void workReminderOfAnAppIsListedAndOpens() throws Exception {
        // The URL keeps a ${ticket} placeholder, which the client fills in when it opens the page.
        String url = "http://127.0.0.1:" + session.server.listPort() + "/apps/a1.html?ticket=${ticket}";
        assertNotNull(session.server.remind("a1", "u1", "Approve leave", "Bob asks for two days off", url));
        final MessageListView list = tab.getView().findViewById(R.id.messlist_view);
        // A reminder row is keyed by the app id "a1", not by a user id.
        assertTrue("no reminder row", session.await(() -> row(list, "a1") != null));
        RecentMessage row = row(list, "a1");
        // The row is typed as an app reminder and titled "Notices", not with a user name.
        assertEquals(MessageBaseEntity.CHAT_OBJECT_TYPE.APPREMIND, row.getChatObjectType());
        assertEquals("Notices", row.getUserName());
        assertTrue(row.getMessageContent(), row.getMessageContent().contains("Approve leave"));

        int position = list.getDatas().indexOf(row) + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Each screen is found by the tag it is added under, its class name, and the wait returns
        // the fragment once it is present.
        WorkReminderFragment reminders = ServerSession.await("the work reminders", () ->
                (WorkReminderFragment) main.getSupportFragmentManager().findFragmentByTag(WorkReminderFragment.class.getName()));
        // The reminders list, one row for the app, with its last reminder; it opens the app's reminders.
        ServerSession.await("the app's row", () -> ServerSession.text(reminders.getView(), "Approve leave"));
        assertTrue(ServerSession.tapRow(reminders.getView(), "Notices"));
        WorkReminderDetailFragment detail = ServerSession.await("the reminder detail", () ->
                (WorkReminderDetailFragment) main.getSupportFragmentManager().findFragmentByTag(WorkReminderDetailFragment.class.getName()));
        ServerSession.await("the reminder", () -> ServerSession.text(detail.getView(), "Bob asks for two days off"));

        // The reminder opens the app's page, signed in with the user's ticket.
        assertTrue(ServerSession.tapRow(detail.getView(), "Approve leave"));
        // Opening the web page is the last step, so its intent is read from the started
        // activities.
        Intent page = session.nextStarted(20);
        assertNotNull("the reminder opened nothing", page);
        assertEquals(WebViewJSBridgeActivity.class.getName(), page.getComponent().getClassName());
        // The placeholder must be replaced with the user's ticket value and nothing else in the
        // URL may change.
        assertEquals(url.replace("${ticket}", BusinessBroadcastUtils.USER_VALUE_TICKET), page.getStringExtra("url"));
    }

    @Test
    public void firstWorkReminderOfAnAppIsCountedUnread() throws Exception {
        // This URL has no placeholder because only the unread count is checked here.
        String url = "http://127.0.0.1:" + session.server.listPort() + "/apps/a1.html";
        assertNotNull(session.server.remind("a1", "u1", "Approve leave", "Bob asks for two days off", url));
        final MessageListView list = tab.getView().findViewById(R.id.messlist_view);
        assertTrue("no reminder row", session.await(() -> row(list, "a1") != null));
        RecentMessage row = row(list, "a1");
        int position = list.getDatas().indexOf(row) + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        WorkReminderFragment reminders = ServerSession.await("the work reminders", () ->
                (WorkReminderFragment) main.getSupportFragmentManager().findFragmentByTag(WorkReminderFragment.class.getName()));
        ServerSession.await("the app's row", () -> ServerSession.text(reminders.getView(), "Approve leave"));
        // The app's row counts the one reminder as unread.
        TextView unread = reminders.getView().findViewById(R.id.notice_number_text);
        // A single reminder gives an app row with a visible count of 1.
        assertEquals(View.VISIBLE, unread.getVisibility());
        assertEquals("1", unread.getText().toString());
    }

    /** The work notice list draws the chat messages it is given, one row each. */
    @Test
    public void workNoticeListShowsItsMessages() {
        WorkNoticeListView notices = new WorkNoticeListView(main);
        ChatMessageEntity notice = new ChatMessageEntity();
        notice.setUserName("test0");
        notices.setDatas(Collections.singletonList(notice));
        // The notice view wraps a ListView, and the rows are read from that inner list.
        ListView rows = notices.getRefreshableView();
        // The first data row sits right after any header views, so its position equals the header
        // count.
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertEquals("test0", ((TextView) row.findViewById(R.id.notice_item_name)).getText().toString());
    }

    private static RecentMessage row(MessageListView list) {
        return row(list, "u2");
    }

    /**
     * Returns the entry with this user id from the list's current data, or null when the data is
     * not loaded yet or has no such entry, so waits can poll it safely.
     */
    private static RecentMessage row(MessageListView list, String userId) {
        if (list.getDatas() == null) {
            return null;
        }
        for (RecentMessage m : list.getDatas()) {
            if (userId.equals(m.getUserId())) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void searchResultOpensItsChat() throws Exception {
        MessageTopBar topbar = tab.getView().findViewById(R.id.tab_msg_topbar);
        // The search button shows a popup window, and the shadow application hands back the latest
        // one.
        topbar.getSearch_btn().performClick();
        final View popup = shadowOf(session.app).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.search_bar_input)).setText("Carol");
        final View results = popup.findViewById(R.id.search_bar_listView);
        assertTrue("Carol not listed", session.await(() -> ServerSession.text(results, "Carol") != null));

        // The row's click listener returns false (the tap is not counted as consumed).
        ServerSession.tapRow(results, "Carol");
        // The tap's boolean is ignored, and the started chat intent is what shows the tap worked.
        Intent chat = session.nextStarted();
        assertNotNull("the result opened nothing", chat);
        assertEquals(ChatAct.class.getName(), chat.getComponent().getClassName());
        // Carol's result opens the chat with id "u3".
        assertEquals("u3", chat.getStringExtra("targetId"));
    }

    /**
     * Opens the "+" popup, taps the item at this position and lets posted work run. The popup must
     * show exactly three items: position 0 starts a chat, 1 adds a friend and 2 scans.
     */
    private void tapPopupItem(int position) {
        MessageTopBar topbar = tab.getView().findViewById(R.id.tab_msg_topbar);
        topbar.getRight_btn().performClick();
        PopupWindow popup = shadowOf(session.app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView items = (ListView) popup.getContentView();
        assertEquals(3, items.getAdapter().getCount());
        View item = items.getAdapter().getView(position, null, items);
        // The click goes through the popup's list so that its item listener acts as it would for a
        // real tap.
        items.performItemClick(item, position, position);
        ServerSession.idle();
    }

    @Test
    public void plusPopupOpensStartChatAddFriendAndScan() throws Exception {
        tapPopupItem(0);
        Intent started = session.nextStarted(20);
        assertEquals(AddChatAct.class.getName(), started.getComponent().getClassName());
        // The start-chat screen is told by its type extra to create a new chat.
        assertEquals("createNewChat", started.getStringExtra("type"));

        tapPopupItem(1);
        // Adding a friend opens no activity and instead replaces the main layout's fragment with
        // the contact picker.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_layout) instanceof ContactsSelectFragment);

        tapPopupItem(2);
        started = session.nextStarted(20);
        assertEquals(MyMipcaActivityCapture.class.getName(), started.getComponent().getClassName());
        // The scan intent is also launched, so the scan screen must be creatable from it.
        ServerSession.open(MyMipcaActivityCapture.class, started);
    }
}
