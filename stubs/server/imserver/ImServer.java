// Replacement for the IM servers the program talks to: list server (/base/ask.do, http), socket server (MINA), ask.do and file server (https: /base/ask.do, /base/upload/add.do, /base/upload/breakpoint.do, /base/upload.do, /base/download.do, /base/head.do) and the account (CA) calls, on 127.0.0.1.
package imserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The servers the program's IM core talks to, with their state. Start with
 * {@link #start(Path, int, int, int)} (ports 0 pick free ones) or {@link #main}; the bound ports
 * are {@link #listPort()} (http: list server and CA), {@link #socketPort()} and {@link #httpsPort()}
 * (ask.do and files). The client trusts the https server through the trust store
 * {@link #trustStore()} (PKCS12, password {@link Tls#PASSWORD}).
 */
public class ImServer {

    /**
     * The https server's key store, made at the first start when missing: -Dimserver.keyStore, by
     * default imserver/imserver-127.0.0.1.p12 in the temp directory. It is also the client's trust
     * store (javax.net.ssl.trustStore, type PKCS12, password "imserver").
     */
    public static File keyStore() {
        return new File(System.getProperty("imserver.keyStore",
                new File(System.getProperty("java.io.tmpdir"), "imserver/imserver-127.0.0.1.p12").getPath()));
    }

    private Store store;
    private SocketHub hub;
    private HttpServer plain;
    private HttpsServer secure;
    private ExecutorService pool;
    private Tls tls;
    private Ca ca;

    /** Starts all servers; seedFile is the seed.json with the accounts and the organisation. */
    public static ImServer start(Path seedFile, int listPort, int socketPort, int httpsPort) throws Exception {
        ImServer server = new ImServer();
        server.run(seedFile, listPort, socketPort, httpsPort,
                Integer.getInteger("imserver.keepAliveSeconds", 90),
                keyStore());
        return server;
    }

    private void run(Path seedFile, int listPort, int socketPort, int httpsPort, int keepAlive, File keyStore)
            throws Exception {
        store = new Store(seedFile);
        ca = new Ca(store);
        tls = new Tls(keyStore);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "imserver-http");
            t.setDaemon(true);
            return t;
        });
        plain = HttpServer.create(new InetSocketAddress("127.0.0.1", listPort), 0);
        plain.createContext("/base/ask.do", wrap(this::listServer));
        plain.createContext("/api/", wrap(this::ca));
        plain.createContext("/apps/", wrap(this::appPage));
        plain.setExecutor(pool);
        plain.start();
        hub = new SocketHub(store);
        hub.appUrl = "http://127.0.0.1:" + listPort();
        ca.baseUrl = hub.appUrl;
        hubPort = hub.start(socketPort, keepAlive);
        secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(tls.serverContext()));
        secure.createContext("/base/ask.do", wrap(this::ask));
        secure.createContext("/base/upload/add.do", wrap(this::uploadCheck));
        secure.createContext("/base/upload.do", wrap(this::upload));
        secure.createContext("/base/upload/breakpoint.do", wrap(this::uploadBreakpoint));
        secure.createContext("/base/download.do", wrap(this::download));
        secure.createContext("/base/head.do", wrap(this::head));
        secure.setExecutor(pool);
        secure.start();
    }

    public int listPort() {
        return plain.getAddress().getPort();
    }

    public int socketPort() {
        return hubPort;
    }

    public int httpsPort() {
        return secure.getAddress().getPort();
    }

    /** The PKCS12 store holding the https server's certificate, to be the client's trust store. */
    public File trustStore() {
        return tls.keyStore();
    }

    public void stop() {
        if (hub != null) {
            hub.stop();
        }
        if (plain != null) {
            plain.stop(0);
        }
        if (secure != null) {
            secure.stop(0);
        }
        if (pool != null) {
            pool.shutdownNow();
        }
    }

    private int hubPort;

    /**
     * java -cp ... imserver.ImServer [seed.json] ; ports from -Dimserver.listPort (8080),
     * -Dimserver.socketPort (9098), -Dimserver.httpsPort (8443).
     */
    public static void main(String[] args) throws Exception {
        Path seed = Paths.get(args.length > 0 ? args[0] : "stubs/server/imserver/seed.json");
        ImServer s = start(seed, Integer.getInteger("imserver.listPort", 8080),
                Integer.getInteger("imserver.socketPort", 9098), Integer.getInteger("imserver.httpsPort", 8443));
        System.out.println("imserver: list/CA http://127.0.0.1:" + s.listPort() + "  socket 127.0.0.1:"
                + s.socketPort() + "  https://127.0.0.1:" + s.httpsPort() + "  trust store " + s.trustStore()
                + " (PKCS12, password " + Tls.PASSWORD + ")");
        Thread.currentThread().join();
    }

    // ---- HTTP plumbing ----

    private interface Route {
        void serve(HttpExchange ex, Map<String, String> params, byte[] body) throws Exception;
    }

    private HttpHandler wrap(Route route) {
        return ex -> {
            try {
                byte[] body = readAll(ex.getRequestBody());
                Map<String, String> params = new LinkedHashMap<String, String>();
                parseForm(ex.getRequestURI().getRawQuery(), params);
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                    parseForm(new String(body, StandardCharsets.UTF_8), params);
                }
                route.serve(ex, params, body);
            } catch (Exception e) {
                json(ex, 500, new JSONObject().fluentPut("code", "9999").fluentPut("msg", String.valueOf(e)));
            } finally {
                ex.close();
            }
        };
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void json(HttpExchange ex, int status, JSONObject o) throws IOException {
        send(ex, status, "application/json;charset=UTF-8", o.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static JSONObject result(String type, String code, String msg) {
        JSONObject o = new JSONObject(true);
        if (type != null) {
            o.put("type", type);
        }
        o.put("code", code);
        o.put("msg", msg == null ? "" : msg);
        return o;
    }

    // ---- list server (http) ----

    /** param = plain {type:"listServer", data:{md5}}: names the socket host and the https port. */
    private void listServer(HttpExchange ex, Map<String, String> params, byte[] body) throws Exception {
        JSONObject req = JSON.parseObject(params.get("param"));
        if (req == null || !"listServer".equals(req.getString("type"))) {
            json(ex, 200, result(req == null ? null : req.getString("type"), "0404", "unsupported"));
            return;
        }
        JSONObject data = new JSONObject(true);
        data.put("ip", "127.0.0.1");
        data.put("port", socketPort());
        data.put("httpPort", httpsPort());
        data.put("fileIp", "127.0.0.1");
        data.put("filePort", httpsPort());
        json(ex, 200, result("listServer", "0000", null).fluentPut("id", req.getString("id")).fluentPut("data", data));
    }

    // ---- ask.do (https): ticket, mac, param = DES of the request with the socket session's key ----

    private void ask(HttpExchange ex, Map<String, String> params, byte[] body) throws Exception {
        Store.User user;
        String key;
        synchronized (store) {
            user = store.byTicket(params.get("ticket"));
            key = user == null ? null : hub.keyOf(user.userId);
        }
        if (user == null || key == null) {
            json(ex, 200, result(null, "0001", "not logged in"));
            return;
        }
        JSONObject req = JSON.parseObject(DesCodec.decode(params.get("param"), key));
        String type = req.getString("type");
        JSONObject data = req.getJSONObject("data");
        JSONObject reply = result(type, "0000", null).fluentPut("id", req.getString("id"));
        synchronized (store) {
            if ("listUser".equals(type)) {
                String dep = data == null ? null : data.getString("departmentId");
                JSONObject tree = store.departmentTree(dep == null || dep.isEmpty() ? store.rootDepartment() : store.departmentOf(dep));
                if (tree == null) {
                    reply = result(type, "0404", "no such department");
                } else {
                    // mod: the requester's rights on the department (add 1, edit 2, delete 4), all of
                    // them for the owner of its company; the address book shows its manage button then.
                    for (JSONObject c : store.companies.values()) {
                        if (c.getString("refDeptId").equals(store.rootOf(tree.getString("departmentId")))
                                && user.userId.equals(c.getString("ownerId"))) {
                            tree.put("mod", 7);
                        }
                    }
                    reply.put("data", tree);
                }
            } else if ("socialCorp".equals(type) || "socialUser".equals(type) || "ownCorp".equals(type)) {
                // socialCorp {corpId, start, limit}: the friendly companies; socialUser {corpId, id, start, limit}:
                // the colleagues of friendly company id; ownCorp {corpId, root, start, limit}: the group's companies.
                String corpId = data == null ? null : data.getString("corpId");
                JSONArray all = "ownCorp".equals(type) ? store.groupCompanies(corpId, data.getBooleanValue("root"))
                        : store.friendlyCompanies(corpId);
                if ("socialUser".equals(type)) {
                    boolean friendly = false;
                    for (int i = 0; i < all.size(); i++) {
                        friendly |= all.getJSONObject(i).getString("corpId").equals(data.getString("id"));
                    }
                    all = friendly ? store.colleaguesOf(data.getString("id")) : new JSONArray();
                }
                int start = Math.max(0, data == null ? 0 : data.getIntValue("start"));
                int limit = data == null || data.getIntValue("limit") <= 0 ? Integer.MAX_VALUE : data.getIntValue("limit");
                JSONArray page = new JSONArray();
                for (int i = start; i < all.size() && page.size() < limit; i++) {
                    page.add(all.get(i));
                }
                reply.put("data", new JSONObject().fluentPut("list", page));
            } else if ("listMessage".equals(type)) {
                // the ListMessage of the chat record screen, as on the socket
                reply.put("data", hub.listMessage(null, req.getString("id"), user.userId, data == null ? new JSONObject() : data));
            } else if ("queryGroup".equals(type) || "removeGroupMember".equals(type)) {
                reply = hub.group(null, user.userId, type, req, data == null ? new JSONObject() : data);
            } else {
                reply = result(type, "0404", "unsupported type " + type);
            }
        }
        json(ex, 200, reply);
    }

    // ---- file server (https) ----

    private Store.User ticketUser(Map<String, String> params) {
        synchronized (store) {
            return store.byTicket(params.get("ticket"));
        }
    }

    /** FileAddBean {md5, length, fileName, fileType, type, targetId}: {data:{exists, id}}. */
    private void uploadCheck(HttpExchange ex, Map<String, String> params, byte[] body) throws Exception {
        if (ticketUser(params) == null) {
            json(ex, 200, result(null, "0001", "not logged in"));
            return;
        }
        Store.StoredFile f;
        synchronized (store) {
            f = params.get("md5") == null ? null : store.fileByMd5(params.get("md5"));
        }
        // a file not held yet gets the id that its upload to breakpoint.do is to carry
        JSONObject data = new JSONObject(true).fluentPut("exists", f != null).fluentPut("id", f == null ? Store.newId() : f.id);
        json(ex, 200, result(null, "0000", null).fluentPut("data", data));
    }

    /** Multipart: field "file" with the id that add.do gave and start (the program sends 0, the whole file). */
    private void uploadBreakpoint(HttpExchange ex, Map<String, String> params, byte[] body) throws Exception {
        Multipart form = new Multipart(ex.getRequestHeaders().getFirst("Content-Type"), body);
        params.putAll(form.fields);
        if (ticketUser(params) == null) {
            json(ex, 200, result(null, "0001", "not logged in"));
            return;
        }
        if (form.file == null) {
            json(ex, 200, result(null, "0002", "no file"));
            return;
        }
        Store.StoredFile f = new Store.StoredFile();
        f.id = params.get("id");
        f.name = form.fileName;
        f.bytes = form.file;
        f.md5 = Store.md5(form.file);
        synchronized (store) {
            store.files.put(f.id, f);
        }
        json(ex, 200, result(null, "0000", null).fluentPut("data", new JSONObject().fluentPut("id", f.id)));
    }

    /** Multipart: field "file" plus FileLoadBean fields; type "head" makes it the user's head image. */
    private void upload(HttpExchange ex, Map<String, String> params, byte[] body) throws Exception {
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        Multipart form = new Multipart(contentType, body);
        params.putAll(form.fields);
        Store.User user = ticketUser(params);
        if (user == null) {
            json(ex, 200, result(null, "0001", "not logged in"));
            return;
        }
        if (form.file == null) {
            json(ex, 200, result(null, "0002", "no file"));
            return;
        }
        String name = params.containsKey("fileName") ? params.get("fileName") : form.fileName;
        Store.StoredFile f;
        synchronized (store) {
            f = store.addFile(name, params.get("fileType"), form.file);
            String refDeptId = params.get("refDeptId");
            if ("head".equals(params.get("type")) && (refDeptId == null || refDeptId.isEmpty())) {
                // the user's own head image (a logo upload names the department it is for)
                store.users.get(user.userId).headImg = f.id;
                hub.headChanged(user.userId, f.id);
            } else if ("group".equals(params.get("type"))) {
                // A group file: kept in the group's list (listGroupFile) when the uploader is a member.
                Store.Group g = store.groups.get(params.get("targetId"));
                if (g == null || !g.members.contains(user.userId)) {
                    store.files.remove(f.id);
                    json(ex, 200, result(null, "0404", "no such group"));
                    return;
                }
                JSONObject item = new JSONObject(true);
                item.put("id", f.id);
                item.put("name", f.name);
                item.put("md5", f.md5);
                item.put("description", params.get("description"));
                item.put("fileType", f.ext);
                item.put("ownerId", user.userId);
                item.put("ownerName", user.name);
                item.put("length", (long) f.bytes.length);
                item.put("createTime", store.now());
                store.groupFiles.computeIfAbsent(g.groupId, k -> new java.util.ArrayList<JSONObject>()).add(item);
            }
        }
        json(ex, 200, result(null, "0000", null).fluentPut("data", new JSONObject().fluentPut("id", f.id)));
    }

    /** ?id=&ticket=&mac=: the stored bytes. */
    private void download(HttpExchange ex, Map<String, String> params, byte[] body) throws Exception {
        if (ticketUser(params) == null) {
            send(ex, 403, "text/plain", new byte[0]);
            return;
        }
        serveFile(ex, params.get("id"));
    }

    /** ?id=<file id> or ?userId=<user>: the head image. */
    private void head(HttpExchange ex, Map<String, String> params, byte[] body) throws Exception {
        String id = params.get("id");
        if (params.containsKey("userId")) {
            synchronized (store) {
                Store.User u = store.users.get(params.get("userId"));
                id = u == null ? null : u.headImg;
            }
        }
        serveFile(ex, id);
    }

    private void serveFile(HttpExchange ex, String id) throws IOException {
        Store.StoredFile f;
        synchronized (store) {
            f = id == null ? null : store.files.get(id);
        }
        if (f == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + f.name + "\"");
        send(ex, 200, "application/octet-stream", f.bytes);
    }

    // ---- CA (account) server (http, appUrl of the login reply) ----

    private void ca(HttpExchange ex, Map<String, String> params, byte[] body) throws Exception {
        String path = ex.getRequestURI().getPath();
        JSONObject reply;
        synchronized (store) {
            reply = ca.serve(path, params, ex.getRequestURI().getRawQuery(), body);
        }
        if (reply == null) {
            json(ex, 404, result(null, "0404", "unsupported " + path));
        } else {
            json(ex, 200, reply);
        }
    }

    /** /apps/<id>.html: an app's home page. */
    private void appPage(HttpExchange ex, Map<String, String> params, byte[] body) throws Exception {
        String name = ex.getRequestURI().getPath().substring("/apps/".length());
        String page;
        synchronized (store) {
            page = name.endsWith(".html") ? ca.appPage(name.substring(0, name.length() - 5)) : null;
        }
        if (page == null) {
            send(ex, 404, "text/plain", new byte[0]);
        } else {
            send(ex, 200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * App appId of the company (seed corp "apps") sends userId a work reminder (what the app's
     * back end would do): pushed at once when the user is online, else listed at the next login.
     * Returns the message id, or null for an unknown app or user.
     */
    public String remind(String appId, String userId, String title, String desc, String url) throws Exception {
        synchronized (store) {
            return hub.remind(appId, userId, new JSONObject(true).fluentPut("title", title)
                    .fluentPut("desc", desc).fluentPut("url", url));
        }
    }

    /** The captcha the CA server last sent to signInId by SMS or mail (what the user would read there). */
    public String captchaSentTo(String signInId) {
        synchronized (store) {
            return ca.captchaOf(signInId);
        }
    }
}
