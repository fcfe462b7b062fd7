package com.ixlaren.business.message.receive.msg.chatmessage;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.android.miracle.coreutillib.db.DbTableUtil;
import com.android.miracle.coreutillib.db.DbUtil;
import com.android.miracle.coreutillib.mina.MinaClientRuntime;
import com.ixlaren.business.ImClient;
import com.ixlaren.business.LineServer;
import com.ixlaren.business.db.tables.Chat;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.receive.msg.removemessage.RemoveMessageAction;
import com.ixlaren.chat.entity.SentMessageRequest;
import com.ixlaren.util.SocketMessageUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chat messages over the socket after login: a sent text and the server's acknowledgement, a
 * received text, and a recall.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageProtocolTest {

    private Application app;
    private LineServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new LineServer();
        ImClient.loginAs(app, server);
    }

    @After
    public void tearDown() throws Exception {
        MinaClientRuntime.closeSocket();
        server.close();
    }

    /** The row of the conversation with u2 that has this server id, once it is there. */
    private Chat awaitChat(String mesSvrId, int status) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Chat chat = DbUtil.queryOneDataById(DbTableUtil.getTableName(Chat.class, "u2"), Chat.class,
                    "mesSvrID", mesSvrId);
            if (chat != null && chat.getStatus() == status) {
                return chat;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        throw new AssertionError("no message " + mesSvrId + " with status " + status + " in "
                + com.alibaba.fastjson.JSON.toJSONString(DbUtil.queryAllData(DbTableUtil.getTableName(Chat.class, "u2"), Chat.class)));
    }

    private ChatMessageEntity sendText(String text) throws Exception {
        ChatMessageEntity entity = new SentMessageRequest(app).getTextMessage(ColleagueUtil.getUserInfo(app),
                text, "u2", MessageBaseEntity.CHAT_OBJECT_TYPE.PERSONAL_NOTICE, false);
        JSONObject request = server.next("message");
        JSONObject data = request.getJSONObject("data");
        assertEquals("user", data.getString("type"));
        assertEquals("u2", data.getString("targetId"));
        assertEquals(2, data.getIntValue("msgType"));
        assertEquals(text, data.getJSONObject("message").getString("txt"));
        server.send("{\"id\":\"" + request.getString("id") + "\",\"type\":\"message\",\"action\":\"response\","
                + "\"code\":\"0000\",\"data\":{\"id\":\"S-100\",\"time\":\"1700000000000\"}}");
        return entity;
    }

    @Test
    public void sentTextGetsTheServersIdAndSentStatus() throws Exception {
        sendText("hello");
        Chat chat = awaitChat("S-100", ChatMessageEntity.MESSAGE_STATUS.MESSAGE_SENDED.getValue());
        assertTrue(chat.getMessage().contains("hello"));
        assertEquals("1700000000000", chat.getTime());
    }

    @Test
    public void receivedTextIsSavedAndAcknowledged() throws Exception {
        server.send("{\"id\":\"S-200\",\"type\":\"message\",\"action\":\"request\",\"data\":{\"id\":\"S-200\","
                + "\"type\":\"user\",\"sourceId\":\"u2\",\"sourceName\":\"Bob\",\"targetId\":\"u1\",\"msgType\":2,"
                + "\"time\":1700000001000,\"message\":{\"txt\":\"hi Alice\"}}}");
        JSONObject ack = server.next("message");
        assertEquals("response", ack.getString("action"));
        assertEquals("S-200", ack.getString("id"));
        Chat chat = awaitChat("S-200", ChatMessageEntity.MESSAGE_STATUS.MESSAGE_UNREAD.getValue());
        assertTrue(chat.getMessage().contains("hi Alice"));
    }

    @Test
    public void recallIsConfirmedByTheServer() throws Exception {
        ChatMessageEntity sent = sendText("oops");
        awaitChat("S-100", ChatMessageEntity.MESSAGE_STATUS.MESSAGE_SENDED.getValue());
        RemoveMessageAction.isRemoveback = false;
        SocketMessageUtil.sendDeleteChatMessage("S-100", true, sent);
        JSONObject remove = server.next("removeMessage");
        assertEquals("S-100", remove.getJSONObject("data").getString("id"));
        assertTrue(remove.getJSONObject("data").getBooleanValue("withdraw"));
        server.send("{\"id\":\"" + remove.getString("id") + "\",\"type\":\"removeMessage\",\"action\":\"response\","
                + "\"code\":\"0000\"}");
        for (int i = 0; i < 100 && !RemoveMessageAction.isRemoveback; i++) {
            Thread.sleep(50);
        }
        assertTrue(RemoveMessageAction.isRemoveback);
    }
}
