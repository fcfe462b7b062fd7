package com.ixlaren.business.message.receive.msg;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.imgload.ImageLoadUtils;
import com.android.miracle.coreutillib.mina.MinaClientRuntime;
import com.ixlaren.business.ImClient;
import com.ixlaren.business.LineServer;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.util.SocketMessageUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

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
 * A user's new head image announced by the server, and the check for a newer app version.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileProtocolTest {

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

    @Test
    public void newHeadImageIsStoredAndAcknowledged() throws Exception {
        // the application starts the image loader (MyApplication.onCreate)
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoadUtils.initImageLoader(app);
        }
        server.send("{\"id\":\"H-1\",\"type\":\"modHead\",\"action\":\"request\",\"data\":{\"userId\":\"u1\","
                + "\"headImg\":\"h1\"}}");
        JSONObject ack = server.next("modHead");
        assertEquals("response", ack.getString("action"));
        assertEquals("H-1", ack.getString("id"));
        assertTrue(ColleagueUtil.getColleague("u1").getHeadImg().endsWith("h1"));
    }

    @Test
    public void newerVersionIsAnnounced() throws Exception {
        SocketMessageUtil.sendUpdataApp();
        JSONObject ask = server.next("newest");
        assertEquals("android", ask.getJSONObject("data").getString("os"));
        server.send("{\"id\":\"" + ask.getString("id") + "\",\"type\":\"newest\",\"action\":\"request\","
                + "\"code\":\"0000\",\"data\":{\"newest\":\"99.0.0\",\"url\":\"http://127.0.0.1/app.apk\"}}");
        JSONObject ack = server.next("newest");
        assertEquals("response", ack.getString("action"));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
