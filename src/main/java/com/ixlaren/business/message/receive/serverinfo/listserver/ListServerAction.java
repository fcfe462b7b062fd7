package com.ixlaren.business.message.receive.serverinfo.listserver;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.system.KLogUtils;
import com.ixlaren.business.conntion.LoginUtil;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.util.ConfigUtil;

/**
 * The list server's reply names the servers to use:
 * data {ip, port (socket), httpPort (ask.do on the socket host), fileIp, filePort}.
 * The addresses are set, then the socket is reconnected.
 */
public class ListServerAction {

	static String TAG = ListServerAction.class.getSimpleName();

	public static void ListServer(Context context, String type, BaseReceiveMode mode) {
		if (mode == null || !"0000".equals(mode.getCode()) || !(mode.getData() instanceof JSON)) {
			LoginUtil.getInstance().listServerfaluse(context, mode != null ? mode.getMsg() : null);
			return;
		}
		JSONObject data = JSON.parseObject(mode.getData().toString());
		String ip = data.getString("ip");
		if (StringUtils.isEmpty(ip)) {
			LoginUtil.getInstance().listServerfaluse(context, mode.getMsg());
			return;
		}
		if (data.containsKey("port")) {
			ConfigUtil.SOCKET_SERVICE_PORT = data.getIntValue("port");
		}
		int httpPort = data.containsKey("httpPort") ? data.getIntValue("httpPort") : ConfigUtil.HTTP_SERVICE_PORT;
		ConfigUtil.reSetSocketIp(context, ip, httpPort);
		String fileIp = data.getString("fileIp");
		int filePort = data.containsKey("filePort") ? data.getIntValue("filePort") : httpPort;
		ConfigUtil.reSetHttpUrl(StringUtils.isEmpty(fileIp) ? ip : fileIp, filePort);
		KLogUtils.getInstance().loggerDebug(TAG, "listServer: " + ip + ":" + ConfigUtil.SOCKET_SERVICE_PORT);
		LoginUtil.getInstance().listServerOk(context);
	}
}
