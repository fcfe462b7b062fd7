/*
 * Checks that a captcha request made through CaptchaModel goes to the host set in the SDK
 * context's "user.appUrl" attribute, and that the code in the JSON reply decides whether the
 * listener gets a Boolean or a failure. setUp starts a local HTTP server and points that attribute
 * at it. The handler records each request and answers with whatever `reply` holds. ask() starts
 * one request and pumps the main looper until the listener answers. Each test step must therefore
 * set `reply` before calling ask().
 */
package com.ixlaren.oaoperation.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixlaren.InternalJim;
import com.ixlaren.JimServiceException;
import com.ixlaren.api.ActionListener;
import com.ixlaren.context.JimContext;
import com.ixlaren.memobile.activity.login.CaptchaModel;
import com.ixlaren.oaoperation.model.CaptchaAction;
import com.ixlaren.settings.Settings;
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
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The captcha request of the sign-in screens (CaptchaModel, its service injected from the SDK)
 * goes to the CA host the login reply named, and the CA server's code decides the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class OaAccountServiceImplTest {

    /**
     * Bound to port 0 in setUp, so it listens on a free port; only that port is passed on to the
     * SDK.
     */
    private HttpServer server;
    /**
     * Written by the test thread and read by the server's handler thread, hence volatile; if it is
     * still null when a request arrives, getBytes throws inside the handler.
     */
    private volatile String reply;
    /**
     * Holds at most four unread entries; add() throws when it is full, so a test must poll what it
     * expects before more requests arrive.
     */
    private final BlockingQueue<String> requests = new ArrayBlockingQueue<>(4);

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The single "/" context catches every path, so the recorded path shows where the request
        // actually went.
        server.createContext("/", ex -> {
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            try (InputStream is = ex.getRequestBody()) {
                byte[] b = new byte[4096];
                int n;
                while ((n = is.read(b)) > 0) in.write(b, 0, n);
            }
            // An entry reads "METHOD path body", without the query, e.g. "POST
            // /api/v2/auth/get_captcha signInId=13800000000&action=forgot_password".
            requests.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " " + in.toString("UTF-8"));
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        InternalJim.initialize(Settings.EMPTY).getInstance(JimContext.class)
                .setAttribute("user.appUrl", "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** What reached the listener on the main thread: a Boolean or the failure. */
    private static Object ask(String signInId) throws InterruptedException {
        // Capacity one, since the listener answers once per request.
        final BlockingQueue<Object> answers = new ArrayBlockingQueue<>(1);
        new CaptchaModel().getCaptcha(signInId, CaptchaAction.ForgotPassword, new ActionListener<Boolean>() {
            @Override
            public void onResponse(Boolean response) {
                answers.add(response);
            }

            @Override
            public void onFailure(Throwable e) {
                answers.add(e);
            }
        });
        // At most 100 rounds of looper idling plus a 50 ms wait, so about 5 s before giving up.
        for (int i = 0; i < 100; i++) {
            // Runs tasks posted to the main looper, which is where the listener is called; without
            // it the answer would never arrive.
            shadowOf(Looper.getMainLooper()).idle();
            Object answer = answers.poll(50, TimeUnit.MILLISECONDS);
            if (answer != null) {
                return answer;
            }
        }
        // A null result makes the caller's assertions fail rather than hang.
        return null;
    }

    @Test
    public void captchaIsAskedForTheActionAndTheServersCodeDecides() throws Exception {
        reply = "{\"code\":\"0000\",\"msg\":\"sent\"}";
        assertEquals(Boolean.TRUE, ask("13800000000"));
        assertEquals("POST /api/v2/auth/get_captcha signInId=13800000000&action=forgot_password",
                requests.poll(1, TimeUnit.SECONDS));

        // A code other than the one that gave TRUE above must arrive as a failure carrying that
        // code.
        reply = "{\"code\":\"2001\",\"msg\":\"no such account\"}";
        Object answer = ask("13900000000");
        assertTrue(String.valueOf(answer), answer instanceof Throwable);
        Throwable cause = (Throwable) answer;
        // Follows the cause chain, because the failure may wrap the JimServiceException in other
        // throwables.
        while (cause != null && !(cause instanceof JimServiceException)) {
            cause = cause.getCause();
        }
        assertNotNull(String.valueOf(answer), cause);
        assertEquals("2001", ((JimServiceException) cause).getCode());
    }
}
