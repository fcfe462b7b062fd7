/*
 * Collects objects in a shared Vector and periodically discards them from a background loop,
 * recording in isflus whether the latest pass cleared the buffer. The constructor starts check on
 * the thread pool, so every instance, including the one getInstance creates lazily, runs its own
 * endless loop while add appends items from callers.
 */
package com.ixlaren.business.message.receive.msg.chatmessage;

import com.android.miracle.app.util.thread.ThreadPoolUtils;

import java.util.Vector;

public class MessageBuff {
    public static MessageBuff instance = null;
    private boolean isflus = false;

    private Vector<Object> queue = null;

    public MessageBuff() {
        queue = new Vector<Object>();
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                check();
            }
        });
    }

    public static MessageBuff getInstance() {
        if (instance == null) {
            instance = new MessageBuff();
        }
        return instance;
    }

    public synchronized void add(Object object) {
        queue.addElement(object);
    }

    public void check() {
        try {
            int count = 0;
            while (true) {
                if (queue != null && queue.size() > 0) {
                    // count grows only on passes that see items and resets only on a clear. With
                    // one queued item, passes see count 0, 1, then 2, so the item is cleared on
                    // the third pass, about 600 ms later.
                    if ((count >= 10 && queue.size() >= 5) || (count >= 2 && queue.size() == 1)) {
                        queue.clear();
                        count = 0;
                        isflus = true;
                    } else {
                        isflus = false;
                    }
                    Thread.sleep(100);
                    count++;
                }
                Thread.sleep(200);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public boolean isIsflus() {
        return isflus;
    }

    public void setIsflus(boolean isflus) {
        this.isflus = isflus;
    }
}
