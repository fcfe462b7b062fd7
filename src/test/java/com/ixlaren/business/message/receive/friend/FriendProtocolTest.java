package com.ixlaren.business.message.receive.friend;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.coreutillib.db.DbTableUtil;
import com.android.miracle.coreutillib.db.DbUtil;
import com.android.miracle.coreutillib.mina.MinaClientRuntime;
import com.ixlaren.business.ImClient;
import com.ixlaren.business.LineServer;
import com.ixlaren.business.db.tables.HelloColleague;
import com.ixlaren.util.SocketMessageUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A friend request from another user, kept as a request, then accepted: the request is marked
 * accepted and the friend list is asked for again.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendProtocolTest {

    private LineServer server;

    @After
    public void tearDown() throws Exception {
        MinaClientRuntime.closeSocket();
        server.close();
    }

    private HelloColleague awaitRequest(int status) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            List<HelloColleague> all = DbUtil.queryAllData(DbTableUtil.getTableName(HelloColleague.class),
                    HelloColleague.class);
            if (all.size() == 1 && all.get(0).getStatus() == status) {
                return all.get(0);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        throw new AssertionError("no friend request with status " + status);
    }

    @Test
    public void friendRequestIsAccepted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new LineServer();
        ImClient.loginAs(app, server);

        server.send("{\"id\":\"F-1\",\"type\":\"addFriend\",\"action\":\"request\",\"data\":{\"id\":\"F-1\","
                + "\"userId\":\"u3\",\"name\":\"Carol\",\"time\":\"1700000004000\",\"message\":\"I am Carol\"}}");
        server.next("listFriend");
        HelloColleague request = awaitRequest(0);
        assertEquals("u3", request.getTargetId());
        assertEquals("I am Carol", request.getMessage());

        SocketMessageUtil.sendAcceptFriendMessage("u3");
        JSONObject accept = server.next("acceptFriend");
        assertEquals("u3", accept.getJSONObject("data").getString("userId"));
        server.send("{\"id\":\"" + accept.getString("id") + "\",\"type\":\"acceptFriend\",\"action\":\"response\","
                + "\"code\":\"0000\",\"data\":{\"userId\":\"u3\",\"time\":\"1700000005000\"}}");
        server.next("listFriend");
        awaitRequest(1);
    }
}
