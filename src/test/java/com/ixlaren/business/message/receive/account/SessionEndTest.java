package com.ixlaren.business.message.receive.account;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.coreutillib.mina.MinaClientRuntime;
import com.ixlaren.business.ImClient;
import com.ixlaren.business.LineServer;
import com.ixlaren.util.SocketMessageUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The end of a session: the server kicks the user out, or the user logs out. Either way the saved
 * ticket is gone and the user counts as logged out.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionEndTest {

    private Application app;
    private LineServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new LineServer();
        ImClient.loginAs(app, server);
        assertEquals("T-1", SpUtils.getString(app, "ticket"));
    }

    @After
    public void tearDown() throws Exception {
        MinaClientRuntime.closeSocket();
        server.close();
    }

    private void awaitTicketGone() throws InterruptedException {
        for (int i = 0; i < 100 && !("".equals(SpUtils.getString(app, "ticket", ""))
                && !SpUtils.getBoolean(app, "isLogined", true)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("", SpUtils.getString(app, "ticket", ""));
        assertFalse(SpUtils.getBoolean(app, "isLogined", true));
    }

    @Test
    public void kickClearsTheLogin() throws Exception {
        server.send("{\"id\":\"K-1\",\"type\":\"kick\",\"action\":\"request\",\"code\":\"0000\","
                + "\"msg\":\"您的账号在其它设备登录\"}");
        awaitTicketGone();
    }

    @Test
    public void logoutTellsTheServerAndClearsTheLogin() throws Exception {
        SocketMessageUtil.sendLogOut("alice");
        JSONObject logout = server.next("logout");
        assertEquals("alice", logout.getJSONObject("data").getString("userId"));
        server.send("{\"id\":\"" + logout.getString("id") + "\",\"type\":\"logout\",\"action\":\"response\","
                + "\"code\":\"0011\"}");
        awaitTicketGone();
    }
}
