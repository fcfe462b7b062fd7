/*
 * Runs the SDK's TCP TransportService against an in-process JimServer. Each test builds a fresh
 * InternalJim with a port and a request timeout, and sends requests through an IMServiceEntrance
 * subclass whose members InternalJim injects. The first test checks that replies are matched to
 * requests by request id while the server also pushes its own messages to a registered handler.
 * The second test checks that a refused connection and an unanswered request both fail the
 * listener. The third routes an HTTP request through TransportHttpAction.
 */
package com.ixlaren.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonObject;
import com.ixlaren.InternalJim;
import com.ixlaren.api.JimRequest;
import com.ixlaren.api.JimResponse;
import com.ixlaren.api.http.action.TransportHttpAction;
import com.ixlaren.api.support.PlainActionFuture;
import com.ixlaren.common.util.Context;
import com.ixlaren.global.service.IMServiceEntrance;
import com.ixlaren.settings.Settings;
import com.ixlaren.transport.http.HttpRequest;
import com.ixlaren.transport.http.HttpResponse;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import jimserver.JimServer;

@RunWith(RobolectricTestRunner.class)
public class TransportServiceTest {

    /** A service of the SDK as the program builds them: members injected by InternalJim. */
    static class AnyService extends IMServiceEntrance {
    }

    private JimServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port, which tests read back through server.port().
        server = JimServer.start(0);
        // The login in the first test uses this user's login id and password.
        server.addUser("u1", "alice", "secret1", "Alice");
    }

    @After
    public void tearDown() throws Exception {
        // Disconnects the transport of the InternalJim that the test initialized last, since every
        // jim() call initializes a new one.
        InternalJim.getInstance().getInstance(TransportService.class).disconnect();
        server.stop();
    }

    private static InternalJim jim(int port, String timeout) {
        // The timeout is given as a time string, e.g. "5s" or "300ms".
        return InternalJim.initialize(Settings.builder().put(TransportService.TCP_PORT, port)
                .put(TransportService.TCP_REQUEST_TIMEOUT, timeout).build());
    }

    @Test
    public void requestGoesOutAndItsAnswerComesBackByIdWhileTheServerPushes() throws Exception {
        InternalJim jim = jim(server.port(), "5s");
        TransportService transport = jim.getInstance(TransportService.class);
        final BlockingQueue<JimRequest> pushed = new ArrayBlockingQueue<>(1);
        // Messages the server pushes under the action "notice" are read into the empty request
        // that newInstance returns, then handed to doMessageReceived.
        transport.registerRequestHandler("notice", new BaseTransportReceiveHandler<JimRequest>() {
            @Override
            public JimRequest newInstance() {
                return JimRequest.emptyRequest();
            }

            @Override
            public void doMessageReceived(Context context, JimRequest request, TransportChannel channel) {
                // The queue takes one push; the test pushes once.
                pushed.add(request);
            }
        });
        AnyService service = jim.getInstance(AnyService.class);

        JimRequest login = JimRequest.newRequest("login");
        login.putData("loginId", "alice").putData("password", "secret1");
        PlainActionFuture<JimResponse> future = PlainActionFuture.newFuture();
        service.execute(login, future);
        // Waits at most 5 s for the answer.
        JimResponse response = future.actionGet(5, TimeUnit.SECONDS);

        assertTrue(response.isSuccess());
        // The answer carries the id of the request it belongs to.
        assertEquals(login.getRequestId(), response.getRequestId());
        assertEquals("u1", response.asMapObject().getString("userId"));
        JsonObject sent = server.lastRequest("login");
        assertEquals("alice", sent.getAsJsonObject("data").get("loginId").getAsString());
        assertTrue(transport.isConnected());

        JsonObject data = new JsonObject();
        data.addProperty("time", 12.0);
        // The returned id is the pushed message's id, which the handler's request must carry.
        String id = server.push("notice", data);
        JimRequest request = pushed.poll(5, TimeUnit.SECONDS);
        assertEquals(id, request.getRequestId());
        assertEquals(12.0, (Double) request.jsonParameter().asMapObject().get("time"), 0.0);

        // a failed answer reaches the listener as the server sent it
        PlainActionFuture<JimResponse> wrong = PlainActionFuture.newFuture();
        // A wrong password comes back as an unsuccessful response, not as an exception on the
        // future.
        service.execute(JimRequest.newRequest("login").putData("loginId", "alice").putData("password", "x"), wrong);
        JimResponse refused = wrong.actionGet(5, TimeUnit.SECONDS);
        assertFalse(refused.isSuccess());
        assertEquals(JimServer.FAILED, refused.getCode());
    }

    @Test
    public void noServerAndASilentServerFailTheRequest() throws Exception {
        int closedPort;
        // Binding and then closing the socket yields a port on which nothing listens when the
        // request is made.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        AnyService service = jim(closedPort, "5s").getInstance(AnyService.class);
        PlainActionFuture<JimResponse> refused = PlainActionFuture.newFuture();
        service.execute(JimRequest.newRequest("getUser"), refused);
        try {
            refused.actionGet(5, TimeUnit.SECONDS);
            fail();
        } catch (ActionTransportException expected) {
        }

        // The socket stays open but is never read or answered, so only the 300 ms request timeout
        // can end the request.
        try (ServerSocket silent = new ServerSocket(0)) {
            service = jim(silent.getLocalPort(), "300ms").getInstance(AnyService.class);
            PlainActionFuture<JimResponse> unanswered = PlainActionFuture.newFuture();
            service.execute(JimRequest.newRequest("getUser"), unanswered);
            try {
                unanswered.actionGet(5, TimeUnit.SECONDS);
                fail();
            } catch (ActionTransportException expected) {
                // The 5 s wait in actionGet is only an upper bound; the failure must come from the
                // transport's own timeout.
                assertTrue(expected.getMessage().contains("timed out"));
            }
        }
    }

    @Test
    public void theHttpActionGoesThroughTheTransportWithItsMethod() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Echoes method, path and query so the assertion can see what the action sent.
        http.createContext("/", exchange -> {
            byte[] body = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + "?"
                    + exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        try {
            // The transport is set to the JimServer port, while the request URL names the separate
            // HTTP server.
            TransportHttpAction action = jim(server.port(), "5s").getInstance(TransportHttpAction.class);
            PlainActionFuture<HttpResponse> future = PlainActionFuture.newFuture();
            action.execute(HttpRequest.postRequest("http://127.0.0.1:" + http.getAddress().getPort() + "/a?b=1"), future);
            // Shows that both the POST method and the query "b=1" survived the trip.
            assertEquals("POST /a?b=1", future.actionGet(5, TimeUnit.SECONDS).content());
        } finally {
            http.stop(0);
        }
    }
}
