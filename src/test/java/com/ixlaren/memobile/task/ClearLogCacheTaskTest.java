/*
 * Creates empty dated log files in the shared log directory and checks that the task refuses to
 * run while no user.ticket attribute is set. It then sets a ticket, runs the task once through
 * TimesTaskManager and polls until it stops running. Files 30 and 8 days old must be gone and
 * those 0 and 6 days old must remain. A second once call with a new task must be refused.
 */
package com.ixlaren.memobile.task;

import android.os.Looper;

import com.ixlaren.InternalJim;
import com.ixlaren.context.JimContext;
import com.ixlaren.mmbusinesslogiclayer.PathManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The clear-log-cache task, run once through TimesTaskManager: with a signed-in account it
 * deletes the log files of days older than a week and keeps the recent ones; it runs only once.
 */
@RunWith(RobolectricTestRunner.class)
public class ClearLogCacheTaskTest {

    @After
    public void tearDown() {
        // Removes the ticket so a signed-in state does not carry over into later tests in the same
        // process.
        InternalJim.getInstance().getInstance(JimContext.class).removeAttribute("user.ticket");
    }

    private static File log(long daysAgo) throws IOException {
        // Names the file after the day daysAgo before now; for 8 days it subtracts 8 × 86,400,000
        // = 691,200,000 ms before formatting as yyyyMMdd.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.getDefault())
                .format(System.currentTimeMillis() - daysAgo * 24L * 60 * 60 * 1000);
        File file = new File(PathManager.get().getSharableLogDir(), day + "_1.log");
        // createNewFile returns false if the file already exists, so every log starts fresh and
        // empty.
        assertTrue(file.createNewFile());
        return file;
    }

    private static void runUntilDone(ClearLogCacheTask task) throws InterruptedException {
        // Polls up to 200 times, 10 ms apart, about 2 seconds in all, idling the main looper each
        // pass so work posted there can run.
        for (int i = 0; i < 200 && task.isRunning(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(task.isRunning());
    }

    @Test
    public void deletesLogsOlderThanAWeekOnce() throws Exception {
        File old = log(30);
        File lastWeek = log(8);
        File today = log(0);
        File recent = log(6);

        InternalJim.getInstance().getInstance(JimContext.class).removeAttribute("user.ticket");
        ClearLogCacheTask notSignedIn = new ClearLogCacheTask();
        // A task made while no ticket is set must report that it cannot run.
        assertFalse(notSignedIn.executable());

        InternalJim.getInstance().getInstance(JimContext.class).setAttribute("user.ticket", "t-1");
        ClearLogCacheTask task = new ClearLogCacheTask();
        assertTrue(TimesTaskManager.INSTANCE.once(task, null));
        runUntilDone(task);

        assertFalse(old.exists());
        assertFalse(lastWeek.exists());
        assertTrue(today.exists());
        assertTrue(recent.exists());
        // TimesTaskManager refuses a second run of this task even with a new instance.
        assertFalse(TimesTaskManager.INSTANCE.once(new ClearLogCacheTask(), null));
    }
}
