package com.ixlaren.business.message.receive.msg.read;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.coreutillib.mina.MinaClientRuntime;
import com.ixlaren.business.ImClient;
import com.ixlaren.business.LineServer;
import com.ixlaren.chat.message.bean.RecentMessage;
import com.ixlaren.message.LastMessageUtils;
import com.ixlaren.util.SocketMessageUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Read state: a received message counts as unread until the server says the conversation was
 * read (on another device of this user); reading here tells the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadReceiptTest {

    private LineServer server;

    @After
    public void tearDown() throws Exception {
        MinaClientRuntime.closeSocket();
        server.close();
    }

    private RecentMessage awaitUnread(Application app, int unread) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            RecentMessage m = LastMessageUtils.getInstance(app).getItemByUserId("u2");
            if (m != null && m.getUnreadNum() == unread) {
                return m;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        throw new AssertionError("conversation u2 never had " + unread + " unread");
    }

    @Test
    public void unreadCountFollowsTheReadState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new LineServer();
        ImClient.loginAs(app, server);
        server.send("{\"id\":\"S-400\",\"type\":\"message\",\"action\":\"request\",\"data\":{\"id\":\"S-400\","
                + "\"type\":\"user\",\"sourceId\":\"u2\",\"sourceName\":\"Bob\",\"targetId\":\"u1\",\"msgType\":2,"
                + "\"time\":1700000007000,\"message\":{\"txt\":\"ping\"}}}");
        server.next("message");
        awaitUnread(app, 1);

        SocketMessageUtil.sendHadReadMessage("u2", "user", "S-400");
        JSONObject read = server.next("read");
        assertEquals("u2", read.getJSONObject("data").getString("id"));
        assertEquals("S-400", read.getJSONObject("data").getString("toId"));

        server.send("{\"id\":\"R-1\",\"type\":\"read\",\"action\":\"request\",\"data\":{\"id\":\"u2\",\"type\":\"user\","
                + "\"toId\":\"S-400\"}}");
        JSONObject ack = server.next("read");
        assertEquals("response", ack.getString("action"));
        awaitUnread(app, 0);
    }
}
