/*
 * Reports sniffer results and fetches the sniffer server list over the connection from
 * BinClient.getAltInstance. reportSniffer sends method 6, event 1, with the sniffer version in
 * field 21 and the stored "RongRTC_uuid" in field 20. getSnifferList sends method 6, event 3. A
 * successful list reply is parsed into SnifferNotifyModule objects on a new thread and handed to
 * the SnifferListener. Failures and report replies are only printed or logged.
 */
package cn.rongcloud.rtc.engine.binstack.broker;

import cn.rongcloud.rtc.engine.binstack.protocol.message.BinRequest;
import cn.rongcloud.rtc.engine.binstack.protocol.message.BinResponse;
import cn.rongcloud.rtc.engine.binstack.client.BinClient;
import cn.rongcloud.rtc.engine.binstack.util.RtcLog;
import cn.rongcloud.rtc.engine.binstack.util.SessionManager;
import cn.rongcloud.rtc.engine.binstack.json.module.SnifferNotifyModule;
import cn.rongcloud.rtc.engine.binstack.json.parser.JsonManager;
import cn.rongcloud.rtc.engine.binstack.socket.worker.BinSocket;
import cn.rongcloud.rtc.engine.binstack.protocol.BinTransaction;

import java.util.List;

public class SnifferBroker extends BaseBroker {
	private BinSocket connection;
	private String tag = "SnifferBroker";
	/**
	 * Is called from a worker thread that onSuccess starts, not from the thread that delivers the
	 * response.
	 */
	private SnifferListener listener;

	public SnifferBroker(SnifferListener _listener) {
		this.listener = _listener;
	}

	public void reportSniffer(String mReportJsonBody, String mSnifferVersion) {
		// Each call takes the current connection from getAltInstance rather than getInstance,
		// which the other brokers use.
		this.connection = BinClient.getAltInstance().getConnection();
		BinRequest request = newRequest((byte) 6, 1L);
		putStringField(request, (byte) 21, mSnifferVersion);
		putStringField(request, (byte) 20,
				SessionManager.getInstance().getString("RongRTC_uuid"));
		request.setBody(mReportJsonBody.getBytes());
		// When not connected the report is dropped after a log and a console line.
		if ((this.connection != null) && (this.connection.isConnected())) {
			RtcLog.info(this.tag, "SnifferBroker  report.....jsonBody : " + mReportJsonBody);
			this.connection.getHandlerThread().createTransaction(request, this).send();
		} else {
			RtcLog.info(this.tag, "broker init error client == null. sendRequest:" + request.getMethod());
			System.out.println("Ping Test Sniffer socket: Error !!!!!!!!!!!!!!!!");
		}
	}

	public void getSnifferList() {
		this.connection = BinClient.getAltInstance().getConnection();
		BinRequest request = newRequest((byte) 6, 3L);
		if ((this.connection != null) && (this.connection.isConnected())) {
			this.connection.getHandlerThread().createTransaction(request, this).send();
			RtcLog.info(this.tag, "SnifferBroker  GetSnifferList.....");
		} else {
			RtcLog.warn("SnifferBroker", "broker init error client == null. sendRequest: BinRequestMethod.EWBService, EVENT_GET");
		}
	}

	@Override
	public void onFailure(byte responseType, BinTransaction trans) {
		int event = getEventId(trans);
		switch (event) {
		case 1:
			// Failures are only printed to stderr, and the listener is not called.
			System.err.println("Ping Test Sniffer request: onResponse Failed! FailType: " + responseType);
			break;
		case 3:
			System.err.println("Sniffer Get list : onResponse Failed! FailType: " + responseType);
		}
	}

	@Override
	public void onSuccess(BinTransaction trans, final BinResponse response) {
		int event = getEventId(trans);
		switch (event) {
		case 1:
			RtcLog.info(this.tag, "SnifferBroker  report.....onResponseOK");
			break;
		case 3:
			// Parsing runs on a fresh thread, so onSuccess returns right away and each list reply
			// starts its own thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					List<SnifferNotifyModule> snifferNotifyModules = JsonManager
							.jsonToSnifferNotifyModuleList(response.getBody().getString());
					System.out.println("Sniffer Ping Test message body------" + response.getBody().getString());
					SnifferBroker.this.listener.onSnifferList(snifferNotifyModules);
				}
			}).start();
			RtcLog.info(this.tag, "SnifferBroker  getServerList.....onResponseOK");
		}
	}
}
