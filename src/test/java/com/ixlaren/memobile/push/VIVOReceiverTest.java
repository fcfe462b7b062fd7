/*
 * Starts a JimServer on a free port with one user, then connects an InternalJim to it over TCP,
 * opens a device database and logs in. Register ids are then fed straight to
 * VIVOReceiver.onReceiveRegId. The test checks PushContext and the last pushCode request the
 * server recorded. The finally block disconnects, closes the database and stops the server even if
 * an assertion fails.
 */
package com.ixlaren.memobile.push;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.ixlaren.InternalJim;
import com.ixlaren.addressBook.service.UserService;
import com.ixlaren.api.support.PlainActionFuture;
import com.ixlaren.mmbusinesslogiclayer.DeviceInfoImpl;
import com.ixlaren.mmbusinesslogiclayer.db.DbContext;
import com.ixlaren.settings.Settings;
import com.ixlaren.transport.TransportService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import jimserver.JimServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The register id the vivo push service hands to its receiver becomes the client id "VIVO:<id>",
 * which is sent to the IM server (pushCode); an empty id keeps the one before.
 */
@RunWith(RobolectricTestRunner.class)
public class VIVOReceiverTest {

    @Test
    public void registerIdBecomesTheClientIdOnTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JimServer server = JimServer.start(0);
        server.addUser("u1", "alice", "secret1", "Alice");
        // The client's TCP port is the one the server bound, and DeviceInfoImpl supplies the
        // device info.
        InternalJim jim = InternalJim.initialize(Settings.builder().put(TransportService.TCP_PORT, server.port())
                .driveInfo(new DeviceInfoImpl()).build());
        try {
            DbContext.open(app, "vivo-receiver.db");
            jim.getInstance(TransportService.class).connect();
            PlainActionFuture<com.ixlaren.addressBook.model.User> login = PlainActionFuture.newFuture();
            jim.getInstance(UserService.class).login("alice", "secret1", login);
            // Waits up to 5 seconds and throws if the login fails, so the receiver only runs once
            // the user is logged in.
            login.actionGet(5, TimeUnit.SECONDS);

            VIVOReceiver receiver = new VIVOReceiver();
            // The client id is checked right after this call with no idle, so it is expected to be
            // set at once.
            receiver.onReceiveRegId(app, "reg42");
            assertEquals("VIVO:reg42", PushContext.get().getCI());
            JsonObject sent = null;
            // The send reaches the server later: up to 100 polls of 50 ms each, about 5 seconds,
            // with the main looper idled in every round.
            for (int i = 0; i < 100 && (sent = server.lastRequest("pushCode")) == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertNotNull(sent);
            // The client id is sent under "ci" in the request's "data" object.
            assertEquals("VIVO:reg42", sent.getAsJsonObject("data").get("ci").getAsString());

            // An empty register id leaves the earlier client id in place.
            receiver.onReceiveRegId(app, "");
            assertEquals("VIVO:reg42", PushContext.get().getCI());
        } finally {
            jim.getInstance(TransportService.class).disconnect();
            DbContext.close();
            server.stop();
        }
    }
}
