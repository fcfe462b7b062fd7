/*
 * Consumes received messages in arrival order on a pool thread: add appends under lock, and run
 * repeatedly takes the head and hands it, with the stored Context, to
 * MessageAction.receiverOnLineMessage. The constructor submits the runnable at once, so the
 * instance getInstance creates lazily starts polling immediately, and the loop ends only after
 * setRunGetMessage(false).
 */
package com.ixlaren.business.message.receive.msg.chatmessage;

import android.content.Context;

import com.android.miracle.app.util.thread.ThreadPoolUtils;
import com.ixlaren.business.message.receive.BaseReceiveMode;

import java.util.Vector;

/**
 * 功能描述：处理联网情况下，处理接收到的消息
 */
public class MessageRunnable implements Runnable {

    public static MessageRunnable instance = null;

    private boolean isRunGetMessage = true;

    private Vector<BaseReceiveMode> mBaseReceiveModes = new Vector<BaseReceiveMode>();

    /**
     * Monitor shared by add and the removal below, so appends and takes on the list are serialized
     * with each other.
     */
    private String lock = "MessageRunnablelock";//线程识别符

    Context context = null;

    public MessageRunnable(Context context) {
        isRunGetMessage = true;
        this.context = context;
        ThreadPoolUtils.execute(this);
    }

    public static MessageRunnable getInstance(Context context) {
        if (instance == null) {
            instance = new MessageRunnable(context);
        }
        return instance;
    }

    @Override
    public void run() {
        while (isRunGetMessage) {
            try {
                int msgCount = getBaseReceiveModes().size();
                if (msgCount > 0) {// 有消息的时候执行

                    MessageAction.receiverOnLineMessage(context, getLastOneBaseReceiveMode());
                    // A 5 ms pause between messages; an empty list is rechecked every 500 ms
                    // instead.
                    Thread.sleep(5);

                } else if (msgCount == 0) {// 没有消息的时候睡眠

                    Thread.sleep(500);

                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isRunGetMessage() {
        return isRunGetMessage;
    }

    public void setRunGetMessage(boolean isRunGetMessage) {
        this.isRunGetMessage = isRunGetMessage;
    }

    public Vector<BaseReceiveMode> getBaseReceiveModes() {
        return mBaseReceiveModes;
    }

    public void add(BaseReceiveMode mBaseReceiveMode) {
        synchronized (lock) {
            mBaseReceiveModes.add(mBaseReceiveMode);
        }
    }

    /**
     * Removes index 0, the oldest entry; on an empty list Vector throws
     * ArrayIndexOutOfBoundsException, which run avoids by checking the size first.
     */
    public BaseReceiveMode getLastOneBaseReceiveMode() {
        synchronized (lock) {
            return mBaseReceiveModes.remove(0);
        }
    }

}
