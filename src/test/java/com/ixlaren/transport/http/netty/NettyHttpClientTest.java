/*
 * Drives NettyHttpClient against a local HttpServer. handle() records, by path, the body, raw
 * query, Cookie, Range and Content-Type of each request, and answers according to the path. setUp
 * builds the client with a 2 s connect timeout and an EventManager, and an observer there collects
 * every OnHttpResponseEvent. Together the tests cover query and form encoding, cookies carried
 * over from earlier responses, JSON and multipart bodies, range and repeated downloads, failures
 * reported to listeners, single execution of a call, and a synchronous timeout. The maps keep only
 * the last value for each path.
 */
package com.ixlaren.transport.http.netty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixlaren.JimTimeoutException;
import com.ixlaren.api.ActionListener;
import com.ixlaren.api.support.PlainActionFuture;
import com.ixlaren.event.EventManager;
import com.ixlaren.event.Observes;
import com.ixlaren.settings.Settings;
import com.ixlaren.transport.http.Call;
import com.ixlaren.transport.http.HttpExecutedException;
import com.ixlaren.transport.http.HttpRequest;
import com.ixlaren.transport.http.HttpRequestException;
import com.ixlaren.transport.http.HttpResponse;
import com.ixlaren.transport.http.event.OnHttpResponseEvent;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NettyHttpClientTest {

    /**
     * Supplies the upload source file and the download directories, and removes them after each
     * test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private String base;
    /** what the server got, by path */
    private final Map<String, String> bodies = new ConcurrentHashMap<>();
    /**
     * A request that lacks a header leaves an earlier entry for that path in place.
     */
    private final Map<String, String> queries = new ConcurrentHashMap<>();
    private final Map<String, String> cookies = new ConcurrentHashMap<>();
    private final Map<String, String> ranges = new ConcurrentHashMap<>();
    private final Map<String, String> types = new ConcurrentHashMap<>();
    /**
     * Events are added from the client's threads while the test thread reads them, hence a
     * copy-on-write list.
     */
    private final List<OnHttpResponseEvent> events = new CopyOnWriteArrayList<>();
    private NettyHttpClient client;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        EventManager eventManager = new EventManager();
        // Any method with an @Observes parameter on the registered object receives events of that
        // parameter type.
        eventManager.register(new Object() {
            void on(@Observes OnHttpResponseEvent event) {
                events.add(event);
            }
        });
        client = new NettyHttpClient(Settings.builder().put("transport.http.connect_timeout", "2s").build(), eventManager);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath();
        ByteArrayOutputStream in = new ByteArrayOutputStream();
        try (InputStream is = ex.getRequestBody()) {
            byte[] b = new byte[4096];
            int n;
            while ((n = is.read(b)) > 0) in.write(b, 0, n);
        }
        bodies.put(path, in.toString("UTF-8"));
        // Keeps the raw query so the encoding can be compared, e.g. "user=u%201" for "u 1".
        if (ex.getRequestURI().getRawQuery() != null) queries.put(path, ex.getRequestURI().getRawQuery());
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) cookies.put(path, cookie);
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null) ranges.put(path, range);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null) types.put(path, type);
        byte[] out;
        int code = 200;
        switch (path) {
            case "/login":
                // Path=/ makes the cookie apply to every later path on this host.
                ex.getResponseHeaders().add("Set-Cookie", "sid=abc123; Path=/");
                out = "{\"code\":\"0\",\"msg\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
                break;
            case "/twocookies":
                ex.getResponseHeaders().add("Set-Cookie", "sid=abc123; Path=/");
                // Two Set-Cookie headers in one response; the client must keep both.
                ex.getResponseHeaders().add("Set-Cookie", "lang=zh; Path=/");
                out = "ok".getBytes(StandardCharsets.UTF_8);
                break;
            case "/file":
                ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=report.txt");
                // Takes the start offset from the Range header, e.g. "bytes=4-" gives 4 and the
                // body "456789"; a request here without Range makes range null and the handler
                // throws.
                out = "0123456789".substring(Integer.parseInt(range.replaceAll("\\D+(\\d+)-.*", "$1"))).getBytes(StandardCharsets.UTF_8);
                // 206 marks a partial body.
                code = 206;
                break;
            case "/slow":
                try {
                    // Sleeps 1.5 s, longer than the 200 ms that syncExecuteTimesOut waits.
                    Thread.sleep(1500);
                } catch (InterruptedException ignored) {
                }
                out = "late".getBytes(StandardCharsets.UTF_8);
                break;
            case "/missing":
                code = 404;
                out = "nope".getBytes(StandardCharsets.UTF_8);
                break;
            default:
                // Every other path echoes the method, e.g. "echo:GET".
                out = ("echo:" + ex.getRequestMethod()).getBytes(StandardCharsets.UTF_8);
        }
        // The body length is known, so the response is sent with a fixed length.
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    @Test
    public void getWithParametersAndCookiesFromAnEarlierResponse() throws InterruptedException {
        HttpResponse login = client.newCall(HttpRequest.getRequest(base + "/login").addParameter("user", "u 1")).execute();
        assertTrue(login.isSuccess());
        assertEquals("0", login.toJson().get("code").getAsString());
        // In the query a space becomes %20.
        assertEquals("user=u%201", queries.get("/login"));

        HttpResponse next = client.newCall(HttpRequest.getRequest(base + "/next").addHeader("X-Test", "1")).execute();
        assertEquals("echo:GET", next.content());
        // The cookie from /login's response was sent with this later request.
        assertEquals("sid=abc123", cookies.get("/next"));
        // the event is fired right after the listener is told
        for (int i = 0; i < 100 && events.size() < 2; i++) {
            // Waits up to about 1 s, since each event fires only after the listener has been told.
            Thread.sleep(10);
        }
        assertEquals(2, events.size());
        // The second event belongs to the /next call.
        assertTrue(events.get(1).success());
    }

    @Test
    public void oneLoopThreadStillConnectsAndSends() {
        // Even with the count under this setting at 1, connecting and sending must still work.
        NettyHttpClient oneLoop = new NettyHttpClient(Settings.builder().put(NettyHttpClient.TRANSPORT_NETTY_HTTP_BOOS_COUNT, 1)
                .put("transport.http.connect_timeout", "2s").build(), new EventManager());
        assertEquals("echo:GET", oneLoop.newCall(HttpRequest.getRequest(base + "/one")).execute().content());
    }

    @Test
    public void everySetCookieOfAResponseIsSentLater() {
        client.newCall(HttpRequest.getRequest(base + "/twocookies")).execute();
        client.newCall(HttpRequest.getRequest(base + "/next")).execute();
        String cookie = cookies.get("/next");
        // Both cookies of one response must be sent, not only the last one.
        assertTrue(cookie, cookie.contains("sid=abc123") && cookie.contains("lang=zh"));
    }

    @Test
    public void postFormJsonAndMultipart() throws Exception {
        HttpResponse form = client.newCall(HttpRequest.postRequest(base + "/form").addParameter("a", "1").addParameter("b", "x y")).execute();
        assertEquals("echo:POST", form.content());
        // In a form body a space becomes '+', unlike the query's %20.
        assertEquals("a=1&b=x+y", bodies.get("/form"));

        client.newCall(HttpRequest.postRequest(base + "/json").addJsonParam("{\"k\":\"v\"}")).execute();
        assertEquals("{\"k\":\"v\"}", bodies.get("/json"));
        assertEquals("application/json", types.get("/json"));

        File up = tmp.newFile("up.txt");
        Files.write(up.toPath(), "file-body".getBytes(StandardCharsets.UTF_8));
        HttpRequest multipart = HttpRequest.postRequest(base + "/upload").addParameter("name", "n1")
                .addFileUpload("file", up, FileHttpData.DEFAULT_TEXT_CONTENT_TYPE);
        client.newCall(multipart).execute();
        String body = bodies.get("/upload");
        // The Content-Type carries a boundary after "multipart/form-data", so only its start is
        // compared.
        assertTrue(types.get("/upload"), types.get("/upload").startsWith("multipart/form-data"));
        assertTrue(body, body.contains("filename=\"up.txt\""));
        assertTrue(body, body.contains("file-body"));
        assertTrue(body, body.contains("n1"));
    }

    @Test
    public void rangeDownloadWritesTheRestOfTheFile() throws Exception {
        File dir = tmp.newFolder("dl");
        // addBreakpointHeader(4) must yield "bytes=4-".
        HttpRequest request = HttpRequest.getRequest(base + "/file").setDownloadFileDir(dir.getAbsolutePath()).addBreakpointHeader(4);
        HttpResponse response = client.newCall(request).execute();
        assertEquals("bytes=4-", ranges.get("/file"));
        assertTrue(response.isSuccess());
        // The file name comes from the response's Content-Disposition header.
        assertEquals(new File(dir, "report.txt"), response.file());
        assertEquals("456789", new String(Files.readAllBytes(response.file().toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void downloadAgainReplacesTheOldFile() throws Exception {
        File dir = tmp.newFolder("again");
        Files.write(new File(dir, "a.txt").toPath(), "old".getBytes(StandardCharsets.UTF_8));
        // With an explicit file name, the existing "old" content must be overwritten by the new
        // body.
        HttpRequest request = HttpRequest.getRequest(base + "/a").setDownloadFileDir(dir.getAbsolutePath()).setDownloadFileName("a.txt");
        HttpResponse response = client.newCall(request).execute();
        assertEquals("echo:GET", new String(Files.readAllBytes(response.file().toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void asyncListenerGetsFailureStatusAndErrors() throws Exception {
        PlainActionFuture<HttpResponse> future = PlainActionFuture.newFuture();
        // A 404 reaches the listener as an unsuccessful response, not as a failure.
        client.newCall(HttpRequest.getRequest(base + "/missing")).execute(future);
        HttpResponse missing = future.actionGet(5, TimeUnit.SECONDS);
        assertFalse(missing.isSuccess());
        assertEquals("404", missing.getCode());

        // a bad url fails at once without connecting
        PlainActionFuture<HttpResponse> bad = PlainActionFuture.newFuture();
        // The unsupported scheme fails with HttpRequestException within the 1 s wait.
        client.newCall(HttpRequest.getRequest("ftp://127.0.0.1/x")).execute(bad);
        try {
            bad.actionGet(1, TimeUnit.SECONDS);
            fail();
        } catch (HttpRequestException expected) {
        }

        // a call runs once
        Call call = client.newCall(HttpRequest.getRequest(base + "/once"));
        assertNotNull(call.execute());
        PlainActionFuture<HttpResponse> again = PlainActionFuture.newFuture();
        // A second execute on the same call fails the listener with HttpExecutedException.
        call.execute(again);
        try {
            again.actionGet(1, TimeUnit.SECONDS);
            fail();
        } catch (HttpExecutedException expected) {
        }
    }

    @Test
    public void syncExecuteTimesOut() {
        Call call = client.newCall(HttpRequest.getRequest(base + "/slow"));
        try {
            // Waits 200 ms against the server's 1.5 s delay, so JimTimeoutException is expected.
            call.execute(200, TimeUnit.MILLISECONDS);
            fail();
        } catch (JimTimeoutException expected) {
        }
        // The call is cancelled after the timeout, and isCancel() reports it.
        call.cancel();
        assertTrue(call.isCancel());
    }
}
