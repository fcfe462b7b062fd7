/*
 * Drains a blocking queue of transactions on its own thread, passes each transaction's data to the
 * socket's send, and calls onSendFailed when send returns false. Transactions may be queued before
 * this thread starts; they wait until BinSocketThread starts it after connecting. shutdown clears
 * the running flag and interrupts, which wakes a blocked take so the loop can end.
 */
package cn.rongcloud.rtc.engine.binstack.socket.worker;

import java.util.concurrent.LinkedBlockingQueue;

import cn.rongcloud.rtc.engine.binstack.protocol.BinTransaction;

public class SendThread extends Thread {

    LinkedBlockingQueue<BinTransaction> transactionQueue = new LinkedBlockingQueue<BinTransaction>();
    BinSocket socket = null;

    private boolean running = true;

    public SendThread(BinSocket socket) {
        super("BinSocketSendThread");
        this.socket = socket;
    }

    public void addTransaction(BinTransaction trans) {
        try {
            transactionQueue.put(trans);
        } catch (InterruptedException ex) {
        }
    }

    public void shutdown() {
        running = false;
        this.interrupt();
    }

    @Override
    public void run() {
        while (running) {
            try {
                BinTransaction trans = transactionQueue.take();
                if (!socket.send(trans.getData()))
                    trans.onSendFailed();
            } catch (InterruptedException ex) {

            }
        }
    }
}
