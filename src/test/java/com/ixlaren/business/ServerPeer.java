package com.ixlaren.business;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixlaren.business.message.coder.DecoderMessage;
import com.ixlaren.business.message.coder.EncoderMessage;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A second user on the IM server (imserver.ImServer) while the program is the first: a socket
 * peer that speaks the line protocol with the program's own codec (plain key exchange, then
 * EncoderMessage/DecoderMessage with the server's key).
 */
public class ServerPeer implements AutoCloseable {

    private final Socket socket;
    private final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<JSONObject>();
    private volatile String key = "";
    public String ticket;

    public ServerPeer(int port) throws Exception {
        socket = new Socket("127.0.0.1", port);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(),
                            StandardCharsets.UTF_8));
                    String line;
                    while ((line = in.readLine()) != null) {
                        line = line.trim();
                        if (line.isEmpty() || line.equals(".")) {
                            continue;
                        }
                        String json = line.startsWith("{") ? line : DecoderMessage.dec(line, key);
                        received.add(JSON.parseObject(json));
                    }
                } catch (Exception ignored) {
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /** Key exchange and password login; returns the login reply. */
    public JSONObject login(String loginId, String password) throws Exception {
        write("{\"id\":\"k\",\"type\":\"encryptKey\",\"action\":\"request\"}");
        JSONObject keyReply = next("encryptKey");
        key = keyReply.getJSONObject("data").getString("key");
        JSONObject login = request("login", new JSONObject().fluentPut("loginId", loginId).fluentPut("password", password));
        ticket = login.getJSONObject("data") == null ? null : login.getJSONObject("data").getString("ticket");
        return login;
    }

    /** Key exchange and login with a ticket; returns the login reply. */
    public JSONObject loginWithTicket(String ticket) throws Exception {
        write("{\"id\":\"k\",\"type\":\"encryptKey\",\"action\":\"request\"}");
        key = next("encryptKey").getJSONObject("data").getString("key");
        return request("login", new JSONObject().fluentPut("ticket", ticket));
    }

    /** Sends a request and returns the server's reply to it. */
    public JSONObject request(String type, JSONObject data) throws Exception {
        String id = UUID.randomUUID().toString();
        send(new JSONObject().fluentPut("id", id).fluentPut("type", type).fluentPut("action", "request")
                .fluentPut("data", data));
        while (true) {
            JSONObject o = next(type);
            if (id.equals(o.getString("id"))) {
                return o;
            }
        }
    }

    public void send(JSONObject o) throws Exception {
        write(EncoderMessage.encode(o.toJSONString(), key));
    }

    /** The next message of this type within 20 s (others are skipped); the main looper runs meanwhile. */
    public JSONObject next(String type) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            JSONObject o = received.poll(100, TimeUnit.MILLISECONDS);
            if (o != null && type.equals(o.getString("type"))) {
                return o;
            }
            if (o == null) {
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        throw new AssertionError("the server sent no " + type);
    }

    /** Receipt of a pushed request, as the program's client sends it. */
    public void receipt(JSONObject pushed) throws Exception {
        assertEquals("request", pushed.getString("action"));
        send(new JSONObject().fluentPut("id", pushed.getString("id")).fluentPut("type", pushed.getString("type"))
                .fluentPut("action", "response"));
    }

    private synchronized void write(String line) throws Exception {
        OutputStream out = socket.getOutputStream();
        out.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    @Override
    public void close() throws Exception {
        socket.close();
    }
}
