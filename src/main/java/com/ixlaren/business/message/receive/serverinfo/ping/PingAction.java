/*
 * Handles a received ping message by taking its payload and casting it to a fastjson JSONObject
 * when the payload is one.
 */
package com.ixlaren.business.message.receive.serverinfo.ping;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.ixlaren.business.message.receive.BaseReceiveMode;

public class PingAction {
	public static void ping(Context context, String type, BaseReceiveMode mode) {
		Object object = mode.getData();
		if (object instanceof JSONObject) {
			JSONObject data = (JSONObject) object;
		}
	}
}
