package cn.rongcloud.rtc.engine.binstack.protocol;

import cn.rongcloud.rtc.engine.binstack.protocol.message.BinField;
import cn.rongcloud.rtc.engine.binstack.protocol.message.BinMessage;
import cn.rongcloud.rtc.engine.binstack.protocol.message.BinRequest;
import cn.rongcloud.rtc.engine.binstack.protocol.message.BinResponse;
import cn.rongcloud.rtc.engine.binstack.socket.worker.BinSocket;

/**
 * One request and its response. A client transaction is registered with its socket's
 * TransactionThread under the request's transaction id; a server transaction (a request the
 * server sent us) is only used to answer it.
 */
public class BinTransaction {

	private final BinRequest request;
	private final TransactionEvent event;
	private final TransactionThread manager;
	private final BinSocket socket;
	private volatile BinResponse response;
	volatile long deadline = Long.MAX_VALUE;

	BinTransaction(BinRequest request, TransactionEvent event, TransactionThread manager, BinSocket socket) {
		this.request = request;
		this.event = event;
		this.manager = manager;
		this.socket = socket;
	}

	/** A transaction with no connection: send() reports onError. */
	public static BinTransaction create(BinRequest request, TransactionEvent event) {
		return new BinTransaction(request, event, null, null);
	}

	public void send() {
		if (socket == null || manager == null || !socket.isConnected()) {
			onSendFailed();
			return;
		}
		deadline = System.currentTimeMillis() + TransactionThread.timeoutMillis;
		socket.queueTransaction(this);
	}

	public BinRequest getRequest() {
		return request;
	}

	/** The request of this transaction (for a server transaction, the request received). */
	public BinRequest getMessage() {
		return request;
	}

	public BinResponse getResponse() {
		return response;
	}

	/** What the send thread writes. */
	public BinMessage getData() {
		return request;
	}

	public long getKey() {
		BinField seq = request.getField(BinMessage.SEQ);
		return seq == null ? -1 : seq.getLong();
	}

	public void onResponse(BinResponse resp) {
		this.response = resp;
		if (event != null) {
			event.onResponse(this);
		}
	}

	public void onSendFailed() {
		finish();
		if (event != null) {
			event.onError(this);
		}
	}

	void onTimeout() {
		if (event != null) {
			event.onTimeout(this);
		}
	}

	/** Stops waiting for the response. */
	public void finish() {
		if (manager != null) {
			manager.remove(this);
		}
	}

	/** Answers a request the server sent us, echoing its transaction id. */
	public boolean sendResponse(byte status) {
		BinResponse resp = new BinResponse(status);
		BinField seq = request.getField(BinMessage.SEQ);
		if (seq != null) {
			resp.addField(new BinField(BinMessage.SEQ, seq.getLong()));
		}
		return socket != null && socket.send(resp);
	}
}
