// Stand-in for the IM server the SDK's TransportService talks to: one JSON object per line over TCP on 127.0.0.1, requests {"id","action","data"} answered with {"id","code","msg","data"}; it keeps accounts, tickets and friends, and can push requests to a connected client.
package jimserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Start with {@link #start(int)} (0 picks a free port), add accounts with {@link #addUser}. Every
 * request the server got is kept in {@link #received()}. Actions: login (loginId and password, or
 * ticket), logout, getUser (answers only the md5 when the client's md5 is current), searchUser,
 * listFriend (md5 of the list, likewise), addFriend, acceptFriend, refuseFriend, removeFriend,
 * password, pushCode; the chats and messages that {@link #addMessage} put in: listLastContact (the
 * user's chats with a message after fromTime, each with its last message), listMessage (a chat's
 * messages between two ids, newest first when order is "desc"), removeLastContact, sendMessage
 * (keeps the user's message as from the user at the server's time and answers it). Anything else
 * is answered with code "9999".
 */
public class JimServer {

    public static final String OK = "0000";
    public static final String FAILED = "1001";
    public static final String NOT_LOGGED_IN = "1002";
    public static final String UNKNOWN = "9999";


    private final ServerSocket serverSocket;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> passwords = new LinkedHashMap<>();
    private final Map<String, String> tickets = new LinkedHashMap<>();
    private final Map<String, Set<String>> friends = new LinkedHashMap<>();
    /** friend requests by id: from, to, message */
    private final Map<String, JsonObject> invitations = new LinkedHashMap<>();
    private final List<JsonObject> received = new CopyOnWriteArrayList<>();
    /** messages in the order they were added */
    private final List<JsonObject> messages = new java.util.ArrayList<>();
    /** per user: chat id -> the time the user removed it from the recent list */
    private final Map<String, Map<String, Long>> removedChats = new LinkedHashMap<>();
    private final List<Conn> conns = new CopyOnWriteArrayList<>();

    private JimServer(ServerSocket serverSocket) {
        this.serverSocket = serverSocket;
    }

    public static JimServer start(int port) throws IOException {
        final JimServer server = new JimServer(new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")));
        Thread t = new Thread(server::accept, "jimserver-accept");
        t.setDaemon(true);
        t.start();
        return server;
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
        for (Conn c : conns) {
            c.close();
        }
    }

    public synchronized void addUser(String userId, String loginId, String password, String name) {
        JsonObject user = new JsonObject();
        user.addProperty("userId", userId);
        user.addProperty("loginId", loginId);
        user.addProperty("name", name);
        users.put(userId, user);
        passwords.put(loginId, password);
    }

    public synchronized Set<String> friendsOf(String userId) {
        return friends.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    /** A friend request of one user to another, as addFriend makes it; returns its id. */
    public synchronized String invite(String from, String to, String message) {
        String id = UUID.randomUUID().toString();
        JsonObject invitation = new JsonObject();
        invitation.addProperty("id", id);
        invitation.addProperty("from", from);
        invitation.addProperty("to", to);
        invitation.addProperty("message", message);
        invitations.put(id, invitation);
        return id;
    }

    /**
     * A message as the server keeps it: id, type ("user" or "group"), sourceId, targetId, groupId,
     * time, msgType, message (the body), and any other field.
     */
    public synchronized void addMessage(JsonObject message) {
        messages.add(message.deepCopy());
    }

    /** The messages kept, in the order they came. */
    public synchronized List<JsonObject> messages() {
        return new java.util.ArrayList<>(messages);
    }

    /** The chat of a message seen by the user: the group, or the other user. */
    private static String chatOf(JsonObject message, String me) {
        if ("group".equals(str(message, "type"))) {
            return str(message, "groupId");
        }
        return me.equals(str(message, "sourceId")) ? str(message, "targetId") : str(message, "sourceId");
    }

    private static boolean sees(JsonObject message, String me) {
        return "group".equals(str(message, "type")) || me.equals(str(message, "sourceId"))
                || me.equals(str(message, "targetId"));
    }

    private List<JsonObject> chatMessages(String me, String chatId) {
        List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonObject m : messages) {
            if (sees(m, me) && chatId.equals(chatOf(m, me))) {
                list.add(m);
            }
        }
        return list;
    }

    public List<JsonObject> received() {
        return received;
    }

    /** The last request of the action, or null. */
    public JsonObject lastRequest(String action) {
        for (int i = received.size() - 1; i >= 0; i--) {
            if (action.equals(received.get(i).get("action").getAsString())) {
                return received.get(i);
            }
        }
        return null;
    }

    /** Sends a request of the server to every connected client; returns its id. */
    public String push(String action, JsonObject data) throws IOException {
        JsonObject message = new JsonObject();
        String id = UUID.randomUUID().toString();
        message.addProperty("id", id);
        message.addProperty("action", action);
        message.add("data", data);
        for (Conn c : conns) {
            c.send(message);
        }
        return id;
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Conn c = new Conn(serverSocket.accept());
                conns.add(c);
                Thread t = new Thread(c, "jimserver-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private final class Conn implements Runnable {
        final Socket socket;
        final OutputStream out;
        String userId;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        @Override
        public void run() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    if (line.trim().isEmpty()) {
                        continue;
                    }
                    JsonObject request = JsonParser.parseString(line).getAsJsonObject();
                    if (!request.has("action")) {
                        continue; // an answer of the client to a pushed request
                    }
                    received.add(request);
                    JsonObject answer;
                    synchronized (JimServer.this) {
                        answer = handle(this, request.get("action").getAsString(),
                                request.has("data") && request.get("data").isJsonObject()
                                        ? request.getAsJsonObject("data") : new JsonObject());
                    }
                    answer.add("id", request.get("id"));
                    send(answer);
                }
            } catch (IOException ignored) {
            } finally {
                conns.remove(this);
                close();
            }
        }

        synchronized void send(JsonObject message) throws IOException {
            out.write((message + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private JsonObject handle(Conn conn, String action, JsonObject data) {
        if ("login".equals(action)) {
            return login(conn, data);
        }
        if (conn.userId == null) {
            return answer(NOT_LOGGED_IN, "not logged in", null);
        }
        String me = conn.userId;
        switch (action) {
            case "logout":
                conn.userId = null;
                tickets.values().remove(me);
                return answer(OK, null, new JsonObject());
            case "getUser": {
                JsonObject user = users.get(str(data, "userId"));
                if (user == null) {
                    return answer(FAILED, "no such user", null);
                }
                String md5 = md5(user.toString());
                if (md5.equals(str(data, "md5"))) {
                    JsonObject same = new JsonObject();
                    same.addProperty("md5", md5);
                    return answer(OK, null, same);
                }
                JsonObject copy = user.deepCopy();
                copy.addProperty("md5", md5);
                return answer(OK, null, copy);
            }
            case "searchUser": {
                String key = str(data, "key");
                int limit = data.has("limit") ? data.get("limit").getAsInt() : Integer.MAX_VALUE;
                JsonArray list = new JsonArray();
                for (JsonObject user : users.values()) {
                    if (list.size() < limit && (str(user, "name").contains(key) || str(user, "loginId").contains(key))) {
                        list.add(user.deepCopy());
                    }
                }
                return answer(OK, null, listData(list));
            }
            case "listFriend": {
                JsonArray list = new JsonArray();
                for (String id : friendsOf(me)) {
                    list.add(users.get(id).deepCopy());
                }
                String md5 = md5(list.toString());
                JsonObject result = md5.equals(str(data, "md5")) ? new JsonObject() : listData(list);
                result.addProperty("md5", md5);
                return answer(OK, null, result);
            }
            case "addFriend": {
                String to = str(data, "userId");
                if (!users.containsKey(to)) {
                    return answer(FAILED, "no such user", null);
                }
                return answer(OK, null, syncBiz(invite(me, to, str(data, "message"))));
            }
            case "acceptFriend":
            case "refuseFriend": {
                JsonObject invitation = invitations.get(str(data, "id"));
                if (invitation == null || !me.equals(str(invitation, "to"))) {
                    return answer(FAILED, "no such request", null);
                }
                invitations.remove(str(data, "id"));
                if ("acceptFriend".equals(action)) {
                    friendsOf(me).add(str(invitation, "from"));
                    friendsOf(str(invitation, "from")).add(me);
                }
                return answer(OK, null, syncBiz(str(data, "id")));
            }
            case "removeFriend": {
                String other = str(data, "userId");
                if (!friendsOf(me).remove(other)) {
                    return answer(FAILED, "not a friend", null);
                }
                friendsOf(other).remove(me);
                return answer(OK, null, syncBiz(UUID.randomUUID().toString()));
            }
            case "password": {
                String loginId = str(users.get(me), "loginId");
                if (!passwords.get(loginId).equals(str(data, "oldPassword"))) {
                    return answer(FAILED, "wrong password", null);
                }
                passwords.put(loginId, str(data, "newPassword"));
                return answer(OK, null, new JsonObject());
            }
            case "pushCode":
                return answer(OK, null, new JsonObject());
            case "listLastContact": {
                long fromTime = data.has("fromTime") ? data.get("fromTime").getAsLong() : 0L;
                Map<String, Long> removed = removedChats.computeIfAbsent(me, k -> new LinkedHashMap<>());
                Map<String, JsonObject> last = new LinkedHashMap<>();
                for (JsonObject m : messages) {
                    if (sees(m, me)) {
                        last.put(chatOf(m, me), m);
                    }
                }
                JsonArray list = new JsonArray();
                for (Map.Entry<String, JsonObject> chat : last.entrySet()) {
                    long time = chat.getValue().get("time").getAsLong();
                    Long removedAt = removed.get(chat.getKey());
                    if (time > fromTime && (removedAt == null || time > removedAt)) {
                        JsonObject session = new JsonObject();
                        session.addProperty("type", str(chat.getValue(), "type"));
                        session.addProperty("sessionTime", time);
                        session.addProperty("unread", 0);
                        session.add("lastMessage", chat.getValue().deepCopy());
                        list.add(session);
                    }
                }
                return answer(OK, null, listData(list));
            }
            case "listMessage": {
                List<JsonObject> chat = chatMessages(me, str(data, "id"));
                int from = -1;
                int to = chat.size();
                for (int i = 0; i < chat.size(); i++) {
                    if (str(chat.get(i), "id").equals(str(data, "fromId"))) {
                        from = i;
                    }
                    if (str(chat.get(i), "id").equals(str(data, "toId"))) {
                        to = i;
                    }
                }
                List<JsonObject> between = new java.util.ArrayList<>(chat.subList(Math.min(from + 1, to), to));
                if ("desc".equals(str(data, "order"))) {
                    java.util.Collections.reverse(between);
                }
                int limit = data.has("limit") ? Integer.parseInt(str(data, "limit")) : Integer.MAX_VALUE;
                JsonArray list = new JsonArray();
                for (JsonObject m : between) {
                    if (list.size() < limit) {
                        list.add(m.deepCopy());
                    }
                }
                return answer(OK, null, listData(list));
            }
            case "removeLastContact": {
                String chatId = str(data, "id");
                List<JsonObject> chat = chatMessages(me, chatId);
                if (chat.isEmpty()) {
                    return answer(FAILED, "no such chat", null);
                }
                removedChats.computeIfAbsent(me, k -> new LinkedHashMap<>())
                        .put(chatId, chat.get(chat.size() - 1).get("time").getAsLong());
                return answer(OK, null, new JsonObject());
            }
            case "sendMessage": {
                if (!data.has("message") || !data.get("message").isJsonObject()) {
                    return answer(FAILED, "no message", null);
                }
                JsonObject message = data.getAsJsonObject("message").deepCopy();
                if (str(message, "id").isEmpty()) {
                    message.addProperty("id", UUID.randomUUID().toString());
                }
                message.addProperty("sourceId", me);
                message.addProperty("sourceName", str(users.get(me), "name"));
                message.addProperty("time", System.currentTimeMillis());
                message.remove("transportStatus");
                messages.add(message);
                JsonObject sent = new JsonObject();
                sent.add("message", message.deepCopy());
                return answer(OK, null, sent);
            }
            default:
                return answer(UNKNOWN, "unknown action " + action, null);
        }
    }

    private JsonObject login(Conn conn, JsonObject data) {
        String userId = null;
        if (data.has("ticket")) {
            userId = tickets.get(str(data, "ticket"));
        } else {
            String loginId = str(data, "loginId");
            String password = passwords.get(loginId);
            if (password != null && password.equals(str(data, "password"))) {
                for (JsonObject user : users.values()) {
                    if (loginId.equals(str(user, "loginId"))) {
                        userId = str(user, "userId");
                    }
                }
            }
        }
        if (userId == null) {
            return answer(FAILED, "wrong account or password", null);
        }
        conn.userId = userId;
        String ticket = UUID.randomUUID().toString();
        tickets.put(ticket, userId);
        JsonObject user = users.get(userId).deepCopy();
        user.addProperty("ticket", ticket);
        user.addProperty("appUrl", "http://127.0.0.1:" + port());
        return answer(OK, null, user);
    }

    private static JsonObject syncBiz(String id) {
        JsonObject biz = new JsonObject();
        biz.addProperty("id", id);
        biz.addProperty("time", System.currentTimeMillis());
        return biz;
    }

    private static JsonObject listData(JsonArray list) {
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    private static JsonObject answer(String code, String msg, JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        if (msg != null) {
            answer.addProperty("msg", msg);
        }
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    private static String str(JsonObject object, String name) {
        JsonElement e = object == null ? null : object.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
