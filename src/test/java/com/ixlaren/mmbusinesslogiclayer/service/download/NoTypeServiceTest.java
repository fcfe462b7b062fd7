/*
 * Runs a JDK HttpServer on a free loopback port that serves a fixed body at one path. The test
 * registers a ProgressListener for that url and then starts NoTypeService through Robolectric with
 * the intent from getDownloadIntent. A latch lets the test thread wait for whichever final
 * callback comes first. Afterwards it checks the file's place and bytes and the last progress
 * values.
 */
package com.ixlaren.mmbusinesslogiclayer.service.download;

import android.app.Application;

import com.ixlaren.transport.http.ProgressListener;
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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The started NoTypeService downloads a url from a local HTTP server into the given directory
 * under the given name, telling the listener registered for that url the progress and the file.
 */
@RunWith(RobolectricTestRunner.class)
public class NoTypeServiceTest {

    /**
     * 30 characters times 200 gives a 6000-byte ASCII body, so both progress values are expected
     * to end at 6000.
     */
    private static final byte[] BODY = "a file of the download server\n".repeat(200).getBytes(StandardCharsets.UTF_8);

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which the test reads back from getAddress to
        // build the url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/report.txt", ex -> {
            // A fixed length sends a Content-Length header, so the total size is known to the
            // downloader.
            ex.sendResponseHeaders(200, BODY.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(BODY);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void downloadsAUrlReportingProgressAndTheFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/report.txt";
        File dir = new File(app.getCacheDir(), "downloads");
        // Both onResponse and onFailure count down, so the await ends on either outcome.
        CountDownLatch done = new CountDownLatch(1);
        // The results are held in atomics because the callbacks may run on another thread than the
        // test.
        AtomicReference<File> file = new AtomicReference<>();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        AtomicLong progress = new AtomicLong();
        AtomicLong total = new AtomicLong();
        // The listener is registered before the service starts, so the listener for this url is in
        // place when the download begins.
        NoTypeService.register(url, new ProgressListener<File>() {
            @Override
            public void onProgress(long currentBytes, long totalBytes) {
                progress.set(currentBytes);
                total.set(totalBytes);
            }

            @Override
            public void onResponse(File response) {
                file.set(response);
                done.countDown();
            }

            @Override
            public void onFailure(Throwable e) {
                failure.set(e);
                done.countDown();
            }
        });

        // create and then startCommand (flags 0, start id 1) run the service with the intent that
        // carries the url, the file name and the target directory.
        Robolectric.buildService(NoTypeService.class,
                NoTypeService.getDownloadIntent(app, url, "report.txt", dir.getAbsolutePath()))
                .create().startCommand(0, 1);

        // The wait is bounded to 10 seconds. If neither callback comes, await returns false and
        // the assertion fails.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertNull(failure.get());
        assertEquals(new File(dir, "report.txt"), file.get());
        assertEquals(new String(BODY, StandardCharsets.UTF_8),
                new String(Files.readAllBytes(file.get().toPath()), StandardCharsets.UTF_8));
        assertEquals(BODY.length, progress.get());
        assertEquals(BODY.length, total.get());
    }
}
