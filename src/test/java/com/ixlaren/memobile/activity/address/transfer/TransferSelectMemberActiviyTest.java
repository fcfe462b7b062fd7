/*
 * Runs the member picker against a JimServer started on a free port. Before each test, a Jim
 * instance is pointed at that port, a fresh local database is opened and a friend list is saved.
 * Each test builds the activity through Robolectric and uses pickAndConfirm to lay out the list,
 * tick one name and press the confirm text in the top bar. It then checks the result intent, the
 * confirmation dialog, toasts or the server's stored messages. Background work is awaited by
 * polling: idle the main looper, sleep 20 ms, and stop after a fixed number of rounds, leaving the
 * final assertion to report a timeout.
 */
package com.ixlaren.memobile.activity.address.transfer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixlaren.InternalJim;
import com.ixlaren.addressBook.model.User;
import com.ixlaren.addressBook.service.UserService;
import com.ixlaren.api.support.PlainActionFuture;
import com.ixlaren.context.JimContext;
import com.ixlaren.memobile.R;
import com.ixlaren.memobile.fragment.address.bean.SelectBean;
import com.ixlaren.mmbusinesslogiclayer.DeviceInfoImpl;
import com.ixlaren.mmbusinesslogiclayer.db.DbContext;
import com.ixlaren.mmbusinesslogiclayer.message.ChatBuilder;
import com.ixlaren.mmbusinesslogiclayer.message.ChatType;
import com.ixlaren.mmbusinesslogiclayer.message.bean.ChatBean;
import com.ixlaren.settings.Settings;
import com.ixlaren.transport.TransportService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jimserver.JimServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The member picker screen offers the signed-in user's friends (not the user), one of them is
 * ticked and confirmed: with no chat to forward the pick goes back to the caller; with a chat, the
 * user is asked, the IM server keeps the chat for the member picked and the screen closes as
 * forwarded; an image that never reached the server is refused before asking.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferSelectMemberActiviyTest {

    /**
     * Started fresh for each test on port 0 so the OS picks a free port, and stopped in tearDown.
     */
    private JimServer server;
    private InternalJim jim;

    /**
     * Order matters here: the server must be up before Jim is configured with its port, and the
     * database must be open before the user id is set and friends are saved through UserService.
     * The saved list includes "me", so the first test's check of the offered names shows the
     * current user is left out.
     */
    @Before
    public void setUp() throws Exception {
        server = JimServer.start(0);
        server.addUser("me", "me", "secret1", "Me");
        jim = InternalJim.initialize(Settings.builder().put(TransportService.TCP_PORT, server.port())
                .driveInfo(new DeviceInfoImpl()).build());
        DbContext.open(RuntimeEnvironment.getApplication(), "transfer.db");
        jim.getInstance(JimContext.class).setAttribute("user.id", "me");
        jim.getInstance(UserService.class).saveFriendList(Arrays.asList(user("u1", "Alice"), user("u2", "Bob"), user("me", "Me")));
    }

    /**
     * Reverses setUp: the transport is disconnected before the server it talks to is stopped, and
     * the database opened in setUp is closed.
     */
    @After
    public void tearDown() throws Exception {
        jim.getInstance(TransportService.class).disconnect();
        DbContext.close();
        server.stop();
    }

    /**
     * Builds a User carrying only an id and a display name, the two fields the tests check.
     */
    private static User user(String id, String name) {
        User user = new User();
        user.setUserId(id);
        user.setName(name);
        return user;
    }

    /**
     * Runs the tasks queued on the main looper up to now; tasks posted later by background threads
     * need another call, which is why the tests poll in loops.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first walk that appends the view itself if it is a TextView, then recurses into every
     * child of a ViewGroup; it lets the confirm label be found by its text without knowing its id.
     */
    private static void collect(View view, List<TextView> out) {
        if (view instanceof TextView) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Ticks the member of the name and confirms; returns the names offered. */
    private List<String> pickAndConfirm(Activity activity, String name) {
        // Flushes the screen's pending main-thread work before the list is read.
        idle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.mRv);
        // Robolectric runs no real layout pass here, so the RecyclerView is measured and laid out
        // at 480x800 by hand; without this the list has no bound rows to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> names = new ArrayList<>();
        View picked = null;
        // Records every bound row's name in display order. If a name appears twice, the last
        // matching row is picked. If it is absent, picked stays null and performClick throws a
        // NullPointerException, failing the test.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.tv_select_member_name);
            names.add(title.getText().toString());
            if (name.equals(title.getText().toString())) {
                picked = list.getChildAt(i);
            }
        }
        picked.performClick();
        List<TextView> texts = new ArrayList<>();
        // Every TextView in the top bar whose text equals the confirm string is clicked, so the
        // confirm action is found by its label.
        collect(activity.findViewById(R.id.mTopBar), texts);
        for (TextView t : texts) {
            if (activity.getString(R.string.select_member_confirm).contentEquals(t.getText())) {
                t.performClick();
            }
        }
        return names;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theMemberPickedGoesBackToTheCaller() {
        // No chat bean is put in the intent, so the screen acts as a plain picker.
        Activity activity = Robolectric.buildActivity(TransferSelectMemberActiviy.class,
                new Intent(RuntimeEnvironment.getApplication(), TransferSelectMemberActiviy.class)).setup().get();

        // Only Alice and Bob are offered, in the order they were saved; the saved "me" entry is
        // not shown.
        assertEquals(Arrays.asList("Alice", "Bob"), pickAndConfirm(activity, "Bob"));

        assertTrue(activity.isFinishing());
        assertEquals(TransferSelectMemberActiviy.SELECT_RESPONSE_CODE, shadowOf(activity).getResultCode());
        // The pick comes back as a serialized List of SelectBean under "section_user", with
        // departments under "section_department"; these unchecked casts are why the method
        // suppresses that warning.
        List<SelectBean> users = (List<SelectBean>) shadowOf(activity).getResultIntent().getSerializableExtra("section_user");
        assertEquals(1, users.size());
        assertEquals("u2", users.get(0).getId());
        assertEquals("Bob", users.get(0).getTitle());
        assertTrue(((List<SelectBean>) shadowOf(activity).getResultIntent().getSerializableExtra("section_department")).isEmpty());
    }

    @Test
    public void aChatIsForwardedToTheMemberPickedAfterAsking() throws Exception {
        // Connects and logs in for real over TCP, waiting up to 5 seconds, so the server accepts
        // the forwarded message; the refusal test below connects without logging in.
        jim.getInstance(TransportService.class).connect();
        PlainActionFuture<User> login = PlainActionFuture.newFuture();
        jim.getInstance(UserService.class).login("me", "secret1", login);
        login.actionGet(5, TimeUnit.SECONDS);
        // The chat is addressed to Bob (u2) but is forwarded to Alice (u1), so the stored target
        // shows the picked member was used rather than the chat's original target.
        ChatBean chat = new ChatBuilder.Text().txt("see you at 3").chatType(ChatType.USER)
                .targetId("u2").targetName("Bob").build();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransferSelectMemberActiviy.class);
        intent.putExtra(TransferSelectMemberActiviy.KEY_CHAT_BEAN, chat);
        Activity activity = Robolectric.buildActivity(TransferSelectMemberActiviy.class, intent).setup().get();

        pickAndConfirm(activity, "Alice");
        AlertDialog ask = null;
        // Polls up to 100 rounds of 20 ms, about 2 s, for the confirm dialog; its message must be
        // the picked member's name.
        for (int i = 0; i < 100 && ask == null; i++) {
            idle();
            ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            Thread.sleep(20);
        }
        assertNotNull(ask);
        assertEquals("Alice", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Waits up to 250 rounds of 20 ms, about 5 s, for the toast, since the send goes over the
        // socket.
        for (int i = 0; i < 250 && !"转发完成".equals(ShadowToast.getTextOfLatestToast()); i++) {
            idle();
            Thread.sleep(20);
        }
        assertEquals("转发完成", ShadowToast.getTextOfLatestToast());
        // The last sendMessage request and the server's single stored message must share one id,
        // so the stored message is the one this forward sent: from "me" to u1, with the original
        // text.
        JsonObject sent = server.lastRequest("sendMessage").getAsJsonObject("data").getAsJsonObject("message");
        assertEquals("user", sent.get("type").getAsString());
        assertEquals(1, server.messages().size());
        JsonObject stored = server.messages().get(0);
        assertEquals(sent.get("id"), stored.get("id"));
        assertEquals("u1", stored.get("targetId").getAsString());
        assertEquals("me", stored.get("sourceId").getAsString());
        assertEquals("see you at 3", stored.getAsJsonObject("message").get("content").getAsString());
        // idleFor advances the main looper's clock by 300 ms, so any delayed work posted around
        // the toast runs before finishing and the result code are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(activity.isFinishing());
        assertEquals(TransferSelectMemberActiviy.TRANSFER_SUCCESS_CODE, shadowOf(activity).getResultCode());
    }

    @Test
    public void anImageNotOnTheServerIsNotForwarded() throws Exception {
        // The image path points nowhere, so the screen must refuse before any dialog is shown or
        // any message is sent.
        ChatBean image = new ChatBuilder.Image().path("/nowhere/photo.jpg").chatType(ChatType.USER)
                .targetId("u2").targetName("Bob").build();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransferSelectMemberActiviy.class);
        intent.putExtra(TransferSelectMemberActiviy.KEY_CHAT_BEAN, image);
        Activity activity = Robolectric.buildActivity(TransferSelectMemberActiviy.class, intent).setup().get();

        pickAndConfirm(activity, "Alice");
        String tip = "选择的消息中，含有未下载的图片(原图)/视频/文件不能转发。";
        // Polls up to about 2 s for the refusal tip toast; afterwards there must be no dialog and
        // no sendMessage request on the server.
        for (int i = 0; i < 100 && !tip.equals(ShadowToast.getTextOfLatestToast()); i++) {
            idle();
            Thread.sleep(20);
        }
        assertEquals(tip, ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(server.lastRequest("sendMessage"));
    }

    @Test
    public void aForwardTheServerRefusesStillEndsWithTheTip() throws Exception {
        jim.getInstance(TransportService.class).connect(); // not logged in: the server refuses the message
        ChatBean chat = new ChatBuilder.Text().txt("see you at 3").chatType(ChatType.USER)
                .targetId("u2").targetName("Bob").build();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransferSelectMemberActiviy.class);
        intent.putExtra(TransferSelectMemberActiviy.KEY_CHAT_BEAN, chat);
        Activity activity = Robolectric.buildActivity(TransferSelectMemberActiviy.class, intent).setup().get();

        pickAndConfirm(activity, "Alice");
        AlertDialog ask = null;
        for (int i = 0; i < 100 && ask == null; i++) {
            idle();
            ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            Thread.sleep(20);
        }
        assertNotNull(ask);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        for (int i = 0; i < 250 && !"转发完成".equals(ShadowToast.getTextOfLatestToast()); i++) {
            idle();
            Thread.sleep(20);
        }
        // Although the server refused the message, the screen shows the same toast as a successful
        // forward; only the empty message store shows that nothing was kept.
        assertEquals("转发完成", ShadowToast.getTextOfLatestToast());
        assertTrue(server.messages().isEmpty());
    }
}
