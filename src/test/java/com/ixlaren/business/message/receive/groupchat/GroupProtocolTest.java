package com.ixlaren.business.message.receive.groupchat;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.coreutillib.mina.MinaClientRuntime;
import com.ixlaren.business.ImClient;
import com.ixlaren.business.LineServer;
import com.ixlaren.business.db.tables.ChatGroup;
import com.ixlaren.business.db.util.ChatGroupUtil;
import com.ixlaren.util.SocketMessageUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A group created with members, then one member removed by the owner.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupProtocolTest {

    private LineServer server;

    @After
    public void tearDown() throws Exception {
        MinaClientRuntime.closeSocket();
        server.close();
    }

    private ChatGroup awaitGroup(String membersPart, boolean present) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ChatGroup group = ChatGroupUtil.getOneChatGroup("g1");
            if (group != null && group.getMembers() != null && group.getMembers().contains(membersPart) == present) {
                return group;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        throw new AssertionError("group g1 not as expected: " + ChatGroupUtil.getOneChatGroup("g1"));
    }

    @Test
    public void groupCreatedWithMembersThenAMemberRemoved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new LineServer();
        ImClient.loginAs(app, server);

        SocketMessageUtil.sendCreateGroupMessage("Team", false, "u2,u3");
        JSONObject create = server.next("createGroup");
        assertEquals("Team", create.getJSONObject("data").getString("name"));
        assertEquals("u2,u3", create.getJSONObject("data").getString("userIds"));
        server.send("{\"id\":\"" + create.getString("id") + "\",\"type\":\"createGroup\",\"action\":\"response\","
                + "\"code\":\"0000\",\"data\":{\"groupId\":\"g1\",\"ownerId\":\"u1\",\"name\":\"Team\","
                + "\"createTime\":\"1700000006000\",\"joinTime\":\"1700000006000\",\"count\":3,\"md5\":\"gm\","
                + "\"memberMd5\":\"mm\",\"members\":[{\"userId\":\"u1\",\"name\":\"Alice\",\"role\":\"owner\"},"
                + "{\"userId\":\"u2\",\"name\":\"Bob\",\"role\":\"member\"},{\"userId\":\"u3\",\"name\":\"Carol\",\"role\":\"member\"}]}}");
        ChatGroup group = awaitGroup("u3@Carol", true);
        assertEquals("Team", group.getName());
        assertTrue(group.getMembers().contains("u2@Bob"));

        SocketMessageUtil.sendRemoveGroupMemberMessage("g1", "u3");
        JSONObject remove = server.next("removeGroupMember");
        assertEquals("g1", remove.getJSONObject("data").getString("groupId"));
        server.send("{\"id\":\"" + remove.getString("id") + "\",\"type\":\"removeGroupMember\",\"action\":\"response\","
                + "\"code\":\"0000\",\"data\":{\"groupId\":\"g1\",\"userIds\":\"u3\"}}");
        group = awaitGroup("u3@Carol", false);
        assertTrue(group.getMembers().contains("u2@Bob"));
        assertFalse(group.getMembers().contains("u3"));
        assertEquals(2, group.getCount());
    }
}
