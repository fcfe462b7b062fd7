package com.ixlaren.business.conntion;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.coreutillib.mina.MinaClientRuntime;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.db.util.CorporationUtil;
import com.ixlaren.business.db.util.DepartmentUtil;
import com.ixlaren.business.ImClient;
import com.ixlaren.business.LineServer;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.util.BusinessBroadcastUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login over the socket: the list server's answer names the socket server, the client asks for
 * the key in plain text, then logs in (password or saved ticket) encrypted with that key.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginProtocolTest {

    private Application app;
    private LineServer server;
    private final List<Object[]> broadcasts = new ArrayList<Object[]>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ImClient.reset();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Serializable mode = intent.getSerializableExtra("msg_mode");
                broadcasts.add(new Object[]{intent.getStringExtra("msg_type"), mode});
            }
        }, new IntentFilter("com.base.broadCastReceiver"));
        server = new LineServer();
    }

    @After
    public void tearDown() throws Exception {
        MinaClientRuntime.closeSocket();
        server.close();
    }

    private JSONObject connect() throws Exception {
        return ImClient.connect(app, server);
    }

    private Object[] awaitBroadcast(String type) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (Object[] b : broadcasts) {
                if (type.equals(b[0])) {
                    return b;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no broadcast " + type + " in " + broadcasts.size());
    }

    @Test
    public void passwordLoginStoresTicketAndUserThenAsksForRecentContacts() throws Exception {
        BusinessBroadcastUtils.USER_VALUE_LOGIN_ID = "alice";
        BusinessBroadcastUtils.USER_VALUE_PWD = "secret1";
        JSONObject login = connect();
        assertEquals("alice", login.getJSONObject("data").getString("loginId"));
        assertEquals("secret1", login.getJSONObject("data").getString("password"));

        server.send("{\"id\":\"" + login.getString("id") + "\",\"type\":\"login\",\"action\":\"response\","
                + "\"code\":\"0000\",\"data\":{\"ticket\":\"T-1\",\"userId\":\"u1\",\"appUrl\":\"127.0.0.1:1\","
                + "\"name\":\"Alice\",\"mobile\":\"13800000000\",\"sex\":2,\"md5\":\"m1\","
                + "\"entrance\":[{\"corpId\":\"c1\",\"name\":\"Acme\"}],"
                + "\"position\":[{\"corpId\":\"c1\",\"departmentId\":\"d1\",\"name\":\"R&D\",\"position\":\"dev\",\"sn\":1}]}}");
        assertEquals("circle", server.next().getString("type"));
        JSONObject recent = server.next("listLastContact");
        assertNotNull(recent.getString("id"));

        assertEquals("T-1", SpUtils.getString(app, "ticket"));
        assertTrue(SpUtils.getBoolean(app, "isLogined", false));
        assertEquals("Alice", ColleagueUtil.getColleague("u1").getName());
        assertEquals("Acme", CorporationUtil.getCorporationById("c1").getName());
        assertEquals("R&D", DepartmentUtil.getDepartment("d1").getName());
        awaitBroadcast("isLogined");
    }

    @Test
    public void wrongPasswordGetsTheServersErrorAndNoTicket() throws Exception {
        BusinessBroadcastUtils.USER_VALUE_LOGIN_ID = "alice";
        BusinessBroadcastUtils.USER_VALUE_PWD = "wrong";
        JSONObject login = connect();
        server.send("{\"id\":\"" + login.getString("id") + "\",\"type\":\"login\",\"action\":\"response\","
                + "\"code\":\"0003\",\"msg\":\"密码错误\"}");
        BaseReceiveMode reply = (BaseReceiveMode) awaitBroadcast("login")[1];
        assertEquals("0003", reply.getCode());
        assertEquals("密码错误", reply.getMsg());
        assertEquals("", SpUtils.getString(app, "ticket", ""));
    }

    @Test
    public void savedTicketLogsInWithoutPassword() throws Exception {
        SpUtils.putString(app, "ticket", "T-9");
        SpUtils.putString(app, "userId", "alice");
        SpUtils.putString(app, "password", "secret1");
        JSONObject login = connect();
        JSONObject data = login.getJSONObject("data");
        assertEquals("T-9", data.getString("ticket"));
        assertEquals(null, data.getString("password"));
    }
}
