package cn.rongcloud.rtc.engine.binstack.protocol;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import cn.rongcloud.rtc.engine.binstack.protocol.message.BinField;
import cn.rongcloud.rtc.engine.binstack.protocol.message.BinMessage;
import cn.rongcloud.rtc.engine.binstack.protocol.message.BinRequest;
import cn.rongcloud.rtc.engine.binstack.socket.worker.BinSocket;

/**
 * The transactions of one socket: gives each outgoing request its transaction id, finds the
 * transaction of a response, and times out the ones left without a response.
 */
public class TransactionThread extends Thread {

	/** How long a request waits for its response. */
	public static long timeoutMillis = 10000;

	private final BinSocket socket;
	private final Map<Long, BinTransaction> pending = new ConcurrentHashMap<>();
	private final AtomicLong nextSeq = new AtomicLong(1);
	private volatile boolean running = true;

	public TransactionThread(BinSocket socket) {
		super("BinTransactionThread");
		setDaemon(true);
		this.socket = socket;
	}

	/**
	 * For a request to send: assigns its transaction id and registers it (the caller sends it).
	 * For a request received (it already has an id): a transaction to answer it with.
	 */
	public BinTransaction createTransaction(BinRequest request, TransactionEvent event) {
		if (request.hasField(BinMessage.SEQ)) {
			return new BinTransaction(request, event, null, socket);
		}
		long seq = nextSeq.getAndIncrement();
		request.addField(new BinField(BinMessage.SEQ, seq));
		BinTransaction trans = new BinTransaction(request, event, this, socket);
		pending.put(seq, trans);
		return trans;
	}

	public BinTransaction getTransaction(long key) {
		return pending.get(key);
	}

	void remove(BinTransaction trans) {
		pending.remove(trans.getKey());
	}

	@Override
	public void run() {
		while (running) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				continue;
			}
			long now = System.currentTimeMillis();
			List<BinTransaction> expired = new ArrayList<>();
			for (Iterator<BinTransaction> it = pending.values().iterator(); it.hasNext(); ) {
				BinTransaction t = it.next();
				if (t.deadline <= now) {
					it.remove();
					expired.add(t);
				}
			}
			for (BinTransaction t : expired) {
				try {
					t.onTimeout();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** Fails every transaction still waiting: the connection is gone. */
	public void notifyDisconnected() {
		List<BinTransaction> left = new ArrayList<>(pending.values());
		pending.clear();
		for (BinTransaction t : left) {
			try {
				t.onSendFailed();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void close() {
		running = false;
		interrupt();
		notifyDisconnected();
	}
}
