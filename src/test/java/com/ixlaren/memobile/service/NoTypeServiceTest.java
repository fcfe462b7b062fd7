/*
 * Checks NoTypeService against a loopback HTTP server that holds each request until the test opens
 * a latch. A ProgressListener is registered for the url, and the service is built with a download
 * intent and started twice for that url while the first request is still held; only then does the
 * test open the latch. The test waits on its own latch, which onResponse or onFailure counts down.
 * It then asserts the file's path and bytes, the last progress report, and that the server saw
 * exactly one request. The handler and the listener run off the test thread, so results pass
 * through atomics and a copy-on-write list.
 */
package com.ixlaren.memobile.service;

import android.app.Application;

import com.ixlaren.mmbusinesslogiclayer.service.download.NoTypeService;
import com.ixlaren.transport.http.ProgressListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** NoTypeService downloads a url into the given file, telling the url's listeners how far it got. */
@RunWith(RobolectricTestRunner.class)
public class NoTypeServiceTest {

    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards, so a downloaded
     * file from one run cannot satisfy the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    /**
     * Incremented on every request that reaches the handler; the test expects 1 after two starts,
     * so a duplicate download would show up here.
     */
    private final AtomicInteger served = new AtomicInteger();
    /** the server answers once the test lets it */
    private final CountDownLatch answer = new CountDownLatch(1);
    /**
     * 200 KiB, 204,800 bytes, so the download has enough data to report progress more than once.
     */
    private final byte[] content = new byte[200 * 1024];

    @Before
    public void setUp() throws Exception {
        // Fills the body with a repeating pattern rather than zeros, so assertArrayEquals catches
        // shifted or dropped chunks; index 9 gives 279, stored as the byte 23.
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 31);
        }
        // Port 0 lets the system pick a free port, which the test reads back from getAddress when
        // it builds the url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/report.bin", ex -> {
            served.incrementAndGet();
            try {
                // Waits at most 5 seconds, so a test that never opens the latch still gets an
                // answer instead of a stuck server thread.
                answer.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching InterruptedException cleared, then
                // answers anyway.
                Thread.currentThread().interrupt();
            }
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            // A fixed length sends Content-Length, which gives the listener the known total that
            // the test checks against content.length.
            ex.sendResponseHeaders(200, content.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(content);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        // Stops at once without waiting for open exchanges to finish.
        server.stop(0);
    }

    @Test
    public void downloadsTheUrlReportingProgressOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/report.bin";
        File dir = tmp.newFolder("downloads");
        // A copy-on-write list is used because onProgress may be called on a download thread while
        // the test thread reads the list afterwards.
        List<long[]> progress = new CopyOnWriteArrayList<>();
        AtomicReference<File> got = new AtomicReference<>();
        AtomicReference<Throwable> failed = new AtomicReference<>();
        // Both outcomes count this down, so the await returns on success or failure, and failed
        // then tells which one happened.
        CountDownLatch done = new CountDownLatch(1);
        NoTypeService.register(url, new ProgressListener<File>() {
            @Override
            public void onProgress(long current, long total) {
                progress.add(new long[]{current, total});
            }

            @Override
            public void onResponse(File file) {
                got.set(file);
                done.countDown();
            }

            @Override
            public void onFailure(Throwable e) {
                failed.set(e);
                done.countDown();
            }
        });

        ServiceController<NoTypeService> service = Robolectric.buildService(NoTypeService.class,
                NoTypeService.getDownloadIntent(app, url, "report.bin", dir.getAbsolutePath())).create();
        service.startCommand(0, 1);
        // a second start for the same url while it downloads is not a second download
        service.withIntent(NoTypeService.getDownloadIntent(app, url, "report.bin", dir.getAbsolutePath())).startCommand(0, 2);
        // Opened only after both starts, so the second start is sure to arrive while the first
        // request is still open.
        answer.countDown();
        // Returns false if neither callback arrives within 10 seconds, and the test fails with
        // "finished".
        assertTrue("finished", done.await(10, TimeUnit.SECONDS));

        assertNull(failed.get());
        assertEquals(new File(dir, "report.bin"), got.get());
        assertArrayEquals(content, Files.readAllBytes(got.get().toPath()));
        // More than one report shows that progress was not sent only at the end.
        assertTrue(progress.size() > 1);
        long[] last = progress.get(progress.size() - 1);
        // The last report must cover every byte; the message prints the pair if it does not.
        assertEquals(Arrays.toString(last), content.length, last[0]);
        assertEquals(content.length, last[1]);
        assertEquals(1, served.get());
    }
}
