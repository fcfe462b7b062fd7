package com.ixlaren.memobile.plugins;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import com.ixlaren.memobile.plugins.bean.ExternalApp;
import com.ixlaren.mmbusinesslogiclayer.service.download.DownloadService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An external app that is not installed and whose strategy is "download" (2): its APK is fetched
 * from the url with the strategy's parameters (a local HTTP server here) through DownloadUtils,
 * a progress dialog shows while it loads, and the downloaded APK is handed to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalPluginUtilsTest {

    private static final byte[] APK = "not really an apk, but bytes to fetch\n".repeat(300).getBytes(StandardCharsets.UTF_8);

    private HttpServer server;
    private final AtomicReference<String> query = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/apps/mail.apk", ex -> {
            query.set(ex.getRequestURI().getRawQuery());
            ex.sendResponseHeaders(200, APK.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(APK);
            }
        });
        server.start();
        // The device's type of an .apk (Robolectric's MIME table starts empty).
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("apk", "application/vnd.android.package-archive");
        // Robolectric does not bind services by itself: it hands bindService the service's binder.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                Robolectric.setupService(DownloadService.class).onBind(new Intent(app, DownloadService.class)));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void downloadsAnAppThatIsNotInstalledAndOpensTheApk() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/apps/mail.apk";
        ExternalApp app = new ExternalApp("com.example.mail", "com.example.mail.Main", null,
                new ExternalApp.UrlOpenStrategy(url, null, Collections.singletonMap("user", "u1"), 2));

        ExternalPluginUtils.handleExternalApp(activity, app, null, "cannot open");
        Intent opened = null;
        for (int i = 0; i < 500 && (opened = shadowOf(activity).getNextStartedActivity()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals("user=u1", query.get());
        assertNotNull(opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("application/vnd.android.package-archive", opened.getType());
        // handed over through the app's file provider: another app is refused a file:// uri
        assertEquals("content", opened.getData().getScheme());
        assertTrue(opened.getData().getPath().endsWith(".apk"));
        assertArrayEquals(APK, activity.getContentResolver().openInputStream(opened.getData()).readAllBytes());
        assertNotNull(ShadowDialog.getLatestDialog());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
