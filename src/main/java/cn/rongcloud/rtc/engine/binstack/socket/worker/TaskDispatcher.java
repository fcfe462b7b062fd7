package cn.rongcloud.rtc.engine.binstack.socket.worker;

import cn.rongcloud.rtc.engine.binstack.protocol.BinTransaction;
import cn.rongcloud.rtc.engine.binstack.protocol.message.BinResponse;

public class TaskDispatcher {
    private static TaskHandlerThread[] handlerThreads;

    public static void initThreads(int length) {
        // Only the first call creates threads. Later calls are ignored, whatever length they pass.
        if (handlerThreads == null) {
            handlerThreads = new TaskHandlerThread[length];
            for (int i = 0; i < length; i++) {
                handlerThreads[i] = new TaskHandlerThread();
                handlerThreads[i].start();
            }
        }
    }

    public static synchronized void dispatch(BinResponse resp, BinTransaction trans) {
        HandlerTask task = new HandlerTask(resp, trans);
        long feed = 0;
        // Responses with the same from and to values always map to the same thread, which keeps
        // them in order. For example, length 4 and feed 10 give 10 % 4 = 2, so index 2.
        feed += (resp.fromHeader != null) ? resp.fromHeader.getLong() : 0;
        feed += (resp.toHeader != null) ? resp.toHeader.getLong() : 0;
        int index = (int) ((feed % handlerThreads.length + handlerThreads.length) % handlerThreads.length % 100000L);
        handlerThreads[index].addTask(task);
    }
}
