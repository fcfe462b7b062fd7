/*
 * Relays offer, answer and candidate messages between two peers. Each send method builds a method
 * 2 request with TYPE 1, 2 or 3, the channel id in field 18, FROM and TO, and the caller's text as
 * raw bytes. Each then sends it on the current BinClient connection. Replies are only logged, and
 * no result reaches any listener.
 */
package cn.rongcloud.rtc.engine.binstack.broker;

import cn.rongcloud.rtc.engine.binstack.protocol.message.BinMessage;
import cn.rongcloud.rtc.engine.binstack.protocol.message.BinRequest;
import cn.rongcloud.rtc.engine.binstack.protocol.message.BinResponse;
import cn.rongcloud.rtc.engine.binstack.client.BinClient;
import cn.rongcloud.rtc.engine.binstack.util.RtcLog;
import cn.rongcloud.rtc.engine.binstack.socket.worker.BinSocket;
import cn.rongcloud.rtc.engine.binstack.protocol.BinTransaction;

import java.util.HashMap;

public class ExchangeBroker extends BaseBroker {
	public ExchangeBroker() {
		this.client = BinClient.getInstance();
	}

	private BinSocket connection;
	private String tag = "ExchangeBroker";

	/**
	 * Maps TYPE values to labels used only in the failure log.
	 */
	private static HashMap<Integer, String> eventNames = new HashMap<>();
	static {
		eventNames.clear();
		eventNames.put(1, "TYPE_OFFER");
		eventNames.put(2, "TYPE_ANSWER");
		eventNames.put(3, "TYPE_CANDIDATE");
	}

	public void sendAnswer(String channel_id, String from, String to, String body) {
		connection = this.client.getConnection();
		BinRequest request = new BinRequest(
				(byte) 2);
		putLongField(request, BinMessage.TYPE,
				2L);
		putStringField(request, (byte) 18,
				channel_id);
		putStringField(request, BinMessage.FROM, from);
		putStringField(request, BinMessage.TO, to);
		// String.getBytes uses the platform default charset.
		request.setBody(body.getBytes());

		// With no connected socket the message is logged and dropped, with no retry or callback.
		if (connection != null && connection.isConnected()) {
			connection.getHandlerThread().createTransaction(request, this).send();
		} else {
			RtcLog.error(tag, "socket error. sendRequest: exchangAnswer");
		}
	}

	public void sendOffer(String channel_id, String from, String to, String body) {
		connection = this.client.getConnection();
		BinRequest request = new BinRequest(
				(byte) 2);
		putLongField(request, BinMessage.TYPE,
				1L);
		putStringField(request, (byte) 18,
				channel_id);
		putStringField(request, BinMessage.FROM, from);
		putStringField(request, BinMessage.TO, to);
		request.setBody(body.getBytes());

		if (connection != null && connection.isConnected()) {
			connection.getHandlerThread().createTransaction(request, this).send();
		} else {
			RtcLog.error(tag, "socket error. sendRequest:  exchangOffer");
		}
	}

	public void sendCandidate(String channel_id, String from, String to,String body) {
		connection = this.client.getConnection();
		BinRequest request = new BinRequest(
				(byte) 2);
		putLongField(request, BinMessage.TYPE,
				3L);
		putStringField(request, (byte) 18,
				channel_id);
		putStringField(request, BinMessage.FROM, from);
		putStringField(request, BinMessage.TO, to);
		request.setBody(body.getBytes());

		if (connection != null && connection.isConnected()) {
			connection.getHandlerThread().createTransaction(request, this).send();
		} else {
			RtcLog.error(tag, "socket error. sendRequest: exchangCandidate");
		}
	}

	@Override
	public void onFailure(byte responseType, BinTransaction trans) {
		// Only a value of 1 from getErrorCode produces a log line, and any other failure passes
		// silently.
		int event = getErrorCode(trans);
		if (event == 1) {
			RtcLog.error(tag,
					"ExchangeBroker onRespNotOk : " + eventNames.get(event)
							+ "    failedType= " + responseType);
		}
	}

	@Override
	public void onSuccess(BinTransaction trans, BinResponse response) {
		int event = getErrorCode(trans);
		// Success is only logged.
		RtcLog.info(tag, "ExchangeBroker onResponseOk! Event: " + event);
	}
}
