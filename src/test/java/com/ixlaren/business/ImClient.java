package com.ixlaren.business;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixlaren.business.message.listener.HttpMessageListener;
import com.ixlaren.business.message.listener.SocketMessageListener;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.account.login.LoginAction;
import com.ixlaren.business.message.receive.serverinfo.listserver.ListServerAction;
import com.ixlaren.message.LastMessageUtils;
import com.ixlaren.util.BusinessBroadcastUtils;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

/**
 * Brings the program's socket client to a LineServer the way it runs: the list server's reply,
 * the plain key exchange, then (for loginAs) a password login answered with a fixed user.
 */
public class ImClient {

    public static final String KEY = "8bytekey";

    /** The program keeps its session state in statics; a new test starts from a new process state. */
    public static void reset() throws Exception {
        Field instance = SocketMessageListener.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field recent = LastMessageUtils.class.getDeclaredField("instance");
        recent.setAccessible(true);
        recent.set(null, null);
        BusinessBroadcastUtils.USER_VALUE_KEY = "";
        BusinessBroadcastUtils.USER_VALUE_TICKET = "";
        BusinessBroadcastUtils.USER_VALUE_LOGIN_ID = "";
        BusinessBroadcastUtils.USER_VALUE_PWD = "";
        BusinessBroadcastUtils.USER_VALUE_USER_ID = "";
        LoginAction.isInitDb = false;
        LoginAction.isLoadMainUI = true;
        HttpMessageListener.isOnLoginUI = true;
    }

    /** The list server names the LineServer; returns the client's login request. */
    public static JSONObject connect(Application app, LineServer server) throws Exception {
        SocketMessageListener.useAutoLogin = true;
        BaseReceiveMode listServer = JSON.parseObject("{\"type\":\"listServer\",\"code\":\"0000\",\"data\":"
                + "{\"ip\":\"127.0.0.1\",\"port\":" + server.port() + ",\"httpPort\":" + server.port() + "}}",
                BaseReceiveMode.class);
        ListServerAction.ListServer(app, "listServer", listServer);
        JSONObject keyRequest = server.next();
        assertEquals("encryptKey", keyRequest.getString("type"));
        server.setKey(KEY);
        server.sendPlain("{\"type\":\"encryptKey\",\"code\":\"0000\",\"data\":{\"key\":\"" + KEY + "\"}}");
        return server.next("login");
    }

    /** Logs in as u1 "Alice" of company c1, department d1; returns once the client asks for recent contacts. */
    public static JSONObject loginAs(Application app, LineServer server) throws Exception {
        reset();
        BusinessBroadcastUtils.USER_VALUE_LOGIN_ID = "alice";
        BusinessBroadcastUtils.USER_VALUE_PWD = "secret1";
        JSONObject login = connect(app, server);
        server.send("{\"id\":\"" + login.getString("id") + "\",\"type\":\"login\",\"action\":\"response\","
                + "\"code\":\"0000\",\"data\":{\"ticket\":\"T-1\",\"userId\":\"u1\",\"appUrl\":\"127.0.0.1:1\","
                + "\"name\":\"Alice\",\"headImg\":\"h0\",\"mobile\":\"13800000000\",\"sex\":2,\"md5\":\"m1\","
                + "\"entrance\":[{\"corpId\":\"c1\",\"name\":\"Acme\"}],"
                + "\"position\":[{\"corpId\":\"c1\",\"departmentId\":\"d1\",\"name\":\"R&D\",\"position\":\"dev\",\"sn\":1}]}}");
        JSONObject recent = server.next("listLastContact");
        // the login screen is left (LoginActivity clears it then)
        HttpMessageListener.isOnLoginUI = false;
        return recent;
    }
}
