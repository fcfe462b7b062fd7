/*
 * Runs UploadLogTask from start to end. A loopback HTTP server takes the multipart upload and
 * answers with a success JSON, a JimServer provides the account and the connection, and an
 * UploadLog on the JimContext names the days to send. The test checks that the task is not
 * executable before connecting and logging in. It then writes logs for 10, 2 and 1 days ago, asks
 * for the range from 3 days ago to yesterday, runs the task once and polls until it stops. Finally
 * it reads the multipart fields out of the captured body and unzips the file field, checking that
 * only the two days inside the range were packed.
 */
package com.ixlaren.memobile.task;

import android.app.Application;
import android.os.Looper;

import com.ixlaren.InternalJim;
import com.ixlaren.addressBook.service.UserService;
import com.ixlaren.api.support.PlainActionFuture;
import com.ixlaren.context.JimContext;
import com.ixlaren.global.model.UploadLog;
import com.ixlaren.memobile.utils.log.StackTraceCounter;
import com.ixlaren.memobile.utils.log.VLogger;
import com.ixlaren.mmbusinesslogiclayer.DeviceInfoImpl;
import com.ixlaren.mmbusinesslogiclayer.PathManager;
import com.ixlaren.mmbusinesslogiclayer.db.DbContext;
import com.ixlaren.settings.Settings;
import com.ixlaren.transport.TransportService;
import com.ixlaren.util.ConfigUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jimserver.JimServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * When the server has asked for the logs of some days, the upload-log task of a signed-in,
 * connected user zips the log files of those days and uploads the archive to the file server
 * (/upload.do, a local server here) as a log upload for the user.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadLogTaskTest {

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms; the L makes the product a long, so daysAgo * DAY cannot
     * overflow int.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static File log(long daysAgo, String text) throws Exception {
        String day = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(System.currentTimeMillis() - daysAgo * DAY);
        File file = new File(PathManager.get().getSharableLogDir(), day + "_1.log");
        // Files.write creates the file or truncates it, so the file holds only the given text.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Finds the part whose header carries name="x", skips the blank line that ends its headers,
     * and returns the text up to the next boundary line. For name="type", a blank line, then log,
     * then a boundary, the result is "log". A name that is not in the body gives null.
     */
    private static String field(String body, String name) {
        int at = body.indexOf("name=\"" + name + "\"");
        if (at < 0) {
            return null;
        }
        // The +4 steps over the four characters of \r\n\r\n, so start lands on the first byte of
        // the value.
        int start = body.indexOf("\r\n\r\n", at) + 4;
        return body.substring(start, body.indexOf("\r\n--", start));
    }

    @Test
    public void zipsTheAskedDaysLogsAndUploadsThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<String> upload = new AtomicReference<>();
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/base/upload.do", ex -> {
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            try (InputStream is = ex.getRequestBody()) {
                byte[] b = new byte[4096];
                int n;
                while ((n = is.read(b)) > 0) in.write(b, 0, n);
            }
            // ISO-8859-1 maps each byte to one char and back, so the binary zip inside the file
            // part survives the round trip through String.
            upload.set(new String(in.toByteArray(), StandardCharsets.ISO_8859_1));
            // The reply carries code 0000 and a file id; the test checks only the request, not
            // what the task does with the reply.
            byte[] out = "{\"code\":\"0000\",\"data\":{\"id\":\"f-log-1\"}}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        files.start();
        // Points the static upload address at this server before the task runs, so the upload goes
        // to the local handler.
        ConfigUtil.UPLOAD_ADDRESS = "http://127.0.0.1:" + files.getAddress().getPort() + "/base/upload.do";
        // Port 0 lets the JimServer pick a port, which is passed to InternalJim as TCP_PORT.
        JimServer server = JimServer.start(0);
        server.addUser("u1", "alice", "secret1", "Alice");
        InternalJim jim = InternalJim.initialize(Settings.builder().put(TransportService.TCP_PORT, server.port())
                .driveInfo(new DeviceInfoImpl()).build());
        try {
            // The database is opened before the task is created and is closed in the finally
            // block.
            DbContext.open(app, "upload-log.db");
            // The app's log setting (CoreApplication's start in the other version).
            VLogger.initialize(new StackTraceCounter(0), app);
            UploadLogTask task = new UploadLogTask();
            // Before connecting and logging in, the task must refuse to run.
            assertFalse(task.executable());

            jim.getInstance(TransportService.class).connect();
            PlainActionFuture<com.ixlaren.addressBook.model.User> login = PlainActionFuture.newFuture();
            jim.getInstance(UserService.class).login("alice", "secret1", login);
            // Blocks up to 5 seconds for the login to complete.
            login.actionGet(5, TimeUnit.SECONDS);

            log(10, "ten days ago");
            log(2, "two days ago");
            log(1, "yesterday");
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // The range runs from 3 days ago to 1 day ago, in yyyy-MM-dd form, so the logs of 2
            // and 1 days ago fall inside and the 10-day log falls outside.
            jim.getInstance(JimContext.class).setAttribute(UploadLogTask.LOG_PARAM_KEY,
                    new UploadLog(day.format(System.currentTimeMillis() - 3 * DAY), day.format(System.currentTimeMillis() - DAY)));

            assertTrue(TimesTaskManager.INSTANCE.once(task, null));
            // Up to 500 passes, 10 ms apart, about 5 seconds in all, with each pass running the
            // work posted to the main looper.
            for (int i = 0; i < 500 && task.isRunning(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertFalse(task.isRunning());

            String body = upload.get();
            assertNotNull(body);
            assertEquals("log", field(body, "type"));
            assertEquals("u1", field(body, "targetId"));
            assertEquals("android.logUpload", field(body, "description"));
            // The ticket field must equal whatever user.ticket the JimContext holds after login.
            assertEquals(jim.getInstance(JimContext.class).getAttribute("user.ticket", String.class), field(body, "ticket"));
            String zip = field(body, "file");
            List<String> entries = new ArrayList<>();
            // Turns the file field back into the zip's bytes with the same ISO-8859-1 mapping used
            // when the body was captured.
            try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip.getBytes(StandardCharsets.ISO_8859_1)))) {
                ZipEntry entry;
                while ((entry = in.getNextEntry()) != null) {
                    entries.add(entry.getName());
                }
            }
            // Rebuilds the expected entry names with the same yyyyMMdd format the log files were
            // named with.
            String d2 = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(System.currentTimeMillis() - 2 * DAY);
            String d1 = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(System.currentTimeMillis() - DAY);
            // Exactly two entries: the 10-day log is left out even though it sits in the same
            // directory.
            assertEquals(2, entries.size());
            assertTrue(entries.toString(), entries.contains("Androidlog/" + d2 + "_1.log"));
            assertTrue(entries.toString(), entries.contains("Androidlog/" + d1 + "_1.log"));
        } finally {
            // The cleanup runs even when an assertion fails, so the connection, database and both
            // servers are always shut down.
            jim.getInstance(TransportService.class).disconnect();
            DbContext.close();
            server.stop();
            files.stop(0);
        }
    }
}
