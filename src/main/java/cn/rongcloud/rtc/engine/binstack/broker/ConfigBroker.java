/*
 * Sends a client configuration check and stores what the server returns. requestConfig packs the
 * SDK version, config version, OS type, OS version and device model into a JSON body. That body
 * goes out as method 18, event 1, on the shared BinClient connection. A successful reply saves the
 * config version from response field 21, and the body's h264Profile, into SessionManager.
 */
package cn.rongcloud.rtc.engine.binstack.broker;

import android.text.TextUtils;

import cn.rongcloud.rtc.engine.binstack.protocol.message.BinBody;
import cn.rongcloud.rtc.engine.binstack.protocol.message.BinRequest;
import cn.rongcloud.rtc.engine.binstack.protocol.message.BinResponse;
import cn.rongcloud.rtc.engine.binstack.client.BinClient;
import cn.rongcloud.rtc.engine.binstack.util.RtcLog;
import cn.rongcloud.rtc.engine.binstack.util.SessionManager;
import cn.rongcloud.rtc.engine.binstack.protocol.BinTransaction;
import cn.rongcloud.rtc.engine.binstack.socket.worker.BinSocket;

import org.json.JSONObject;

public class ConfigBroker extends BaseBroker {

	public ConfigBroker() {
		this.client = BinClient.getInstance();
	}

	private BinSocket connection;
	private String tag = "ConfigBroker";

	public void requestConfig(String mCheckClientSDKVersion, String mCheckClientConfigVersion, String mCheckClientOSType,
			String mCheckClientOSVersion, String mCheckClientDeviceModel) {
		try {
			// The connection is fetched again on each call, so a reconnect between calls is picked
			// up.
			connection = this.client.getConnection();
			BinRequest request = newRequest((byte) 18, 1L);
			JSONObject jsonObject = new JSONObject();
			/* Inject the Config info now */
			jsonObject.put("sdkVersion", mCheckClientSDKVersion);
			jsonObject.put("configVersion", mCheckClientConfigVersion);
			jsonObject.put("osType", mCheckClientOSType);
			jsonObject.put("osVersion", mCheckClientOSVersion);
			jsonObject.put("deviceModel", mCheckClientDeviceModel);
			
			putBody(request, new BinBody(jsonObject.toString()));
			RtcLog.debug("-x--x-x--- Config Request CheckClinetParams: "+jsonObject.toString());
			// The request is sent only over a connected socket. Otherwise it is dropped, and the
			// caller gets no sign either way.
			if (this.connection != null && this.connection.isConnected()) {
				this.connection.getHandlerThread().createTransaction(request, this).send();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onFailure(byte failedType, BinTransaction trans) {
		// A failure only logs, and the stored version and profile keep their earlier values.
		RtcLog.debug("-x--x-x--- Config Response Not OK: failedType: "+failedType);
	}

	@Override
	public void onSuccess(BinTransaction trans, BinResponse response) {
		int event = getEventId(trans);
		switch (event) {
			case 1:
				try {
	                String verison = getStringField(trans.getResponse(), (byte) 21);
	                // The version is stored before the body is parsed, so a bad body still leaves
	                // the new version saved.
	                SessionManager.getInstance().putString("RongRTC_config_version", verison);
	                String body = "";
	                String profile = "";
	                if (response.getBody() != null) {
	                    body = response.getBody().getString();   
	                }
	                // The profile is written only for a non-empty body. For example,
	                // {"h264Profile":"high"} stores "high", while {} stores "".
	                if (!TextUtils.isEmpty(body)) {
	                	JSONObject object = new JSONObject(body);
	    	            if (object.has("h264Profile")) {
	    	            	profile = object.getString("h264Profile");
						}
	    	            SessionManager.getInstance().putString("RongRTC_config_profile", profile);
					}
	               RtcLog.debug("-x--x-x--- Config Response: Version: "+ verison+ " body: "+ body);
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
				break;

			default:
				break;
		}
	}

}
