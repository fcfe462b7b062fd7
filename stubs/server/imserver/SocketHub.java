// Replacement for the IM servers the program talks to: the socket server (MINA, one JSON object per CRLF line; plain encryptKey exchange, then Base64 of DES JSON), with login, relay, offline queue, acknowledgements, read state and recall.
package imserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.LineDelimiter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class SocketHub extends IoHandlerAdapter {

    private static final String KEY = "key";
    private static final String USER = "userId";
    /** Session attribute: listMessage request id -> the ids of the messages it returned (for ackMessage). */
    private static final String LISTED = "listed";
    private static final String KEY_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";

    private final Store store;
    private final NioSocketAcceptor acceptor = new NioSocketAcceptor();
    private final Map<String, IoSession> online = new ConcurrentHashMap<String, IoSession>();
    private final SecureRandom random = new SecureRandom();
    private ScheduledExecutorService keepAlive;

    SocketHub(Store store) {
        this.store = store;
    }

    int start(int port, int keepAliveSeconds) throws Exception {
        TextLineCodecFactory codec = new TextLineCodecFactory(StandardCharsets.UTF_8,
                LineDelimiter.CRLF, LineDelimiter.AUTO);
        codec.setDecoderMaxLineLength(10 * 1024 * 1024);
        codec.setEncoderMaxLineLength(10 * 1024 * 1024);
        acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(codec));
        acceptor.setHandler(this);
        acceptor.setReuseAddress(true);
        acceptor.bind(new InetSocketAddress("127.0.0.1", port));
        if (keepAliveSeconds > 0) {
            keepAlive = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "imserver-keepalive");
                t.setDaemon(true);
                return t;
            });
            // The server's keep-alive is an empty line; the client answers with one.
            keepAlive.scheduleAtFixedRate(() -> {
                for (IoSession s : acceptor.getManagedSessions().values()) {
                    s.write("");
                }
            }, keepAliveSeconds, keepAliveSeconds, TimeUnit.SECONDS);
        }
        return ((InetSocketAddress) acceptor.getLocalAddress()).getPort();
    }

    void stop() {
        if (keepAlive != null) {
            keepAlive.shutdownNow();
        }
        for (IoSession s : acceptor.getManagedSessions().values()) {
            s.closeNow();
        }
        acceptor.unbind();
        acceptor.dispose(true);
    }

    boolean isOnline(String userId) {
        return online.containsKey(userId);
    }

    /** The DES key of the user's current socket session (ask.do params are encrypted with it). */
    String keyOf(String userId) {
        IoSession s = userId == null ? null : online.get(userId);
        return s == null ? null : (String) s.getAttribute(KEY);
    }

    @Override
    public void sessionClosed(IoSession session) {
        String userId = (String) session.getAttribute(USER);
        if (userId != null) {
            online.remove(userId, session);
        }
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause) {
        session.closeNow();
    }

    @Override
    public void messageReceived(IoSession session, Object message) throws Exception {
        String line = message.toString().trim();
        if (line.isEmpty()) {
            return; // the client's answer to our keep-alive
        }
        if (line.equals(".")) {
            session.write("."); // the client's own heartbeat
            return;
        }
        String key = (String) session.getAttribute(KEY);
        JSONObject req;
        if (line.startsWith("{")) {
            req = JSON.parseObject(line);
            if (!"encryptKey".equals(req.getString("type"))) {
                return; // plain text is only for the key exchange
            }
        } else {
            if (key == null) {
                return;
            }
            req = JSON.parseObject(DesCodec.decode(line, key));
        }
        synchronized (store) {
            handle(session, req);
        }
    }

    private void handle(IoSession session, JSONObject req) throws Exception {
        String type = req.getString("type");
        String action = req.getString("action");
        JSONObject data = req.get("data") instanceof JSONObject ? req.getJSONObject("data") : new JSONObject();
        if ("encryptKey".equals(type)) {
            StringBuilder key = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                key.append(KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length())));
            }
            session.setAttribute(KEY, key.toString());
            JSONObject reply = reply(req, "0000", null);
            JSONObject d = new JSONObject();
            d.put("key", key.toString());
            reply.put("data", d);
            session.write(reply.toJSONString());
            return;
        }
        if ("response".equals(action)) {
            // The client's receipt of something we pushed.
            String userId = (String) session.getAttribute(USER);
            if (userId != null && "message".equals(type)) {
                Store.Delivery d = store.box(userId).get(req.getString("id"));
                if (d != null) {
                    d.acked = true;
                }
            }
            return;
        }
        if ("login".equals(type)) {
            login(session, req, data);
            return;
        }
        String userId = (String) session.getAttribute(USER);
        if (userId == null) {
            send(session, reply(req, "0001", "not logged in"));
            return;
        }
        switch (type) {
            case "logout":
                store.tickets.values().removeIf(userId::equals);
                send(session, reply(req, "0000", null));
                online.remove(userId, session);
                session.removeAttribute(USER);
                break;
            case "message":
                chat(session, userId, req, data);
                break;
            case "listLastContact":
                send(session, reply(req, "0000", null).fluentPut("data", lastContacts(userId)));
                break;
            case "listMessage":
                send(session, reply(req, "0000", null).fluentPut("data", listMessage(session, req.getString("id"), userId, data)));
                break;
            case "ackMessage": {
                // data {id, read}: id is a listMessage request whose messages are all acknowledged, or one message.
                @SuppressWarnings("unchecked")
                Map<String, List<String>> listed = (Map<String, List<String>>) session.getAttribute(LISTED);
                List<String> ids = listed == null ? null : listed.remove(data.getString("id"));
                if (ids == null) {
                    ids = new ArrayList<String>();
                    ids.add(data.getString("id"));
                }
                boolean found = false;
                for (String id : ids) {
                    Store.Delivery d = store.box(userId).get(id);
                    if (d != null) {
                        found = true;
                        d.acked = true;
                        if (data.getBooleanValue("read")) {
                            markRead(userId, d);
                        }
                    }
                }
                send(session, found ? reply(req, "0000", null) : reply(req, "0404", "no such message"));
                break;
            }
            case "ready":
                send(session, reply(req, "0000", null));
                // Friend requests left while the user was away.
                for (JSONObject request : store.requestsTo(userId).values()) {
                    JSONObject o = new JSONObject(true);
                    o.put("id", Store.newId());
                    o.put("type", "addFriend");
                    o.put("action", "request");
                    o.put("data", request);
                    send(session, o);
                }
                break;
            case "read":
                read(session, userId, req, data);
                break;
            case "removeMessage":
                recall(session, userId, req, data);
                break;
            case "createGroup":
            case "listGroup":
            case "addGroupMember":
            case "removeGroupMember":
            case "quitGroup":
            case "removeGroup":
            case "addGroupAdmin":
            case "removeGroupAdmin":
            case "queryGroup":
                send(session, group(session, userId, type, req, data));
                break;
            case "addFriend":
            case "acceptFriend":
            case "refuseFriend":
            case "removeFriend":
            case "listFriend":
                friend(session, userId, type, req, data);
                break;
            case "password": {
                // data {oldPassword, newPassword}
                Store.User me = store.users.get(userId);
                String newPassword = data.getString("newPassword");
                if (me.password == null || !me.password.equals(data.getString("oldPassword"))) {
                    send(session, reply(req, "0002", "wrong password"));
                } else if (newPassword == null || newPassword.isEmpty()) {
                    send(session, reply(req, "0006", "empty password"));
                } else {
                    me.password = newPassword;
                    send(session, reply(req, "0000", null));
                }
                break;
            }
            case "circle":
                send(session, reply(req, "0000", null));
                break;
            case "voip": {
                // Call signalling: handed on at once to those of data.to who are online; not kept.
                JSONObject push = new JSONObject(true);
                push.put("id", Store.newId());
                push.put("type", "voip");
                push.put("action", "request");
                push.put("data", data);
                JSONArray to = data.getJSONArray("to");
                for (int i = 0; to != null && i < to.size(); i++) {
                    IoSession s = online.get(to.getString(i));
                    if (s != null) {
                        send(s, push);
                    }
                }
                send(session, reply(req, "0000", null));
                break;
            }
            case "getOrganMd5": {
                // data {id}: the department's md5, as its listUser tree carries it.
                JSONObject tree = store.departmentTree(data.getString("id"));
                send(session, tree == null ? reply(req, "0404", "no such department") : reply(req, "0000", null)
                        .fluentPut("data", new JSONObject(true).fluentPut("id", data.getString("id")).fluentPut("md5", tree.getString("md5"))));
                break;
            }
            case "searchGroupUser": {
                // data {groupId, key, start (from 1), limit}: the group's members whose name holds key.
                Store.Group g = store.groups.get(data.getString("groupId"));
                if (g == null || !g.members.contains(userId)) {
                    send(session, reply(req, "0404", "no such group"));
                    break;
                }
                String key = data.getString("key") == null ? "" : data.getString("key");
                int limit = data.getIntValue("limit") > 0 ? data.getIntValue("limit") : Integer.MAX_VALUE;
                JSONArray list = new JSONArray();
                int seen = 0;
                for (String id : g.members) {
                    Store.User u = store.users.get(id);
                    if (u != null && contains(u.name, key) && ++seen >= Math.max(1, data.getIntValue("start")) && list.size() < limit) {
                        list.add(store.userJson(u));
                    }
                }
                send(session, reply(req, "0000", null).fluentPut("data", new JSONObject().fluentPut("list", list)));
                break;
            }
            case "newest":
                // data {os}: the newest client version the server offers (seed.json "app").
                send(session, reply(req, "0000", null).fluentPut("data",
                        new JSONObject(true).fluentPut("newest", store.newestVersion).fluentPut("os", data.getString("os"))));
                break;
            case "modGroup":
            case "setGroup":
                send(session, group(session, userId, type, req, data));
                break;
            case "listGroupFile":
                send(session, listGroupFile(userId, req, data));
                break;
            case "unread": {
                // [{id, count}]: the messages not yet acknowledged, per conversation.
                Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
                for (Store.Delivery d : store.box(userId).values()) {
                    if (!d.acked && !userId.equals(d.msg.sourceId)) {
                        counts.merge(Store.peer(d.msg, userId), 1, Integer::sum);
                    }
                }
                JSONArray list = new JSONArray();
                counts.forEach((id, n) -> list.add(new JSONObject(true).fluentPut("id", id).fluentPut("count", n)));
                send(session, reply(req, "0000", null).fluentPut("data", list));
                break;
            }
            case "getUser":
            case "getUserMd5": {
                // data {userId[, md5]}: the user with positions and companies (always sent: the client's screens read data unchecked).
                Store.User u = store.users.get(data.getString("userId"));
                if (u == null) {
                    send(session, reply(req, "0404", "no such user"));
                    break;
                }
                JSONObject d = store.userJson(u);
                if ("getUserMd5".equals(type)) {
                    send(session, reply(req, "0000", null).fluentPut("data",
                            new JSONObject(true).fluentPut("userId", u.userId).fluentPut("md5", d.getString("md5"))));
                    break;
                }
                JSONObject out = reply(req, "0000", null);
                d.put("position", new JSONArray().fluentAdd(store.positionJson(u)));
                d.put("entrance", new JSONArray().fluentAdd(new JSONObject(true).fluentPut("corpId", store.corp.getString("corpId"))
                        .fluentPut("name", store.corp.getString("name"))));
                d.put("talk", true);
                d.put("group", true);
                d.put("open", true);
                out.put("data", d);
                send(session, out);
                break;
            }
            case "modUser": {
                // data: the fields to change of the caller (userId, when given, must be the caller).
                Store.User me = store.users.get(userId);
                String target = data.getString("userId");
                if (target != null && !target.equals(userId)) {
                    send(session, reply(req, "0403", "not allowed"));
                    break;
                }
                String mobile = data.getString("mobile");
                Store.User other = store.findLogin(mobile);
                if (mobile != null && other != null && other != me) {
                    send(session, reply(req, "0407", "mobile in use"));
                    break;
                }
                if (data.getString("name") != null && !data.getString("name").trim().isEmpty()) {
                    me.name = data.getString("name");
                }
                me.telephone = data.containsKey("telephone") ? data.getString("telephone") : me.telephone;
                me.signature = data.containsKey("signature") ? data.getString("signature") : me.signature;
                me.mobile = mobile != null ? mobile : me.mobile;
                me.email = data.containsKey("email") ? data.getString("email") : me.email;
                me.sex = data.containsKey("sex") ? data.getIntValue("sex") : me.sex;
                send(session, reply(req, "0000", null).fluentPut("data", store.userJson(me)));
                break;
            }
            case "searchUser": {
                // data {key, all, limit}: colleagues whose name, login id or mobile holds key.
                String key = data.getString("key") == null ? "" : data.getString("key");
                int limit = data.getIntValue("limit") > 0 ? data.getIntValue("limit") : Integer.MAX_VALUE;
                JSONArray list = new JSONArray();
                for (Store.User u : store.users.values()) {
                    if (list.size() < limit && (contains(u.name, key) || contains(u.loginId, key) || contains(u.mobile, key))) {
                        list.add(store.userJson(u).fluentPut("departmentId", u.departmentId));
                    }
                }
                send(session, reply(req, "0000", null).fluentPut("data", new JSONObject().fluentPut("list", list)));
                break;
            }
            default:
                send(session, reply(req, "0404", "unsupported type " + type));
                break;
        }
    }

    private void login(IoSession session, JSONObject req, JSONObject data) throws Exception {
        Store.User user;
        String ticket = data.getString("ticket");
        if (ticket != null && !ticket.isEmpty()) {
            user = store.byTicket(ticket);
            if (user == null) {
                send(session, reply(req, "0003", "ticket invalid"));
                return;
            }
        } else {
            user = store.findLogin(data.getString("loginId"));
            if (user == null || user.password == null || !user.password.equals(data.getString("password"))) {
                send(session, reply(req, "0002", "wrong account or password"));
                return;
            }
            ticket = store.newTicket(user);
        }
        IoSession old = online.put(user.userId, session);
        if (old != null && old != session) {
            // Logged in elsewhere: the earlier session is told and closed.
            JSONObject kick = new JSONObject(true);
            kick.put("id", Store.newId());
            kick.put("type", "kick");
            kick.put("action", "request");
            kick.put("data", new JSONObject().fluentPut("deviceName", data.getString("deviceName")));
            send(old, kick);
            old.removeAttribute(USER);
            old.closeOnFlush();
        }
        session.setAttribute(USER, user.userId);
        JSONObject d = store.userJson(user);
        d.put("ticket", ticket);
        d.put("appUrl", appUrl);
        JSONArray entrance = new JSONArray();
        // departmentId: the company's root department, which the address book opens from the company's row.
        entrance.add(new JSONObject(true).fluentPut("corpId", store.corp.getString("corpId"))
                .fluentPut("departmentId", store.rootDepartment())
                .fluentPut("name", store.corp.getString("name")).fluentPut("intro", store.corp.getString("intro")));
        d.put("entrance", entrance);
        JSONArray position = new JSONArray();
        position.add(store.positionJson(user));
        d.put("position", position);
        send(session, reply(req, "0000", null).fluentPut("data", d));
    }

    /** The CA server address handed out in the login reply. */
    String appUrl = "";

    private void chat(IoSession session, String userId, JSONObject req, JSONObject data) throws Exception {
        String kind = data.getString("type");
        String targetId = data.getString("targetId");
        List<String> receivers = new ArrayList<String>();
        Store.Group group = null;
        if ("user".equals(kind) && store.users.containsKey(targetId)) {
            receivers.add(targetId);
        } else if ("group".equals(kind)) {
            group = store.groups.get(targetId);
            if (group != null && group.members.contains(userId)) {
                receivers.addAll(group.members);
                receivers.remove(userId);
            }
        }
        if (receivers.isEmpty()) {
            send(session, reply(req, "0401", "no such receiver"));
            return;
        }
        Store.Msg m = new Store.Msg();
        m.id = Store.newId();
        m.type = kind;
        m.sourceId = userId;
        m.targetId = targetId;
        m.groupId = group == null ? null : group.groupId;
        m.time = store.now();
        m.msgType = data.getIntValue("msgType");
        m.message = data.get("message") instanceof JSONObject ? data.getJSONObject("message")
                : JSON.parseObject(data.getString("message"));
        store.messages.put(m.id, m);
        Store.Delivery own = new Store.Delivery(m);
        own.acked = true;
        own.read = true;
        store.box(userId).put(m.id, own);
        JSONObject ack = reply(req, "0000", null);
        ack.put("data", new JSONObject(true).fluentPut("id", m.id).fluentPut("time", String.valueOf(m.time)));
        send(session, ack);
        for (String r : receivers) {
            Store.Delivery d = new Store.Delivery(m);
            store.box(r).put(m.id, d);
            push(r, m, d);
        }
    }

    private void push(String userId, Store.Msg m, Store.Delivery d) throws Exception {
        IoSession s = online.get(userId);
        if (s == null) {
            return; // stays queued until the client lists and acknowledges it
        }
        JSONObject o = new JSONObject(true);
        o.put("id", m.id);
        o.put("type", "message");
        o.put("action", "request");
        o.put("data", store.toJson(m, d, userId));
        send(s, o);
    }

    /** data {list:[{id, type, name, unread, lastMessage, ...}]}: each conversation's last message. */
    private JSONObject lastContacts(String userId) {
        Map<String, Store.Delivery> last = new LinkedHashMap<String, Store.Delivery>();
        Map<String, Integer> unread = new LinkedHashMap<String, Integer>();
        for (Store.Delivery d : store.box(userId).values()) {
            String peer = Store.peer(d.msg, userId);
            last.put(peer, d);
            if (!d.acked && !userId.equals(d.msg.sourceId)) {
                unread.merge(peer, 1, Integer::sum);
            }
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Store.Delivery> e : last.entrySet()) {
            Store.User peer = store.users.get(e.getKey());
            Store.Group group = store.groups.get(e.getKey());
            JSONObject c = new JSONObject(true);
            c.put("id", e.getKey());
            c.put("type", e.getValue().msg.type);
            c.put("name", peer != null ? peer.name : group != null ? group.name : e.getKey());
            c.put("biz", "message");
            c.put("unread", unread.getOrDefault(e.getKey(), 0));
            c.put("disturb", 1);
            c.put("lastMessage", store.toJson(e.getValue().msg, e.getValue(), userId));
            list.add(c);
        }
        return new JSONObject().fluentPut("list", list);
    }

    /**
     * data {id, type, ack, read, both, order, fromId, toId, limit}: the conversation with id after
     * message fromId up to message toId, at most limit of them (the newest when order is "desc",
     * then newest first); ack/read mark them for the caller. The ids are kept for a later
     * ackMessage naming this request.
     */
    /** Also served over ask.do (session null): those listed there are not kept for an ackMessage. */
    JSONObject listMessage(IoSession session, String requestId, String userId, JSONObject q) {
        String peer = q.getString("id");
        String fromId = q.getString("fromId");
        String toId = q.getString("toId");
        int limit = q.getIntValue("limit") > 0 ? q.getIntValue("limit") : Integer.MAX_VALUE;
        List<Store.Delivery> conv = new ArrayList<Store.Delivery>();
        for (Store.Delivery d : store.box(userId).values()) {
            if (peer == null || peer.equals(Store.peer(d.msg, userId))) {
                conv.add(d);
            }
        }
        int from = 0;
        int to = conv.size();
        for (int i = 0; i < conv.size(); i++) {
            if (conv.get(i).msg.id.equals(fromId)) {
                from = i + 1;
            }
            if (conv.get(i).msg.id.equals(toId)) {
                to = i + 1;
            }
        }
        List<Store.Delivery> range = new ArrayList<Store.Delivery>(conv.subList(Math.min(from, to), to));
        boolean desc = "desc".equalsIgnoreCase(q.getString("order"));
        if (desc) {
            java.util.Collections.reverse(range);
        }
        JSONArray list = new JSONArray();
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < range.size() && list.size() < limit; i++) {
            Store.Delivery d = range.get(i);
            list.add(store.toJson(d.msg, d, userId));
            ids.add(d.msg.id);
            d.acked |= q.getBooleanValue("ack");
            if (q.getBooleanValue("read")) {
                markRead(userId, d);
            }
        }
        if (session == null) {
            return new JSONObject().fluentPut("list", list);
        }
        @SuppressWarnings("unchecked")
        Map<String, List<String>> listed = (Map<String, List<String>>) session.getAttribute(LISTED);
        if (listed == null) {
            listed = new ConcurrentHashMap<String, List<String>>();
            session.setAttribute(LISTED, listed);
        }
        listed.put(requestId, ids);
        return new JSONObject().fluentPut("list", list);
    }

    /** The reader has read a message sent to them: its sender sees it read when listing the conversation. */
    private static void markRead(String reader, Store.Delivery d) {
        d.read = true;
        d.acked = true;
        if (!reader.equals(d.msg.sourceId)) {
            d.msg.readBy.add(reader);
        }
    }

    /**
     * data {id, type, toId}: the caller has read conversation id (a user or a group) up to message
     * toId. The answer carries the same data; the caller's other sessions are told with a request of it.
     */
    private void read(IoSession session, String userId, JSONObject req, JSONObject data) throws Exception {
        String peer = data.getString("id");
        String toId = data.getString("toId");
        Map<String, Store.Delivery> box = store.box(userId);
        if (peer == null || toId == null || !box.containsKey(toId)) {
            // The refusal names the conversation as well: the client's message list reads data of every "read" answer.
            send(session, reply(req, "0404", "no such message").fluentPut("data", data));
            return;
        }
        for (Store.Delivery d : box.values()) {
            if (peer.equals(Store.peer(d.msg, userId))) {
                markRead(userId, d);
            }
            if (d.msg.id.equals(toId)) {
                break;
            }
        }
        // The answer names the conversation read {id, type, toId}: the message list clears its count.
        send(session, reply(req, "0000", null).fluentPut("data", data));
        IoSession other = online.get(userId);
        if (other != null && other != session) {
            JSONObject o = new JSONObject(true);
            o.put("id", Store.newId());
            o.put("type", "read");
            o.put("action", "request");
            o.put("data", new JSONObject(true).fluentPut("id", peer).fluentPut("type", data.getString("type")).fluentPut("toId", toId));
            send(other, o);
        }
    }

    /** data {id, withdraw}: the sender recalls message id; the receivers get a recall message (msgType 10). */
    private void recall(IoSession session, String userId, JSONObject req, JSONObject data) throws Exception {
        Store.Msg m = store.messages.get(data.getString("id"));
        if (m == null || !userId.equals(m.sourceId)) {
            send(session, reply(req, "0402", "cannot recall this message"));
            return;
        }
        send(session, reply(req, "0000", null).fluentPut("data", new JSONObject().fluentPut("id", m.id)));
        Store.Msg back = new Store.Msg();
        back.id = Store.newId();
        back.type = m.type;
        back.sourceId = m.sourceId;
        back.targetId = m.targetId;
        back.groupId = m.groupId;
        back.time = store.now();
        back.msgType = 10;
        back.message = new JSONObject().fluentPut("id", m.id);
        store.messages.put(back.id, back);
        for (Map.Entry<String, Map<String, Store.Delivery>> box : store.boxes.entrySet()) {
            Store.Delivery old = box.getValue().remove(m.id);
            if (old != null && !box.getKey().equals(userId)) {
                Store.Delivery d = new Store.Delivery(back);
                box.getValue().put(back.id, d);
                push(box.getKey(), back, d);
            }
        }
    }

    /**
     * Groups: createGroup {name, fixed, userIds}, listGroup {md5Only}, addGroupMember /
     * removeGroupMember / addGroupAdmin / removeGroupAdmin {groupId, userIds}, quitGroup /
     * removeGroup {groupId}. Members and admins change only by the owner or an admin (admins:
     * the owner); the members concerned who are online are told with a request of the same type.
     * queryGroup {groupId} and removeGroupMember also come over https ask.do. Returns the reply.
     */
    JSONObject group(IoSession session, String userId, String type, JSONObject req, JSONObject data) throws Exception {
        if ("listGroup".equals(type)) {
            JSONArray list = new JSONArray();
            for (Store.Group g : store.groups.values()) {
                if (g.members.contains(userId)) {
                    list.add(store.groupJson(g, userId));
                }
            }
            JSONObject d = new JSONObject(true).fluentPut("md5", Store.md5(list.toJSONString()));
            if (!data.getBooleanValue("md5Only")) {
                d.put("list", list);
            }
            return reply(req, "0000", null).fluentPut("data", d);
        }
        List<String> userIds = new ArrayList<String>();
        String ids = data.getString("userIds");
        if (ids != null) {
            for (String id : ids.split(",")) {
                if (store.users.containsKey(id.trim())) {
                    userIds.add(id.trim());
                }
            }
        }
        Store.Group g;
        List<String> told = new ArrayList<String>();
        if ("createGroup".equals(type)) {
            g = new Store.Group();
            g.groupId = Store.newId();
            g.ownerId = userId;
            g.name = data.getString("name");
            g.fixed = data.getBooleanValue("fixed");
            g.createTime = store.now();
            g.members.add(userId);
            g.members.addAll(userIds);
            store.groups.put(g.groupId, g);
            told.addAll(g.members);
        } else {
            g = store.groups.get(data.getString("groupId"));
            if (g == null || !g.members.contains(userId)) {
                return reply(req, "0404", "no such group");
            }
            if ("queryGroup".equals(type)) {
                return reply(req, "0000", null).fluentPut("data", store.groupJson(g, userId));
            }
            if ("setGroup".equals(type)) {
                // The caller's own settings of the group; "fixed" is the group's, changed by its managers.
                JSONObject mine = g.settings.computeIfAbsent(userId, k -> new JSONObject());
                for (String k : new String[] {"disturb", "top", "showName"}) {
                    if (data.containsKey(k)) {
                        mine.put(k, data.get(k));
                    }
                }
                if (data.containsKey("fixed") && g.manages(userId)) {
                    g.fixed = data.getBooleanValue("fixed");
                }
                return reply(req, "0000", null).fluentPut("data", store.groupJson(g, userId));
            }
            if ("modGroup".equals(type)) {
                // {groupId, name, intro} by a manager, a missing name or intro keeping the group's; the
                // other members get the group without a code.
                String name = data.getString("name");
                if (!g.manages(userId)) {
                    return reply(req, "0403", "not allowed");
                }
                if (name != null && name.trim().isEmpty()) {
                    return reply(req, "0406", "empty group name");
                }
                g.name = name == null ? g.name : name;
                g.intro = data.getString("intro") == null ? g.intro : data.getString("intro");
                for (String member : g.members) {
                    IoSession s = online.get(member);
                    if (s != null && s != session) {
                        JSONObject o = new JSONObject(true);
                        o.put("id", Store.newId());
                        o.put("type", type);
                        o.put("action", "request");
                        o.put("data", store.groupJson(g, member));
                        send(s, o);
                    }
                }
                return reply(req, "0000", null).fluentPut("data", store.groupJson(g, userId));
            }
            boolean ownerOnly = type.endsWith("Admin") || "removeGroup".equals(type);
            // The owner may quit once another admin is named (the transfer screen names one, then quits).
            boolean allowed = "quitGroup".equals(type) ? !userId.equals(g.ownerId) || g.admins.stream().anyMatch(a -> !a.equals(userId))
                    : ownerOnly ? userId.equals(g.ownerId) : g.manages(userId);
            if (!allowed) {
                return reply(req, "0403", "not allowed");
            }
            told.addAll(g.members);
            switch (type) {
                case "addGroupMember":
                    g.members.addAll(userIds);
                    told.addAll(userIds);
                    break;
                case "removeGroupMember":
                    userIds.remove(g.ownerId);
                    g.members.removeAll(userIds);
                    g.admins.removeAll(userIds);
                    break;
                case "quitGroup":
                    g.members.remove(userId);
                    g.admins.remove(userId);
                    if (userId.equals(g.ownerId)) {
                        g.ownerId = g.admins.iterator().next();
                    }
                    break;
                case "removeGroup":
                    store.groups.remove(g.groupId);
                    break;
                case "addGroupAdmin":
                    userIds.retainAll(g.members);
                    g.admins.addAll(userIds);
                    break;
                default: // removeGroupAdmin
                    g.admins.removeAll(userIds);
                    break;
            }
        }
        JSONObject groupData = store.groupJson(g, userId);
        if (!"createGroup".equals(type)) {
            groupData.put("userIds", ids);
        }
        for (String member : told) {
            IoSession s = online.get(member);
            if (s != null && s != session) {
                JSONObject o = new JSONObject(true);
                o.put("id", Store.newId());
                o.put("type", type);
                o.put("action", "request");
                o.put("code", "0000");
                o.put("data", groupData);
                send(s, o);
            }
        }
        return reply(req, "0000", null).fluentPut("data", groupData);
    }

    /**
     * Friends: addFriend {userId, msg} leaves a request with userId; acceptFriend / refuseFriend
     * {userId[, reason]} answer the request userId made; removeFriend {userId}; listFriend {md5}.
     * The other party, when online, gets a request of the same type.
     */
    private void friend(IoSession session, String userId, String type, JSONObject req, JSONObject data) throws Exception {
        Store.User me = store.users.get(userId);
        if ("listFriend".equals(type)) {
            JSONArray list = new JSONArray();
            for (String id : store.friendsOf(userId)) {
                list.add(store.userJson(store.users.get(id)));
            }
            send(session, reply(req, "0000", null).fluentPut("data",
                    new JSONObject(true).fluentPut("md5", Store.md5(list.toJSONString())).fluentPut("list", list)));
            return;
        }
        String other = data.getString("userId");
        if (("acceptFriend".equals(type) || "refuseFriend".equals(type)) && !store.users.containsKey(other)) {
            // The new friends screen answers with the id the request was pushed with.
            for (JSONObject r : store.requestsTo(userId).values()) {
                if (r.getString("id").equals(other)) {
                    other = r.getString("userId");
                }
            }
        }
        if (other == null || !store.users.containsKey(other) || other.equals(userId)) {
            send(session, reply(req, "0404", "no such user"));
            return;
        }
        String time = String.valueOf(store.now());
        JSONObject told = new JSONObject(true).fluentPut("userId", userId).fluentPut("name", me.name).fluentPut("time", time);
        switch (type) {
            case "addFriend":
                if (store.friendsOf(userId).contains(other)) {
                    send(session, reply(req, "0405", "already friends"));
                    return;
                }
                told.put("id", Store.newId());
                told.put("message", data.getString("msg"));
                told.put("status", 0);
                store.requestsTo(other).put(userId, told);
                break;
            case "acceptFriend":
            case "refuseFriend":
                if (store.requestsTo(userId).remove(other) == null) {
                    send(session, reply(req, "0404", "no request from this user"));
                    return;
                }
                if ("acceptFriend".equals(type)) {
                    store.friendsOf(userId).add(other);
                    store.friendsOf(other).add(userId);
                } else {
                    told.put("reason", data.getString("reason"));
                }
                break;
            default: // removeFriend
                if (!store.friendsOf(userId).remove(other)) {
                    send(session, reply(req, "0404", "not a friend"));
                    return;
                }
                store.friendsOf(other).remove(userId);
                break;
        }
        send(session, reply(req, "0000", null));
        IoSession s = online.get(other);
        if (s != null) {
            JSONObject o = new JSONObject(true);
            o.put("id", Store.newId());
            o.put("type", type);
            o.put("action", "request");
            o.put("data", told);
            send(s, o);
        }
    }

    private static boolean contains(String s, String key) {
        return s != null && s.contains(key);
    }

    /** data {groupId, ownerId, name, start, limit}: the group's files, filtered by owner and name. */
    private JSONObject listGroupFile(String userId, JSONObject req, JSONObject q) {
        Store.Group g = store.groups.get(q.getString("groupId"));
        if (g == null || !g.members.contains(userId)) {
            return reply(req, "0404", "no such group");
        }
        String owner = q.getString("ownerId");
        String name = q.getString("name");
        int limit = q.getIntValue("limit") > 0 ? q.getIntValue("limit") : Integer.MAX_VALUE;
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject f : store.groupFiles.getOrDefault(g.groupId, new ArrayList<JSONObject>())) {
            if ((owner == null || owner.isEmpty() || owner.equals(f.getString("ownerId")))
                    && (name == null || name.isEmpty() || f.getString("name").contains(name))) {
                found.add(f);
            }
        }
        JSONArray list = new JSONArray();
        for (int i = Math.max(0, q.getIntValue("start")); i < found.size() && list.size() < limit; i++) {
            list.add(found.get(i));
        }
        return reply(req, "0000", null).fluentPut("data", new JSONObject(true).fluentPut("count", found.size()).fluentPut("list", list));
    }

    /**
     * App appId of the company (seed corp "apps") reminds userId of a piece of work, item {title,
     * desc, url}: a message of type "appremind" (msgType 7, message {items:[item]}) from the app,
     * kept in the user's box and pushed when the user is online. Returns its id, or null for an
     * unknown app or user.
     */
    String remind(String appId, String userId, JSONObject item) throws Exception {
        if (store.appName(appId) == null || !store.users.containsKey(userId)) {
            return null;
        }
        Store.Msg m = new Store.Msg();
        m.id = Store.newId();
        m.type = "appremind";
        m.sourceId = appId;
        m.targetId = userId;
        m.time = store.now();
        m.msgType = 7;
        JSONObject it = new JSONObject(true);
        it.putAll(item);
        it.putIfAbsent("pubtime", m.time);
        m.message = new JSONObject(true).fluentPut("items", new JSONArray().fluentAdd(it));
        store.messages.put(m.id, m);
        Store.Delivery d = new Store.Delivery(m);
        store.box(userId).put(m.id, d);
        push(userId, m, d);
        return m.id;
    }

    /** Tells every other connected user that userId has a new head image. */
    void headChanged(String userId, String headImg) throws Exception {
        for (Map.Entry<String, IoSession> e : online.entrySet()) {
            if (!e.getKey().equals(userId)) {
                JSONObject o = new JSONObject(true);
                o.put("id", Store.newId());
                o.put("type", "modHead");
                o.put("action", "request");
                o.put("data", new JSONObject(true).fluentPut("userId", userId).fluentPut("headImg", headImg));
                send(e.getValue(), o);
            }
        }
    }

    static JSONObject reply(JSONObject req, String code, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("id", req.getString("id"));
        o.put("type", req.getString("type"));
        o.put("action", "response");
        o.put("code", code);
        o.put("msg", msg == null ? "" : msg);
        return o;
    }

    private static void send(IoSession session, JSONObject o) throws Exception {
        String key = (String) session.getAttribute(KEY);
        session.write(DesCodec.encode(o.toJSONString(), key));
    }
}
