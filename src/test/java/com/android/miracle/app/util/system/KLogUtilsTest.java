package com.android.miracle.app.util.system;

import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
// A plain Application: MyApplication's start thread sets its own log file and file callbacks.
@Config(application = android.app.Application.class)
public class KLogUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Debug messages are appended to the log file with the time and the calling place. */
    @Test
    public void writesLogFile() throws Exception {
        File dir = new File(tmp.getRoot(), "LOG");
        KLogUtils.getInstance().setFilePath(dir, "app2026-12-17.log");
        KLogUtils.getInstance().loggerDebug("TAG", "first message");
        KLogUtils.getInstance().loggerDebug("TAG", "second message");
        String text = new String(Files.readAllBytes(new File(dir, "app2026-12-17.log").toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("log：----first message----"));
        assertTrue(text, text.contains("log：----second message----"));
        assertTrue(text, text.contains("所在类：KLogUtilsTest"));
        assertTrue(text, text.matches("(?s)时间: \\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}.*"));
    }

    /** Log4jUtils writes debug and error lines, each with its time stamp, to the file it is given. */
    @Test
    public void log4jWritesFile() throws Exception {
        File file = new File(tmp.getRoot(), "log4j.log");
        Log4jUtils log = Log4jUtils.getInstance();
        log.setFilePath(file.getAbsolutePath());
        log.loggerDebug("debug line");
        log.errorLogger("error line");
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.matches("(?s)\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2} debug line .*error line.*"));
    }
}
