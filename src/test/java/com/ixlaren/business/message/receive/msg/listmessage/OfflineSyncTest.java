package com.ixlaren.business.message.receive.msg.listmessage;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.coreutillib.db.DbTableUtil;
import com.android.miracle.coreutillib.db.DbUtil;
import com.android.miracle.coreutillib.mina.MinaClientRuntime;
import com.ixlaren.business.ImClient;
import com.ixlaren.business.LineServer;
import com.ixlaren.business.db.tables.Chat;
import com.ixlaren.message.LastMessageUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * After login the client asks for its recent contacts, pulls each conversation's messages,
 * acknowledges them and tells the server it is ready; the conversation shows in the recent list.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineSyncTest {

    private LineServer server;

    @After
    public void tearDown() throws Exception {
        MinaClientRuntime.closeSocket();
        server.close();
    }

    private static String message(String id, String txt, long time) {
        return "{\"id\":\"" + id + "\",\"type\":\"user\",\"sourceId\":\"u2\",\"sourceName\":\"Bob\",\"targetId\":\"u1\","
                + "\"msgType\":2,\"time\":" + time + ",\"message\":{\"txt\":\"" + txt + "\"}}";
    }

    @Test
    public void offlineMessagesAreSavedAcknowledgedThenReady() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new LineServer();
        JSONObject recent = ImClient.loginAs(app, server);
        server.send("{\"id\":\"" + recent.getString("id") + "\",\"type\":\"listLastContact\",\"action\":\"response\","
                + "\"code\":\"0000\",\"data\":{\"list\":[{\"biz\":\"message\",\"unread\":2,\"lastMessage\":"
                + message("S-301", "are you there?", 1700000003000L) + "}]}}");

        JSONObject list = server.next("listMessage");
        JSONObject data = list.getJSONObject("data");
        assertEquals("u2", data.getString("id"));
        assertEquals("user", data.getString("type"));
        assertEquals("S-301", data.getString("toId"));
        server.send("{\"id\":\"" + list.getString("id") + "\",\"type\":\"listMessage\",\"action\":\"response\","
                + "\"code\":\"0000\",\"data\":{\"list\":[" + message("S-301", "are you there?", 1700000003000L) + ","
                + message("S-300", "hello", 1700000002000L) + "]}}");

        JSONObject ack = server.next("ackMessage");
        assertEquals(list.getString("id"), ack.getJSONObject("data").getString("id"));
        server.next("ready");
        String table = DbTableUtil.getTableName(Chat.class, "u2");
        assertNotNull(DbUtil.queryOneDataById(table, Chat.class, "mesSvrID", "S-300"));
        assertNotNull(DbUtil.queryOneDataById(table, Chat.class, "mesSvrID", "S-301"));
        // the conversation is in the recent list
        assertNotNull(LastMessageUtils.getInstance(app).getItemByUserId("u2"));
    }
}
