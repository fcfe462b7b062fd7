package cn.rongcloud.rtc.engine.binstack.util;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * An Executor that runs tasks on its own Looper thread. requestStart must be called first; until
 * then tasks are dropped with a warning.
 */
public class LooperExecutor extends Thread implements Executor {

    private long threadId;
    private final Object lock = new Object();
    private final List<Runnable> pending = new LinkedList<Runnable>();
    private Handler workerHandler = null;
    private Handler mainHandler = null;
    private boolean started = false;

    @Override
    public void run() {
        Looper.prepare();
        // The handlers and threadId are set under the lock, and notify wakes the wait in
        // requestStart.
        synchronized (lock) {
            workerHandler = new Handler();
            mainHandler = new Handler(Looper.getMainLooper());
            threadId = Thread.currentThread().getId();
            lock.notify();
            RtcLog.debug("LooperExecutor", "Looper thread started. id==" + threadId);
        }
        Looper.loop();
    }

    // Starts the looper thread and blocks until its handler is ready
    public synchronized void requestStart() {
        if (started) {
            return;
        }
        started = true;
        // Cleared so the loop below waits for run() to create the handler. The started flag keeps
        // start() from being called twice on this Thread.
        workerHandler = null;
        start();
        boolean interrupted = false;
        synchronized (lock) {
            while (workerHandler == null) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    RtcLog.error("LooperExecutor", "Can not start looper thread");
                    // After an interrupt the loop still waits until the handler exists.
                    interrupted = true;
                }
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public synchronized void execute(Runnable runnable) {
        if (!started) {
            RtcLog.warn("LooperExecutor", "Running looper executor without calling requestStart()");
        } else {
            // Tasks submitted from the looper thread run inline instead of being queued behind the
            // current task.
            if (Thread.currentThread().getId() == threadId) {
                runnable.run();
            } else {
                workerHandler.post(runnable);
            }
        }
    }

    public synchronized void postToMain(Runnable runnable) {
        if (!started) {
            RtcLog.warn("LooperExecutor", "Running looper executor without calling requestStart()");
        } else {
            mainHandler.post(runnable);
        }
    }
}
