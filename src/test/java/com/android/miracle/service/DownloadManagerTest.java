/*
 * Runs one real download and one real upload through DownloadManager against a JDK HttpServer on a
 * loopback port. The transfers run off the test thread, and their ends come back as calls to one
 * recording callback that is set for downloads and uploads alike. waitForEnd sleeps and idles the
 * main looper in turns until the expected number of ends is in, so work posted to the main thread
 * can run. The test then checks the end codes and the data passed along, the file written to disk,
 * and what the server saw of the upload. Last, removing the upload must leave the download in the
 * manager's list.
 */
package com.android.miracle.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.service.bean.DownloadInfo;
import com.lidroid.xutils.http.HttpHandler;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The group file queue: a download and an upload run through the manager, the server gets and
 * gives the bytes, and the business callbacks get the end state with the task and its data.
 */
@RunWith(RobolectricTestRunner.class)
// A plain Application: MyApplication's start thread sets its own log file and file callbacks.
@Config(application = android.app.Application.class)
public class DownloadManagerTest {

    /**
     * A new server on a free port is made before each test and stopped after it, with no delay.
     */
    private HttpServer server;
    private String base;
    /**
     * The server's handler threads write this list, so it is locked whenever a request adds to it.
     */
    private final List<String> uploads = new ArrayList<String>();
    /**
     * Each entry is the varargs array of one callback, in the order the ends arrive.
     */
    private final List<Object[]> ends = new ArrayList<Object[]>();

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every request to the download path gets the same body, which the test later expects to
        // find in the target file.
        server.createContext("/download.do", ex -> reply(ex, "group file body"));
        server.createContext("/upload.do", ex -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] buf = new byte[4096];
            // The loop ends once read returns -1 at the end of the body; stopping at 0 as well
            // does no harm here because the buffer is never empty.
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            synchronized (uploads) {
                // Query and body are joined by "|", so one string serves to check both the request
                // parameters and the uploaded file text.
                uploads.add(ex.getRequestURI().getQuery() + "|" + body.toString("UTF-8"));
            }
            // The test expects this JSON to come back unchanged as the fourth value of the
            // upload's end callback.
            reply(ex, "{\"data\":{\"id\":\"srv-1\"}}");
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        CallbackInterface record = new CallbackInterface() {
            @Override
            public void onCallback(Object... objects) {
                ends.add(objects);
            }
        };
        DownloadManager.setDownloadCallback(record);
        DownloadManager.setUploadCallback(record);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void reply(HttpExchange ex, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // The length is the UTF-8 byte count, not the character count, and closing the body ends
        // the exchange.
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * Waits for up to 500 rounds of 10 ms, about five seconds; each round idles the main looper so
     * that callbacks posted there can run. It fails through assertEquals if the count is not
     * reached, or if more ends came in than expected.
     */
    private void waitForEnd(int count) throws InterruptedException {
        for (int i = 0; i < 500 && ends.size() < count; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, ends.size());
    }

    @Test
    public void downloadAndUploadGroupFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The manager comes from the service's static accessor for this context.
        DownloadManager manager = DownloadService.getDownloadManager(context);
        File target = new File(context.getCacheDir(), "group/plan.txt");
        // The parent folder is created first so that the download has a directory to write into.
        target.getParentFile().mkdirs();

        // "f1" is the id that getDownloadInfoById uses below, and the last argument,
        // "download-data", must come back as the callback's second value.
        manager.addNewDownload(base + "/download.do?id=f1", "plan.txt", target.getPath(), false, false,
                null, "f1", "g1", "download-data");
        waitForEnd(1);
        assertEquals(Arrays.asList(DownloadManager.DOWNLOAD_SUCCESS, "download-data"),
                Arrays.asList(ends.get(0)[0], ends.get(0)[1]));
        DownloadInfo downloaded = manager.getDownloadInfoById("f1");
        assertEquals(HttpHandler.State.SUCCESS, downloaded.getState());
        assertEquals("group file body", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));

        File local = new File(context.getCacheDir(), "notes.txt");
        Files.write(local.toPath(), "notes to share".getBytes(StandardCharsets.UTF_8));
        // The ticket "T-9" and the target id "g1" must show up in the request the server records,
        // and "u1" becomes the id of the upload's record.
        manager.addNewUpload("T-9", context, base + "/upload.do", local, "u1", null, "g1", "txt", "upload-data");
        waitForEnd(2);
        Object[] end = ends.get(1);
        assertEquals(DownloadManager.UPLOAD_SUCCESS, end[0]);
        // For an upload the callback gives the end code, the record, the caller's data and then
        // the server's reply text.
        assertEquals("u1", ((DownloadInfo) end[1]).getId());
        assertEquals("upload-data", end[2]);
        assertEquals("{\"data\":{\"id\":\"srv-1\"}}", end[3]);
        assertEquals(HttpHandler.State.SUCCESS, manager.getDownloadInfoById("u1").getState());
        // Finished records stay in the list, so the download and the upload give a count of 2.
        assertEquals(2, manager.getDownloadInfoListCount());
        String upload = uploads.get(0);
        assertTrue(upload, upload.contains("ticket=T-9") && upload.contains("targetId=g1"));
        assertTrue(upload, upload.contains("notes to share"));

        // Removing the upload drops only its own record; the download stays.
        manager.removeUpload(manager.getDownloadInfoById("u1"));
        assertEquals(1, manager.getDownloadInfoListCount());
        assertNotNull(manager.getDownloadInfoById("f1"));
    }
}
