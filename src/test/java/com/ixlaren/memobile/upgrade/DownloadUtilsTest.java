/*
 * Serves a fixed 2,000-byte body from a loopback HTTP server that records each Range header, and
 * binds DownloadService through Robolectric's bind hook so DownloadUtils can reach it. resume
 * writes the first 700 bytes as a partial file where the download is stored, starts an
 * auto-resumed download and polls until a callback fires. Under /ranged/ a Range request gets 206
 * and the rest of the body; any other path gets 200 and the whole body. In both cases the finished
 * file must equal the body, and both requests must ask for bytes=700-.
 */
package com.ixlaren.memobile.upgrade;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.ixlaren.api.ActionListener;
import com.ixlaren.mmbusinesslogiclayer.PathManager;
import com.ixlaren.mmbusinesslogiclayer.service.download.DownloadService;
import com.ixlaren.resource.ResourceType;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A download that is resumed (autoResume, as plugins are fetched) continues a partly downloaded
 * file from its length; whether the server sends the rest (206) or the whole file again (200),
 * the file ends up whole.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadUtilsTest {

    /**
     * 20 characters repeated 100 times make 2,000 bytes, and the varied characters expose a resume
     * at the wrong offset.
     */
    private static final byte[] BODY = "0123456789abcdefghij".repeat(100).getBytes(StandardCharsets.US_ASCII);

    private HttpServer server;
    private final List<String> ranges = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            // String.valueOf records a missing header as "null", so a request without Range still
            // shows up in the list.
            ranges.add(String.valueOf(range));
            byte[] out = BODY;
            int code = 200;
            if (range != null && ex.getRequestURI().getPath().startsWith("/ranged/")) {
                // The regex keeps only the first number before the dash, so "bytes=700-" becomes
                // 700 and the reply holds bytes 700 to 1999, which is 1,300 bytes.
                out = Arrays.copyOfRange(BODY, Integer.parseInt(range.replaceAll("\\D+(\\d+)-.*", "$1")), BODY.length);
                code = 206;
            }
            // The declared length is 1,300 for a 206 reply or 2,000 for a 200 reply.
            ex.sendResponseHeaders(code, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // Robolectric does not bind services by itself: it hands bindService the service's binder.
        Application app = RuntimeEnvironment.getApplication();
        // Maps the service's component to the binder of a created DownloadService, so a
        // bindService call for it connects.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                Robolectric.setupService(DownloadService.class).onBind(new Intent(app, DownloadService.class)));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private File resume(String path, String fileName) throws Exception {
        // The partial file lies under the root directory, in a folder named after
        // ResourceType.Public; the callback's file must be this same path.
        File partial = new File(new File(PathManager.get().getRootDir(), ResourceType.Public.name()), fileName);
        partial.getParentFile().mkdirs();
        // Leaves 700 bytes on disk, so the resumed request is expected to start at offset 700.
        Files.write(partial.toPath(), Arrays.copyOf(BODY, 700));
        AtomicReference<File> done = new AtomicReference<>();
        AtomicReference<Throwable> failed = new AtomicReference<>();
        DownloadUtils.download(RuntimeEnvironment.getApplication(), fileName, null,
                "http://127.0.0.1:" + server.getAddress().getPort() + path, ResourceType.Public, true,
                new ActionListener<File>() {
                    @Override
                    public void onResponse(File file) {
                        done.set(file);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        failed.set(e);
                    }
                });
        // Polls up to 500 times, 10 ms apart, idling the main looper first so callbacks posted
        // there are delivered.
        for (int i = 0; i < 500 && done.get() == null && failed.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Comparing with null makes a failure print the exception the download reported.
        assertEquals(null, failed.get());
        assertNotNull(done.get());
        assertEquals(partial, done.get());
        return done.get();
    }

    @Test
    public void aPartlyDownloadedFileIsResumed() throws Exception {
        assertArrayEquals(BODY, Files.readAllBytes(resume("/ranged/app.apk", "ranged.apk").toPath()));
        assertArrayEquals(BODY, Files.readAllBytes(resume("/whole/app.apk", "whole.apk").toPath()));
        // Both downloads asked for bytes=700-, including the /whole/ one, whose server ignored the
        // header and sent 200.
        assertEquals(Arrays.asList("bytes=700-", "bytes=700-"), ranges);
    }
}
