/*
 * Worker thread that runs response callbacks: it takes tasks queued by TaskDispatcher in FIFO
 * order and calls each transaction's onResponse with its response. The loop continues only while
 * BinClient reports initialized, checked after each task or interrupt, so a thread blocked in take
 * stays blocked until one arrives. Exceptions from callbacks are printed and do not stop the
 * thread.
 */
package cn.rongcloud.rtc.engine.binstack.socket.worker;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import cn.rongcloud.rtc.engine.binstack.client.BinClient;

public class TaskHandlerThread extends Thread {
    public BlockingQueue<HandlerTask> taskQueue = new LinkedBlockingQueue<HandlerTask>();

    public TaskHandlerThread() {
        super("BinSocketHandlerThread");
    }

    public void addTask(HandlerTask task) {
        try {
            taskQueue.put(task);
        } catch (InterruptedException ex) {
        }
    }

    @Override
    public void run() {
        BinClient.installCrashHandler();
        while (BinClient.isInitialized()) {
            try {
                HandlerTask task = taskQueue.take();
                if (task != null && task.transaction != null) {
                    task.transaction.onResponse(task.response);
                }
            } catch (InterruptedException ex) {
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        System.out.println("----------Task STOP!!------");
    }

}
