/*
 * Runs the SDK HttpClient's OkHttp client against a JDK HttpServer on a free loopback port. handle
 * records each incoming request as one line in seen and always answers {"ok":true}. The tests
 * check four things: the traffic and log-control marker headers are removed before a request
 * leaves, while traffic is still counted; method-swap filters act only on matching URLs; form
 * fields move between query and body when the method changes; and an illegal host fails before any
 * request is sent.
 */
package com.ixlaren.http.interceptor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixlaren.common.util.Attributes;
import com.ixlaren.http.Converter;
import com.ixlaren.http.HttpClient;
import com.ixlaren.settings.Settings;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The OkHttp client of the SDK (com.ixlaren.http.HttpClient) with its interceptors, against a
 * local server.
 */
@RunWith(RobolectricTestRunner.class)
public class InterceptorsTest {

    /**
     * JUnit makes a new instance per test, so each test gets a fresh client with no filters and no
     * traffic counts.
     */
    private final HttpClient client = new HttpClient(Settings.EMPTY);

    private HttpServer server;
    private String base;
    /** "METHOD path?query | headers-of-interest | body" per request the server got */
    private final List<String> seen = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws IOException {
        // Port 0 picks a free port; a backlog of 0 leaves the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path goes to handle, so any URL under base is recorded.
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        // The whole request body is read until read returns 0 or less, so it can be stored as
        // text.
        ByteArrayOutputStream in = new ByteArrayOutputStream();
        try (InputStream is = ex.getRequestBody()) {
            byte[] b = new byte[4096];
            int n;
            while ((n = is.read(b)) > 0) in.write(b, 0, n);
        }
        // The raw query keeps percent-encoding, which lets the tests compare "%20" exactly as
        // sent.
        String q = ex.getRequestURI().getRawQuery();
        // Each entry reads like "POST /p | false,false | a=1": method and path with query, then
        // whether the traffic header and the disable-log header reached the server, then the body.
        seen.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + (q == null ? "" : "?" + q)
                + " | " + ex.getRequestHeaders().containsKey(TrafficInterceptor.TRAFFIC)
                + "," + ex.getRequestHeaders().containsKey(LogConstants.DISABLE_LOG)
                + " | " + in.toString("UTF-8"));
        byte[] out = "{\"ok\":true}".getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        // The response length is given exactly, so the body is not sent in chunks.
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String call(HttpClient client, Request request) throws IOException {
        OkHttpClient ok = client.getClient();
        // try-with-resources closes the response after the body is read in full.
        try (Response response = ok.newCall(request).execute()) {
            return response.body().string();
        }
    }

    private static Request post(String url, String... kv) {
        FormBody.Builder form = new FormBody.Builder();
        // Arguments are read as key/value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException at the last key.
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        return new Request.Builder().url(url).post(form.build()).build();
    }

    @Test
    public void logAndTrafficInterceptorsKeepTheBodyAndStripTheirHeaders() throws IOException {
        Request marked = post(base + "/p", "a", "1").newBuilder()
                .header(TrafficInterceptor.TRAFFIC, "t1").header(LogConstants.DISABLE_LOG, "true").build();
        String body = call(client, marked);
        assertEquals("{\"ok\":true}", body);
        // false,false shows that both marker headers were removed before the request reached the
        // server.
        assertEquals("POST /p | false,false | a=1", seen.get(0));
        // 3 bytes went out (a=1) and 11 came back ({"ok":true}); reading the counts clears them,
        // so the next read gives zeros.
        assertArrayEquals(new long[]{3, 11}, client.getTrafficInfo("t1"));
        // read once
        assertArrayEquals(new long[]{0, 0}, client.getTrafficInfo("t1"));

        // the log interceptor reads a text body and hands on a rebuilt one the caller can still read
        String logged = call(client, new Request.Builder().url(base + "/g?k=v%20w").build());
        assertEquals("{\"ok\":true}", logged);
        // A GET carries no body, so nothing follows the last bar.
        assertEquals("GET /g?k=v%20w | false,false | ", seen.get(1));
    }

    @Test
    public void replaceFiltersSwapMethodsOnlyForMatchingUrls() throws IOException {
        ReplaceHttpMethodInterceptor.ReplacePost2GetFilter post2Get = new ReplaceHttpMethodInterceptor.ReplacePost2GetFilter();
        post2Get.addUrlFilter(new Converter<String, Boolean>() {
            @Override
            public Boolean convert(String url, Attributes attributes) {
                return url.contains("/legacy");
            }
        });
        ReplaceHttpMethodInterceptor.ReplaceGet2PostFilter get2Post = new ReplaceHttpMethodInterceptor.ReplaceGet2PostFilter();
        get2Post.addUrlFilter(new Converter<String, Boolean>() {
            @Override
            public Boolean convert(String url, Attributes attributes) {
                return url.contains("/form");
            }
        });
        // Both filters sit on one client at once, so each request is checked against both URL
        // tests.
        client.addReplaceHttpMethodFilter(post2Get);
        client.addReplaceHttpMethodFilter(get2Post);
        try {
            call(client, post(base + "/legacy", "a", "1", "b", "2"));
            call(client, new Request.Builder().url(base + "/form?x=9").build());
            call(client, post(base + "/plain", "c", "3"));
        } finally {
            // Removed in finally so a failed call cannot leave the filters on the client.
            client.removeReplaceHttpMethodFilter(post2Get);
            client.removeReplaceHttpMethodFilter(get2Post);
        }
        // The POST to /legacy becomes a GET, and its form fields move into the query in order.
        assertEquals("GET /legacy?a=1&b=2 | false,false | ", seen.get(0));
        // The GET to /form becomes a POST; the query x=9 becomes the form body and leaves the URL.
        assertEquals("POST /form | false,false | x=9", seen.get(1));
        // /plain matches neither filter and goes out unchanged.
        assertEquals("POST /plain | false,false | c=3", seen.get(2));
    }

    @Test
    public void post2GetKeepsTheFormEncodingAndTheUrlQuery() throws IOException {
        ReplaceHttpMethodInterceptor.ReplacePost2GetFilter post2Get = new ReplaceHttpMethodInterceptor.ReplacePost2GetFilter();
        post2Get.addUrlFilter(new Converter<String, Boolean>() {
            @Override
            public Boolean convert(String url, Attributes attributes) {
                return url.contains("/legacy");
            }
        });
        client.addReplaceHttpMethodFilter(post2Get);
        try {
            call(client, post(base + "/legacy?v=2", "name", "a b"));
        } finally {
            client.removeReplaceHttpMethodFilter(post2Get);
        }
        // The existing query v=2 stays first and the form field follows; the test expects the
        // space to be sent as %20.
        assertEquals("GET /legacy?v=2&name=a%20b | false,false | ", seen.get(0));
    }

    @Test
    public void illegalHostIsRefusedBeforeAnyConnection() {
        try {
            // The underscore in the host name is what makes the client refuse the request.
            call(client, new Request.Builder().url("http://illegal_host/x").build());
            fail();
        } catch (IOException e) {
            // The refusal reaches the caller as an IOException with this exact message.
            assertEquals("Illegal Host !", e.getMessage());
        }
        // Nothing was recorded, so no connection reached the server.
        assertTrue(seen.isEmpty());
    }
}
