// Stand-in for the RTC signalling ("CMP") server and its token service, for tests on 127.0.0.1.
package rtcserver;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import cn.rongcloud.rtc.engine.binstack.protocol.message.BinBody;
import cn.rongcloud.rtc.engine.binstack.protocol.message.BinField;
import cn.rongcloud.rtc.engine.binstack.protocol.message.BinMessage;
import cn.rongcloud.rtc.engine.binstack.protocol.message.BinRequest;
import cn.rongcloud.rtc.engine.binstack.protocol.message.BinResponse;
import cn.rongcloud.rtc.engine.binstack.protocol.message.MessageParser;
import cn.rongcloud.rtc.engine.binstack.protocol.message.MessageType;
import cn.rongcloud.rtc.engine.binstack.protocol.message.ResponseCodes;

/**
 * Speaks the engine's binary protocol (through the engine's own codec) on 127.0.0.1: config, join
 * (answered with the members), ping, talk type and leave; tells the other members of a channel when
 * someone joins, leaves or changes talk type; asks each member already in the channel to offer to
 * the newcomer; relays SDP and ICE to the member named in `to`. A dropped socket counts as a
 * leave. The token service (POST /voiptoken, body uid=...) hands out the tokens that the join
 * carries.
 */
public class RtcSignalServer {

    static final byte USER_ID = (byte) -5;
    static final byte CHANNEL = 18;
    static final byte USER_NAME = 29;
    static final byte TALK_TYPE = 22;
    static final byte MEDIA_ID = 32;

    /** One member of a channel. */
    static class Member {
        final Conn conn;
        final String userId;
        final String name;
        final long userType;
        volatile long talkType;

        Member(Conn conn, String userId, String name, long userType, long talkType) {
            this.conn = conn;
            this.userId = userId;
            this.name = name;
            this.userType = userType;
            this.talkType = talkType;
        }
    }

    /** Everything the server saw, in order, as "method/event from user" text; for checks. */
    public final List<String> log = new CopyOnWriteArrayList<>();

    private final ServerSocket serverSocket;
    private final HttpServer tokenServer;
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Member>> channels = new LinkedHashMap<>();
    private final List<Conn> conns = new CopyOnWriteArrayList<>();
    private volatile boolean running = true;

    /** Port 0 picks a free one; rtcserver.port / rtcserver.tokenPort set them from outside. */
    public RtcSignalServer(int port, int tokenPort) throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        serverSocket = new ServerSocket(port, 50, loopback);
        tokenServer = HttpServer.create(new InetSocketAddress(loopback, tokenPort), 0);
        tokenServer.createContext("/voiptoken", exchange -> {
            String body = readAll(exchange.getRequestBody());
            String uid = formValue(body, "uid");
            byte[] out;
            int code;
            if (uid == null || uid.isEmpty() || !"POST".equals(exchange.getRequestMethod())) {
                code = 400;
                out = new byte[0];
            } else {
                String token = "tok-" + UUID.randomUUID();
                tokens.put(token, uid);
                code = 200;
                out = token.getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
    }

    public static void main(String[] args) throws IOException {
        RtcSignalServer server = new RtcSignalServer(Integer.getInteger("rtcserver.port", 0),
                Integer.getInteger("rtcserver.tokenPort", 0));
        server.start();
        System.out.println("signalling 127.0.0.1:" + server.getPort() + "  token " + server.getTokenUrl());
    }

    public void start() {
        tokenServer.start();
        Thread accept = new Thread(() -> {
            while (running) {
                try {
                    Socket s = serverSocket.accept();
                    s.setTcpNoDelay(true);
                    Conn c = new Conn(s);
                    conns.add(c);
                    c.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "rtcserver-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public String getTokenUrl() {
        return "http://127.0.0.1:" + tokenServer.getAddress().getPort() + "/voiptoken";
    }

    /** The user ids in a channel now. */
    public synchronized List<String> members(String channelId) {
        Map<String, Member> ch = channels.get(channelId);
        return ch == null ? new ArrayList<>() : new ArrayList<>(ch.keySet());
    }

    /** Cuts a user's connection as a network failure would. */
    public void dropConnection(String userId) {
        for (Conn c : conns) {
            if (userId.equals(c.userId)) {
                c.close();
            }
        }
    }

    public void close() {
        running = false;
        tokenServer.stop(0);
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Conn c : conns) {
            c.close();
        }
    }

    /** One client connection. */
    class Conn extends Thread {
        final Socket socket;
        final MessageParser parser = new MessageParser();
        final AtomicLong seq = new AtomicLong(1);
        volatile String userId;
        volatile String channelId;

        Conn(Socket socket) {
            super("rtcserver-conn");
            setDaemon(true);
            this.socket = socket;
        }

        @Override
        public void run() {
            byte[] buf = new byte[4096];
            try {
                InputStream in = socket.getInputStream();
                int n;
                while ((n = in.read(buf)) > 0) {
                    for (BinMessage m : parser.parse(buf, n)) {
                        if (m.isMessageType(MessageType.CinRequest)) {
                            handle(this, m.toRequest());
                        }
                    }
                }
            } catch (IOException | RuntimeException e) {
                // the client is gone
            } finally {
                close();
                dropped(this);
            }
        }

        synchronized void send(BinMessage m) {
            try {
                socket.getOutputStream().write(m.getBytes());
                socket.getOutputStream().flush();
            } catch (IOException e) {
                close();
            }
        }

        /** A request of the server's own, with a transaction id of its own. */
        void request(BinRequest r) {
            r.addField(new BinField(BinMessage.SEQ, seq.getAndIncrement()));
            send(r);
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static BinResponse reply(BinRequest req, byte status) {
        BinResponse resp = new BinResponse(status);
        BinField seq = req.getField(BinMessage.SEQ);
        if (seq != null) {
            resp.addField(new BinField(BinMessage.SEQ, seq.getLong()));
        }
        return resp;
    }

    private static String str(BinMessage m, byte type) {
        BinField f = m.getField(type);
        return f == null ? null : f.getString();
    }

    private static long num(BinMessage m, byte type, long def) {
        BinField f = m.getField(type);
        return f == null ? def : f.getLong();
    }

    private static BinRequest notify(long event, String userId) {
        BinRequest r = new BinRequest((byte) 4);
        r.addField(new BinField(BinMessage.EVENT, event));
        r.addField(new BinField(USER_ID, userId));
        return r;
    }

    synchronized void handle(Conn conn, BinRequest req) {
        int method = req.getMethod();
        long event = num(req, BinMessage.EVENT, 0);
        log.add(method + "/" + event + " " + (conn.userId == null ? "-" : conn.userId));
        switch (method) {
            case 18: {
                BinResponse resp = reply(req, ResponseCodes.OK);
                resp.addField(new BinField((byte) 21, "1"));
                resp.addBody(new BinBody("{\"h264Profile\":\"\"}"));
                conn.send(resp);
                break;
            }
            case 3:
                handleChannel(conn, req, event);
                break;
            case 2:
                relay(conn, req);
                break;
            case 16: {
                BinResponse resp = reply(req, ResponseCodes.OK);
                resp.addBody(new BinBody(""));
                conn.send(resp);
                break;
            }
            case 6: {
                BinResponse resp = reply(req, ResponseCodes.OK);
                resp.addBody(new BinBody("[]"));
                conn.send(resp);
                break;
            }
            default:
                conn.send(reply(req, ResponseCodes.BadRequest));
        }
    }

    private void handleChannel(Conn conn, BinRequest req, long event) {
        String channelId = str(req, CHANNEL);
        if (event == 4) {
            String token = req.getBody() == null ? "" : req.getBody().getString();
            String userId = tokens.containsKey(token) ? tokens.get(token) : str(req, MEDIA_ID);
            if (userId == null || channelId == null) {
                conn.send(reply(req, ResponseCodes.Forbidden));
                return;
            }
            Map<String, Member> ch = channels.get(channelId);
            if (ch == null) {
                ch = new LinkedHashMap<>();
                channels.put(channelId, ch);
            }
            Member old = ch.get(userId);
            if (old != null && old.conn != conn) {
                old.conn.close();
            }
            Member me = new Member(conn, userId, str(req, USER_NAME) == null ? "" : str(req, USER_NAME),
                    num(req, BinMessage.TYPE, 1), num(req, TALK_TYPE, 1));
            conn.userId = userId;
            conn.channelId = channelId;
            JSONArray list = new JSONArray();
            try {
                for (Member m : ch.values()) {
                    if (m.userId.equals(userId)) {
                        continue;
                    }
                    list.put(new JSONObject().put("userId", m.userId).put("type", m.userType)
                            .put("talktype", m.talkType).put("screenSharingStatus", 0).put("userName", m.name));
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            List<Member> others = new ArrayList<>(ch.values());
            others.removeIf(m -> m.userId.equals(userId));
            ch.put(userId, me);
            BinResponse resp = reply(req, ResponseCodes.OK);
            resp.addBody(new BinBody(list.toString()));
            conn.send(resp);
            for (Member m : others) {
                BinRequest joined = notify(1, userId);
                joined.addField(new BinField(USER_NAME, me.name));
                joined.addField(new BinField(BinMessage.TYPE, me.userType));
                joined.addField(new BinField(TALK_TYPE, me.talkType));
                m.conn.request(joined);
                BinRequest offer = notify(3, userId);
                offer.addField(new BinField(BinMessage.TYPE, 1L));
                m.conn.request(offer);
            }
        } else if (event == 3) {
            conn.send(reply(req, ResponseCodes.OK));
        } else if (event == 16) {
            Member me = member(conn);
            if (me == null) {
                conn.send(reply(req, ResponseCodes.NotFound));
                return;
            }
            conn.send(reply(req, ResponseCodes.OK));
            long action = num(req, TALK_TYPE, 0);
            long device = num(req, BinMessage.TYPE, 0);
            for (Member m : others(me)) {
                BinRequest r = notify(7, me.userId);
                r.addField(new BinField(TALK_TYPE, action));
                r.addField(new BinField(BinMessage.TYPE, device));
                m.conn.request(r);
            }
        } else if (event == 2) {
            conn.send(reply(req, ResponseCodes.OK));
            leave(conn);
        } else {
            conn.send(reply(req, ResponseCodes.BadRequest));
        }
    }

    private void relay(Conn conn, BinRequest req) {
        Member me = member(conn);
        String to = str(req, BinMessage.TO);
        Member target = me == null || to == null ? null : channels.get(me.conn.channelId).get(to);
        if (target == null) {
            conn.send(reply(req, ResponseCodes.NotFound));
            return;
        }
        conn.send(reply(req, ResponseCodes.OK));
        BinRequest fwd = new BinRequest((byte) 2);
        fwd.addField(new BinField(BinMessage.TYPE, num(req, BinMessage.TYPE, 0)));
        fwd.addField(new BinField(CHANNEL, me.conn.channelId));
        fwd.addField(new BinField(BinMessage.FROM, me.userId));
        fwd.addField(new BinField(BinMessage.TO, to));
        if (req.getBody() != null) {
            fwd.addBody(new BinBody(req.getBody().getBytes()));
        }
        target.conn.request(fwd);
    }

    private Member member(Conn conn) {
        if (conn.channelId == null || conn.userId == null) {
            return null;
        }
        Map<String, Member> ch = channels.get(conn.channelId);
        Member m = ch == null ? null : ch.get(conn.userId);
        return m != null && m.conn == conn ? m : null;
    }

    private List<Member> others(Member me) {
        List<Member> list = new ArrayList<>(channels.get(me.conn.channelId).values());
        list.remove(me);
        return list;
    }

    private void leave(Conn conn) {
        Member me = member(conn);
        if (me == null) {
            return;
        }
        List<Member> rest = others(me);
        channels.get(conn.channelId).remove(me.userId);
        for (Member m : rest) {
            BinRequest r = notify(2, me.userId);
            r.addField(new BinField(BinMessage.TYPE, me.userType));
            m.conn.request(r);
        }
        conn.channelId = null;
    }

    synchronized void dropped(Conn conn) {
        conns.remove(conn);
        if (member(conn) != null) {
            log.add("drop " + conn.userId);
            leave(conn);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int n;
        while ((n = in.read(b)) > 0) {
            out.write(b, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static String formValue(String form, String key) throws IOException {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(key)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }
}
