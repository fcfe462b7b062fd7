/*
 * The test serves demo.apk from the test resources through a JDK HttpServer on a free local port
 * and counts the requests. It also hands Robolectric's bindService the DownloadService binder, so
 * DownloadUtils can reach the service. openPlugin runs with a ProgressListener, and the test polls
 * while idling the main looper until a file or a failure arrives. A second openPlugin at the same
 * version must start the entrance screen again while the request count stays at one.
 */
package com.ixlaren.memobile.plugins;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.ixlaren.api.ProgressListener;
import com.ixlaren.memobile.plugins.bean.PluginApp;
import com.ixlaren.mmbusinesslogiclayer.service.download.DownloadService;
import com.qihoo360.replugin.RePlugin;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opening a plugin that is not installed downloads its APK through DownloadUtils and the bound
 * DownloadService (from a local HTTP server), reports the progress, installs it over RePlugin and
 * starts its entrance screen; opening it again at the same version starts it without a download.
 * demo.apk is an APK built by aapt from a manifest only (package com.ixlaren.demoplugin,
 * versionCode 3, plugin name "demo").
 */
@RunWith(RobolectricTestRunner.class)
public class PluginAppManagerTest {

    private HttpServer server;
    private byte[] apk;
    /**
     * An AtomicInteger, because the handler runs on the server's threads while the test thread
     * reads the count.
     */
    private final AtomicInteger requests = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        // The whole resource is copied in 4096-byte chunks. read returns -1 at the end, and the
        // loop stops on any count that is not positive.
        try (InputStream in = getClass().getResourceAsStream("demo.apk")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) out.write(b, 0, n);
            apk = out.toByteArray();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/plugins/demo.apk", ex -> {
            requests.incrementAndGet();
            ex.getResponseHeaders().add("Content-Type", "application/vnd.android.package-archive");
            // The response length is the exact APK size, which the final progress assertion
            // compares against.
            ex.sendResponseHeaders(200, apk.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(apk);
            }
        });
        server.start();
        // Robolectric does not bind services by itself: it hands bindService the service's binder.
        Application app = RuntimeEnvironment.getApplication();
        // The binding is registered before any test calls openPlugin.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                Robolectric.setupService(DownloadService.class).onBind(new Intent(app, DownloadService.class)));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void downloadsInstallsAndStartsAPlugin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/plugins/demo.apk";
        // The version 3 matches the APK's versionCode, which is what later lets the second open
        // skip the download.
        PluginApp plugin = new PluginApp("demo", 3, url, "com.ixlaren.demoplugin.MainActivity", null);
        AtomicReference<File> downloaded = new AtomicReference<>();
        AtomicReference<Throwable> failed = new AtomicReference<>();
        // Progress starts at 0 rather than null, so if no progress is ever reported, the length
        // assertion fails instead of unboxing null.
        AtomicReference<Long> progress = new AtomicReference<>(0L);

        PluginAppManager.openPlugin(plugin, new ProgressListener<File>() {
            @Override
            public void onProgress(long currentBytes, long totalBytes) {
                progress.set(currentBytes);
            }

            @Override
            public void onResponse(File file) {
                downloaded.set(file);
            }

            @Override
            public void onFailure(Throwable e) {
                failed.set(e);
            }
        });
        // Up to 500 rounds of 10 ms each, about 5 seconds. Every round runs the tasks the download
        // has posted to the main looper.
        for (int i = 0; i < 500 && downloaded.get() == null && failed.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle, so that work posted after onResponse has run before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(failed.get());
        assertNotNull(downloaded.get());
        // The downloaded file is named after the plugin and its version, which here gives
        // "demo_3.apk".
        assertEquals("demo_3.apk", downloaded.get().getName());
        assertArrayEquals(apk, Files.readAllBytes(downloaded.get().toPath()));
        // The last reported byte count equals the full APK length.
        assertEquals((long) apk.length, (long) progress.get());
        assertEquals(3, RePlugin.getPluginInfo("demo").getVersion());
        Intent started = shadowOf(app).getNextStartedActivity();
        // The started component's package is expected to be the plugin name "demo", not the APK's
        // package name.
        assertEquals(new ComponentName("demo", "com.ixlaren.demoplugin.MainActivity"), started.getComponent());
        // NEW_TASK is expected because the start comes from the application context, not from an
        // Activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Installed at the version asked for: started at once, nothing downloaded.
        PluginAppManager.openPlugin(plugin, null);
        // The second open needs no polling: a single idle runs the start.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.ixlaren.demoplugin.MainActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The count is still 1, so the second open made no request.
        assertEquals(1, requests.get());
    }
}
