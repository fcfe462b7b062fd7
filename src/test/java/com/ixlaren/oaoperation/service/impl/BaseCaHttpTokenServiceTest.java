/*
 * Tests BaseCaHttpTokenService over a real NettyHttpClient against a JDK HttpServer on a free
 * loopback port. The handler stores each request body by path and answers by path suffix: a
 * success reply, a refused reply with HTTP 200 or a plain 500. The tests put the token into each
 * POST body through appendToken and wait on PlainActionFuture results. Errors are expected to
 * surface as a JimServiceException carrying either the reply code or the HTTP status.
 */
package com.ixlaren.oaoperation.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixlaren.JimServiceException;
import com.ixlaren.api.support.PlainActionFuture;
import com.ixlaren.context.JimContext;
import com.ixlaren.event.EventManager;
import com.ixlaren.settings.Settings;
import com.ixlaren.transport.http.HttpRequest;
import com.ixlaren.transport.http.netty.NettyHttpClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * The CA token requests over the Netty client against a local CA server: the token goes along,
 * the HTTP status and then the reply's code are checked, the data becomes the asked class.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseCaHttpTokenServiceTest {

    /**
     * Target class for the reply's data; its field name matches the "name" key of the JSON.
     */
    public static class Company {
        String name;
    }

    private HttpServer server;
    private String base;
    /**
     * The handler writes from server threads while the test reads on its own thread, hence the
     * concurrent map. A later request to the same path overwrites the earlier body.
     */
    private final Map<String, String> bodies = new ConcurrentHashMap<>();
    private BaseCaHttpTokenService service;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A single context at "/" receives every path, so the reply is chosen by the path's
        // ending.
        server.createContext("/", ex -> {
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            try (InputStream is = ex.getRequestBody()) {
                byte[] b = new byte[4096];
                int n;
                while ((n = is.read(b)) > 0) in.write(b, 0, n);
            }
            String path = ex.getRequestURI().getPath();
            // The body of the last request to each path is kept as UTF-8 text for the token
            // assertions.
            bodies.put(path, in.toString("UTF-8"));
            int status = 200;
            String reply;
            if (path.endsWith("/get")) {
                // Code "0000" is the success reply; its data object is what requestAsClz turns
                // into Company.
                reply = "{\"code\":\"0000\",\"msg\":\"ok\",\"data\":{\"name\":\"ACME\"}}";
            } else if (path.endsWith("/refused")) {
                // HTTP status 200 but code "3001": this checks that the reply code is tested after
                // the HTTP status passes.
                reply = "{\"code\":\"3001\",\"msg\":\"token expired\"}";
            } else {
                // Any other path answers 500 with a plain-text body, which is expected to become
                // the error message.
                status = 500;
                reply = "down";
            }
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The service's fields are assigned directly. The token is read from the
        // "user.caAccessToken" attribute of the JimContext.
        service = new BaseCaHttpTokenService();
        service.settings = Settings.EMPTY;
        service.httpClient = new NettyHttpClient(Settings.EMPTY, new EventManager());
        service.jimContext = new JimContext();
        service.jimContext.setAttribute("user.caAccessToken", "tok1");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private HttpRequest tokenRequest(String path) {
        // appendToken is expected to add accessToken as a POST form parameter, as the stored body
        // "accessToken=tok1" shows.
        HttpRequest request = HttpRequest.postRequest(base + path);
        service.appendToken(request);
        return request;
    }

    @Test
    public void replyDataBecomesTheAskedClassAndTheTokenGoesAlong() {
        PlainActionFuture<Company> future = PlainActionFuture.newFuture();
        service.requestAsClz(tokenRequest("/api/company/get"), future, Company.class);
        // actionGet waits at most 5 seconds for the reply.
        assertEquals("ACME", future.actionGet(5, TimeUnit.SECONDS).name);
        assertEquals("accessToken=tok1", bodies.get("/api/company/get"));

        // without a token the parameter is sent empty
        service.jimContext.setAttribute("user.caAccessToken", null);
        PlainActionFuture<Boolean> none = PlainActionFuture.newFuture();
        service.doNoneResponseRequest(tokenRequest("/api/company/get"), none);
        // A "0000" reply with no data needed completes the future with true.
        assertTrue(none.actionGet(5, TimeUnit.SECONDS));
        assertEquals("accessToken=", bodies.get("/api/company/get"));
    }

    @Test
    public void httpStatusAndReplyCodeAreBothChecked() {
        PlainActionFuture<Company> refused = PlainActionFuture.newFuture();
        service.requestAsClz(tokenRequest("/api/refused"), refused, Company.class);
        assertServiceError(refused, "3001", "token expired");

        PlainActionFuture<Boolean> down = PlainActionFuture.newFuture();
        service.doNoneResponseRequest(tokenRequest("/api/down"), down);
        // For an HTTP failure, the status "500" becomes the code and the body text "down" appears
        // in the message.
        assertServiceError(down, "500", "down");
    }

    /**
     * The error may come wrapped, so the cause chain is walked until a JimServiceException is
     * found. fail() throws an AssertionError, which is not a RuntimeException, so a future that
     * succeeds escapes this catch and fails the test.
     */
    private static void assertServiceError(PlainActionFuture<?> future, String code, String msg) {
        try {
            future.actionGet(5, TimeUnit.SECONDS);
            fail();
        } catch (RuntimeException e) {
            Throwable cause = e;
            while (cause != null && !(cause instanceof JimServiceException)) {
                cause = cause.getCause();
            }
            assertTrue(String.valueOf(e), cause != null);
            assertEquals(code, ((JimServiceException) cause).getCode());
            assertTrue(cause.getMessage(), cause.getMessage().contains(msg));
        }
    }
}
