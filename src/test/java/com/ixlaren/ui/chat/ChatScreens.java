package com.ixlaren.ui.chat;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;

import com.ixlaren.memobile.R;
import com.ixlaren.ui.chat.activity.ChatAct;
import com.ixlaren.ui.common.ServerSession;
import com.ixlaren.ui.my.widget.imageselect.MultiImageSelectorActivity;
import com.ixlaren.util.ClientConfigInfo;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The ways into a chat and the taps on its rows that the chat tests share. */
final class ChatScreens {

    /**
     * Holds only static helpers; the private constructor keeps the class from being instantiated.
     */
    private ChatScreens() {
    }

    /** Opens the chat with a colleague from the company address book (department, then name). */
    static ChatAct openChat(final ServerSession s, final String department, final String name) throws Exception {
        s.tab(R.string.main_tab_contacts);
        assertTrue(ServerSession.tapRow(s.root(), ClientConfigInfo.getCorpAddBookTitle()));
        ServerSession.await(department, new Callable<Boolean>() {
            public Boolean call() {
                return ServerSession.tapRow(s.root(), department);
            }
        });
        ServerSession.await(name, new Callable<Boolean>() {
            public Boolean call() {
                return ServerSession.tapRow(s.root(), name);
            }
        });
        // Lets the card settle before its send-message button, found on the main activity, is
        // clicked.
        ServerSession.idle(500);
        s.main.findViewById(R.id.bt_sendmsg).performClick();
        Intent open = s.nextStarted();
        assertNotNull("the card opened no chat", open);
        assertEquals(ChatAct.class.getName(), open.getComponent().getClassName());
        // Robolectric does not start the chat by itself, so it is built from the recorded intent
        // and setup drives it to resumed.
        ChatAct chat = Robolectric.buildActivity(ChatAct.class, open).setup().get();
        ServerSession.idle(300);
        return chat;
    }

    /** Opens a group's chat from the address book's group list. */
    static ChatAct openGroupChat(final ServerSession s, final String group) throws Exception {
        s.tab(R.string.main_tab_contacts);
        assertTrue(ServerSession.tapRow(s.root(), ClientConfigInfo.getGroupListTitle()));
        ServerSession.await("the group in the list", new Callable<Boolean>() {
            public Boolean call() {
                return ServerSession.tapRow(s.root(), group);
            }
        });
        // Unlike openChat, the tap on the group row starts the chat directly, with no card in
        // between.
        Intent open = s.nextStarted();
        assertNotNull("the group opened no chat", open);
        assertEquals(ChatAct.class.getName(), open.getComponent().getClassName());
        ChatAct chat = Robolectric.buildActivity(ChatAct.class, open).setup().get();
        ServerSession.idle(300);
        return chat;
    }

    /** Sends the first of the phone's pictures through the chat's picture tool and its picker. */
    static void sendPicture(ServerSession s, ChatAct chat) throws Exception {
        tapTool(chat, "图片");
        Intent pick = s.nextStarted();
        assertNotNull("no picture picker opened", pick);
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        final MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick).setup().get();
        // The grid is polled until it has at least one child, since its cells appear only after
        // the picker has loaded.
        final GridView grid = ServerSession.await("the pictures", new Callable<GridView>() {
            public GridView call() {
                GridView g = picker.findViewById(R.id.mis_grid);
                return g != null && g.getChildCount() > 0 ? g : null;
            }
        });
        // Selects the first cell as a tap would; commit then takes the selection back to the chat.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        picker.findViewById(R.id.commit).performClick();
    }

    /** Long-presses the chat row that shows this text, as a finger held on the bubble. */
    static boolean longPress(View root, String text) {
        View v = ServerSession.text(root, text);
        // Climbs from the text view to the nearest ancestor that accepts long clicks. The result
        // is false if there is none or if the long click is not handled.
        while (v != null && !v.isLongClickable()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v != null && v.performLongClick();
    }

    /** Taps a tool of the chat's "more" panel (picture, file, location...) by its label. */
    static void tapTool(ChatAct chat, String label) throws InterruptedException {
        // The panel is opened only if the more button is not already selected, so a repeated call
        // does not click it again.
        if (!chat.chatview.getChatputBar().getInputBar().getMoreBtn().isSelected()) {
            chat.chatview.getChatputBar().getInputBar().getMoreBtn().performClick();
            ServerSession.idle(100);
        }
        View text = ServerSession.text(chat.chatview.getChatputBar(), label);
        assertNotNull("no tool " + label, text);
        // The label's parent holds the tool's icon, and the tap goes to that icon.
        View icon = ((View) text.getParent()).findViewById(R.id.dfined_gridview_item_imageView);
        // The tap is sent to the icon as a raw down and up touch pair at (1, 1), 10 ms apart,
        // instead of as performClick.
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** What the file server holds under this id, fetched with a user's ticket as a client would. */
    static byte[] download(ServerSession s, String ticket, String id) throws Exception {
        // Both id and ticket are URL-encoded into the query. An HTTP error status makes
        // getInputStream throw, so a failed download fails the caller.
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://127.0.0.1:" + s.server.httpsPort()
                + "/base/download.do?id=" + URLEncoder.encode(id, "UTF-8") + "&ticket=" + URLEncoder.encode(ticket, "UTF-8")).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 only at the end of the stream and never 0 for a non-empty buffer, so
            // the loop stops only once everything has been read.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** Puts a file on the file server as a user's client does (multipart upload.do); returns its id. */
    static String upload(ServerSession s, String ticket, String name, byte[] bytes, String... fields) throws Exception {
        String boundary = "b0undary";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // fields holds name and value pairs and i steps by two. A trailing name without a value is
        // skipped: fields "a", "1", "b" write only the part named a.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n"
                    + fields[i + 1] + "\r\n").getBytes("UTF-8"));
        }
        // The ticket part follows any extra fields and comes before the file part, whose header
        // carries the file name and an octet-stream type.
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"ticket\"\r\n\r\n" + ticket
                + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
        body.write(bytes);
        // The closing boundary ends with two dashes, which closes the multipart body.
        body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://127.0.0.1:" + s.server.httpsPort() + "/base/upload.do").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toByteArray());
        }
        try (InputStream in = c.getInputStream()) {
            byte[] reply = new byte[8192];
            int n = 0;
            // The reply goes into a fixed 8192-byte buffer. The loop stops at the end of the
            // stream, or once the buffer is full, because a read of length 0 returns 0.
            for (int r; (r = in.read(reply, n, reply.length - n)) > 0; ) {
                n += r;
            }
            // The new file's id is taken from data.id in the JSON reply.
            return JSONObject.parseObject(new String(reply, 0, n, "UTF-8")).getJSONObject("data").getString("id");
        }
    }

    /** The first shown list or grid under root. */
    static AdapterView<?> firstList(View root) {
        // A subtree that is not visible is skipped whole, so a hidden list is never returned.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof AdapterView) {
            return (AdapterView<?>) root;
        }
        // The search is depth-first in child order, so the first shown list in layout order wins.
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                AdapterView<?> found = firstList(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
