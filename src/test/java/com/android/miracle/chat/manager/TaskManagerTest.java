/*
 * Drives one chat file task through the TaskManager singleton under Robolectric, from conversion
 * of a chat message to its end in the queue. A send-side message becomes an upload task, which
 * goes through the wait queue and the wait-for-network queue and then runs with a ProgressHandler.
 * Progress messages reach that handler only when the main looper is idled, so each step idles
 * before it asserts. Tasks built again from the same entity stand in for the original in every
 * lookup, so task equality carries the whole flow. A receive-side message then gives a download
 * task that differs from the upload.
 */
package com.android.miracle.chat.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.android.miracle.chat.manager.bean.TaskBean;
import com.android.miracle.chat.manager.handler.ProgressHandler;
import com.android.miracle.chat.manager.utils.ChatMessageEntityToTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

    /**
     * Every field but the source type is fixed, so two calls with the same source give tasks the
     * manager treats as the same one, and the duplicate add below is refused; SEND and RECEIVER
     * give an upload and a download.
     */
    private static ChatMessageEntity fileMessage(MessageBaseEntity.MESSAGE_SOURCE_TYPE source) {
        ChatMessageEntity e = new ChatMessageEntity();
        e.setmSourceType(source);
        e.setTargetId("g1");
        e.setUserId("u7");
        e.setTime(1_700_000_000_000L);
        e.setMediaId("a1.pdf");
        return e;
    }

    /**
     * The rate travels in arg1, and idling the main looper runs the handler before the caller
     * asserts; without the idle the bar would still show its earlier value.
     */
    private static void progress(ProgressHandler handler, int rate) {
        Message msg = handler.obtainMessage();
        msg.arg1 = rate;
        handler.sendMessage(msg);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * An upload is queued, waits for the network, runs with a progress handler that the rebuilt row
     * finds again by the same message, shows rising progress, and leaves the queue when done.
     */
    @Test
    public void uploadQueueAndProgress() {
        // The static addresses must be set before conversion, because the task takes its URL from
        // them and that URL is checked right after.
        ChatMessageEntity.setUpload_address("http://127.0.0.1/upload.do");
        ChatMessageEntity.setDownload_address("http://127.0.0.1/download.do");
        TaskManager manager = TaskManager.getInstance();
        // The manager is shared through getInstance, so tasks left by another test would make the
        // first add below return false.
        manager.clear();
        ChatMessageEntity entity = fileMessage(MessageBaseEntity.MESSAGE_SOURCE_TYPE.SEND);
        TaskBean task = ChatMessageEntityToTask.chatMessageTurnTask(entity);
        assertTrue(task.isUpload());
        assertEquals("http://127.0.0.1/upload.do", task.getUrl());

        assertTrue(manager.addTaskToWaitTaskQueue(task));
        assertFalse(manager.addTaskToWaitTaskQueue(ChatMessageEntityToTask.chatMessageTurnTask(entity)));
        // The test expects that a task taken out of the wait queue is found in the
        // wait-for-network queue and still counts as being sent.
        assertTrue(manager.removeTaskInWaitTaskQueue(task));
        assertTrue(manager.containTaskInWaitNetQueue(task));
        assertTrue(manager.containTaskSend(task));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressHandler handler = new ProgressHandler();
        ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        TextView text = new TextView(activity);
        handler.setProgress(bar);
        handler.setProgressText(text);
        manager.addTaskToQueue(task, handler);
        manager.removeTaskFromwaitNetQueue(task);
        // The lookup uses a newly converted task, so the handler must be found through task
        // equality and not through the object that was registered.
        assertSame(handler, manager.getProgressHandler(ChatMessageEntityToTask.chatMessageTurnTask(entity)));

        progress(handler, 30);
        assertEquals(30, bar.getProgress());
        assertEquals("30%", text.getText().toString());
        // A lower rate after a higher one, 20 after 30, leaves the bar at 30: the progress shown
        // only rises.
        progress(handler, 20);
        assertEquals(30, bar.getProgress());
        // a new row for the same message takes over the progress shown so far
        ProgressBar rebuilt = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        // Giving the existing handler a new bar and idling is expected to set that bar to the last
        // accepted rate, 30, and not to zero.
        manager.getProgressHandler(ChatMessageEntityToTask.chatMessageTurnTask(entity)).setProgress(rebuilt);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30, rebuilt.getProgress());
        // A rate above 100, here 101, is expected to hide both the new bar and the text.
        progress(handler, 101);
        assertEquals(View.GONE, rebuilt.getVisibility());
        assertEquals(View.GONE, text.getVisibility());

        // After removal the task no longer counts as being sent.
        manager.removeTaskFromQueue(task);
        assertFalse(manager.containTaskSend(task));

        // a received file is a download task keyed by the sender
        TaskBean download = ChatMessageEntityToTask.chatMessageTurnTask(fileMessage(MessageBaseEntity.MESSAGE_SOURCE_TYPE.RECEIVER));
        // The target id is the sender "u7", not the group "g1" that an upload uses, so the
        // download does not equal the upload.
        assertFalse(download.isUpload());
        assertEquals("u7", download.getTargetId());
        assertFalse(download.equals(task));
    }
}
