/*
 * Tracks sent socket messages until their receipts arrive, and polls the connection state on a
 * pool thread. Senders register each message with add, and checkIsTimeOut clears an entry when its
 * receipt arrives and reports success to messageInterface. Every 1.5 s, run removes entries older
 * than TIME_OUT and dispatches each by message type. About every 20 passes it either reports the
 * connection as up or sends a probe, depending on whether setSocketConneting(true) was called
 * since the last check.
 */
package com.ixlaren.business.message.receive.msg.chatmessage;

import android.content.Context;

import com.android.miracle.app.util.thread.ThreadPoolUtils;
import com.lidroid.xutils.util.LogUtils;
import com.ixlaren.business.message.listener.HttpMessageListener;
import com.ixlaren.business.message.listener.MessageInterface;
import com.ixlaren.business.message.listener.SocketConnetInterface;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.msg.removemessage.RemoveMessageAction;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.SocketMessageUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 功能描述：检测socket消息发送超时，并定时轮询socket连接状态
 */
public class SocketMessageTimeRunnable implements Runnable {

    public static SocketMessageTimeRunnable instance = null;

    private boolean isRunGetMessage = true;

    /**
     * Pending messages keyed by message id; every access holds lock.
     */
    private HashMap<String, SocketTimeOutBeen> mBaseMessageHashMap = new HashMap<String, SocketTimeOutBeen>();

    private String lock = "lock";

    Context context = null;

    /**
     * Milliseconds before a pending message times out.
     */
    private long TIME_OUT = 5000;

    /**
     * Passes of run since setSocketConneting last reset it; the 20-pass check resets it itself.
     */
    int count = 0;

    boolean isSocketConneting = false;

    private MessageInterface messageInterface = null;
    private SocketConnetInterface socketConnetInterface = null;

    public SocketMessageTimeRunnable(Context context) {
        isRunGetMessage = true;
        this.context = context;
        ThreadPoolUtils.execute(this);
    }

    public static SocketMessageTimeRunnable getInstance(Context context) {
        if (instance == null) {
            instance = new SocketMessageTimeRunnable(context);
        }
        return instance;
    }

    @Override
    public void run() {
        while (isRunGetMessage) {
            try {
                // Once the login screen is flagged, the loop ends and the shared instance is
                // cleared, so the next getInstance call creates and starts a new runner.
                if (HttpMessageListener.isOnLoginUI){
                    isRunGetMessage=false;

                    instance=null;
                    break;
                }

                // The scan holds lock, including the 10 ms pause per entry, so add and
                // checkIsTimeOut wait until it finishes.
                synchronized (lock) {
                    if (mBaseMessageHashMap.size() > 0) {
                        Iterator iter = mBaseMessageHashMap.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry entry = (Map.Entry) iter.next();
                            SocketTimeOutBeen mMessage = (SocketTimeOutBeen) entry.getValue();
                            if (mMessage != null) {
                                long sendTime = mMessage.getSendTime();
                                long countTime = System.currentTimeMillis() - sendTime;
                                // Example: a message sent at 1000 ms and scanned at 6000 ms gives
                                // 5000 and times out; since scans run about every 1.5 s, a message
                                // actually fails between 5 and roughly 6.5 s after sending.
                                if (countTime >= TIME_OUT) {
                                    // Removed through the iterator, because a direct map removal
                                    // here would raise ConcurrentModificationException, and before
                                    // dispatch, so each entry times out once.
                                    iter.remove();
                                    if (mMessage.getmBaseMessage().getType().equals("removeMessage")) {
                                        RemoveMessageAction.isRemoveback = false;
                                        // String literals are interned, so this wakes one thread
                                        // waiting on the monitor of the same "" literal anywhere
                                        // in the program.
                                        synchronized ("") {
                                            "".notify();
                                        }
                                    } else if (mMessage.getmBaseMessage().getType().equals("breat")) {
                                        if (messageInterface != null) {
                                            messageInterface.timeout(mMessage);
                                        }

                                        if (socketConnetInterface != null) {
                                            socketConnetInterface.noConneted();
                                        }

                                    } else {
                                        // Other types are broadcast, passing the message type and
                                        // the timed-out record.
                                        BusinessBroadcastUtils.sendBroadcast(context, mMessage.getmBaseMessage().getType(), mMessage);
                                    }


                                }


                            }
                            Thread.sleep(10);
                        }
                    }
                }

                count++;
                if (count >= 20) {
                    // A false flag means nothing called setSocketConneting(true) in this window,
                    // so a probe is sent; otherwise listeners are told the socket is connected.
                    if (!isSocketConneting) {
                        LogUtils.e("轮询一次socket连接状态，isSocketConneting = " + isSocketConneting + " 发送心跳包检测是否socket断开连接");
                        SocketMessageUtil.sendIsConnet(context);
                    } else {
                        if (socketConnetInterface != null) {
                            socketConnetInterface.conneed();
                        }
                        LogUtils.e("轮询一次socket连接状态，isSocketConneting = " + isSocketConneting + "socket连接正常，不需要发送心跳包");
                    }
                    // Clears the flag and zeroes count, which starts the next 20-pass window.
                    setSocketConneting(false);
                }
                Thread.sleep(1500);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An existing entry with the same id is replaced, restarting its timeout from the new send
     * time.
     */
    public void add(String messageid, SocketTimeOutBeen mMessage) {
        synchronized (lock) {
            mBaseMessageHashMap.put(messageid, mMessage);
        }
    }

    private void remove(String key) {
        synchronized (lock) {
            mBaseMessageHashMap.remove(key);
        }
    }

    /**
     * 未在等待列表中的回执视为已超时；否则移出等待列表并通知发送成功
     */
    public boolean checkIsTimeOut(BaseReceiveMode mReceiveMode) {
        if (mReceiveMode != null) {
            String messageId = mReceiveMode.getId();
            synchronized (lock) {
                // Example: a receipt for an id that a timeout already removed returns true and
                // triggers no callback; an id of "." skips this test and always reaches the
                // success path.
                if (!mBaseMessageHashMap.containsKey(messageId) && !messageId.equals(".")) {
                    return true;
                }
                // Monitors are reentrant, so remove can take lock again here.
                remove(messageId);
            }
            if (messageInterface != null) {
                messageInterface.succeed(messageId);
            }
        }
        // A null receipt also yields false.
        return false;
    }

    public void setMessageInterface(MessageInterface messageInterface) {
        this.messageInterface = messageInterface;
    }

    public boolean isSocketConneting() {
        return isSocketConneting;
    }

    public void setSocketConneting(boolean socketConneting) {
        isSocketConneting = socketConneting;
        this.count = 0;
    }

    public void setRunGetMessage(boolean runGetMessage) {
        isRunGetMessage = runGetMessage;
    }

    public void setSocketConnetInterface(SocketConnetInterface socketConnetInterface) {
        this.socketConnetInterface = socketConnetInterface;
    }
}
