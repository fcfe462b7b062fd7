// Replacement for the OA mail (GDMail) calls of the CA server, on 127.0.0.1: account config, folders, mail list and search, delete to trash, trash restore/delete.
package gdmailserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The mail calls under /api/v2/oak/mail/ answer {"code", "msg", "data"} (code "0" on success).
 * Each call names its user by the accessToken parameter; a token the server does not know is
 * refused with code "401". Deleted mails go to the user's folder "trash".
 */
public class GdMailServer {

    public static final String TRASH = "trash";

    /** A stored mail. */
    public static class StoredMail {
        public String unid;
        public String subject;
        public long sentDate;
        transient String folderId;
        transient String origin;
    }

    private static class Account {
        String accountId;
        String email;
        final Map<String, List<StoredMail>> folders = new LinkedHashMap<>();
        /** The 4A group of the user, its accounts (userID -> serverIP) and the one bound now. */
        String mail4AId;
        final Map<String, String> users4A = new LinkedHashMap<>();
        String currentUserId;
    }

    private final Gson gson = new Gson();
    private final Map<String, Account> byToken = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> calls = new ConcurrentHashMap<>();
    private HttpServer server;

    public static GdMailServer start(int port) throws IOException {
        GdMailServer s = new GdMailServer();
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.createContext("/api/v2/oak/mail/", s::handle);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The user that signs in with this CA token and owns the mail account. */
    public synchronized void addAccount(String token, String email, String accountId) {
        Account account = new Account();
        account.email = email;
        account.accountId = accountId;
        account.folders.put(TRASH, new ArrayList<StoredMail>());
        byToken.put(token, account);
    }

    /** A 4A account the user of this token may bind to; the first one added is bound. */
    public synchronized void add4AAccount(String token, String mail4AId, String userId, String serverIP) {
        Account account = byToken.get(token);
        account.mail4AId = mail4AId;
        account.users4A.put(userId, serverIP);
        if (account.currentUserId == null) {
            account.currentUserId = userId;
        }
    }

    /** The 4A account the user of this token is bound to. */
    public synchronized String current4AUser(String token) {
        return byToken.get(token).currentUserId;
    }

    public synchronized void addMail(String token, String folderId, String unid, String subject, long sentDate) {
        StoredMail mail = new StoredMail();
        mail.unid = unid;
        mail.subject = subject;
        mail.sentDate = sentDate;
        mail.folderId = folderId;
        folder(byToken.get(token), folderId).add(mail);
    }

    /** The unids of a folder, newest first. */
    public synchronized List<String> unids(String token, String folderId) {
        List<String> result = new ArrayList<>();
        for (StoredMail mail : sorted(folder(byToken.get(token), folderId))) {
            result.add(mail.unid);
        }
        return result;
    }

    /** How often a call (the last part of its path) was answered. */
    public int calls(String name) {
        AtomicInteger n = calls.get(name);
        return n == null ? 0 : n.get();
    }

    private List<StoredMail> folder(Account account, String folderId) {
        List<StoredMail> list = account.folders.get(folderId);
        if (list == null) {
            list = new ArrayList<>();
            account.folders.put(folderId, list);
        }
        return list;
    }

    private static List<StoredMail> sorted(List<StoredMail> mails) {
        List<StoredMail> copy = new ArrayList<>(mails);
        Collections.sort(copy, new Comparator<StoredMail>() {
            @Override
            public int compare(StoredMail a, StoredMail b) {
                return Long.compare(b.sentDate, a.sentDate);
            }
        });
        return copy;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        calls.computeIfAbsent(name, k -> new AtomicInteger()).incrementAndGet();
        Map<String, String> params = form(exchange.getRequestBody());
        JsonObject answer = new JsonObject();
        synchronized (this) {
            Account account = byToken.get(params.get("accessToken"));
            if (account == null) {
                answer.addProperty("code", "401");
                answer.addProperty("msg", "invalid accessToken");
            } else {
                try {
                    answer.add("data", gson.toJsonTree(answer(name, account, params)));
                    answer.addProperty("code", "0");
                    answer.addProperty("msg", "ok");
                } catch (IllegalArgumentException e) {
                    answer.addProperty("code", "400");
                    answer.addProperty("msg", e.getMessage());
                }
            }
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> answer(String name, Account account, Map<String, String> p) {
        Map<String, Object> data = new LinkedHashMap<>();
        switch (name) {
            case "accountconfig": {
                if (!account.email.equalsIgnoreCase(p.get("email"))) {
                    throw new IllegalArgumentException("no such mail account");
                }
                Map<String, Object> a = new LinkedHashMap<>();
                a.put("accountId", account.accountId);
                data.put("account", a);
                break;
            }
            case "folderlist": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map.Entry<String, List<StoredMail>> e : account.folders.entrySet()) {
                    if (p.get("folderId") == null || p.get("folderId").equals(e.getKey())) {
                        Map<String, Object> box = new LinkedHashMap<>();
                        box.put("folderId", e.getKey());
                        box.put("mailCount", e.getValue().size());
                        list.add(box);
                    }
                }
                data.put("list", list);
                break;
            }
            case "maillistbyid": {
                int size = Integer.parseInt(p.get("pageSize"));
                long from = Long.parseLong(p.get("fromDate"));
                boolean up = "up".equals(p.get("action"));
                List<StoredMail> list = new ArrayList<>();
                for (StoredMail m : sorted(folder(account, p.get("folderId")))) {
                    if (list.size() < size && (up ? m.sentDate < from : m.sentDate > from)) {
                        list.add(m);
                    }
                }
                data.put("list", list);
                break;
            }
            case "maillist": {
                int size = Integer.parseInt(p.get("pageSize"));
                int index = Math.max(1, Integer.parseInt(p.get("pageIndex")));
                String key = p.get("searchKey");
                List<StoredMail> found = new ArrayList<>();
                for (StoredMail m : sorted(folder(account, p.get("folderId")))) {
                    if (key == null || (m.subject != null && m.subject.contains(key))) {
                        found.add(m);
                    }
                }
                int start = Math.min(found.size(), (index - 1) * size);
                data.put("list", found.subList(start, Math.min(found.size(), start + size)));
                break;
            }
            case "maildelete":
                for (String unid : unids(p)) {
                    StoredMail m = take(account, unid, null);
                    if (m != null && !TRASH.equals(m.folderId)) {
                        m.origin = m.folderId;
                        m.folderId = TRASH;
                        folder(account, TRASH).add(m);
                    }
                }
                break;
            case "mailtrash": {
                String operation = p.get("operation");
                if (!"restore".equals(operation) && !"delete".equals(operation)) {
                    throw new IllegalArgumentException("unknown operation " + operation);
                }
                for (String unid : unids(p)) {
                    StoredMail m = take(account, unid, TRASH);
                    if (m != null && "restore".equals(operation)) {
                        m.folderId = m.origin == null ? "inbox" : m.origin;
                        folder(account, m.folderId).add(m);
                    }
                }
                break;
            }
            case "mail4ainfo": {
                List<Map<String, Object>> users = new ArrayList<>();
                for (Map.Entry<String, String> e : account.users4A.entrySet()) {
                    Map<String, Object> server = new LinkedHashMap<>();
                    server.put("serverIP", e.getValue());
                    server.put("oakPath", "/oak");
                    Map<String, Object> user = new LinkedHashMap<>();
                    user.put("userID", e.getKey());
                    user.put("servers", Collections.singletonList(server));
                    users.add(user);
                }
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("mail4AId", account.mail4AId);
                info.put("currentUserId", account.currentUserId);
                info.put("users", users);
                data.put("info", info);
                break;
            }
            case "rebind4a":
                if (!String.valueOf(account.mail4AId).equals(p.get("mail4AId")) || !account.users4A.containsKey(p.get("userId"))) {
                    throw new IllegalArgumentException("no such 4A account");
                }
                account.currentUserId = p.get("userId");
                break;
            default:
                throw new IllegalArgumentException("unknown call " + name);
        }
        return data;
    }

    private static List<String> unids(Map<String, String> p) {
        List<String> result = new ArrayList<>();
        String unid = p.get("unid");
        if (unid != null) {
            for (String s : unid.split(";")) {
                if (!s.isEmpty()) {
                    result.add(s);
                }
            }
        }
        return result;
    }

    /** Removes the mail from its folder (only from onlyFolder when given) and returns it. */
    private static StoredMail take(Account account, String unid, String onlyFolder) {
        for (Map.Entry<String, List<StoredMail>> e : account.folders.entrySet()) {
            if (onlyFolder != null && !onlyFolder.equals(e.getKey())) {
                continue;
            }
            for (StoredMail m : e.getValue()) {
                if (m.unid.equals(unid)) {
                    e.getValue().remove(m);
                    return m;
                }
            }
        }
        return null;
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : new String(bytes.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
