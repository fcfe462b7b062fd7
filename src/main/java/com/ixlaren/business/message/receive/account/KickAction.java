package com.ixlaren.business.message.receive.account;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.coreutillib.mina.MinaClientRuntime;
import com.ixlaren.business.message.listener.SocketMessageListener;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.util.BusinessBroadcastUtils;

/**
 * 被服务器踢下线（账号在别处登录）：清除ticket，不再自动重连，关闭socket并通知界面
 */
public class KickAction {

	public static void kick(Context context, String m_type, String m_code, JSON m_data,
			BaseReceiveMode mReceiveMode) {
		SocketMessageListener.useAutoLogin = false;
		BusinessBroadcastUtils.USER_VALUE_TICKET = "";
		SpUtils.putString(context, "ticket", "");
		SpUtils.putBoolean(context, "isLogined", false);
		MinaClientRuntime.closeSocket();
		BusinessBroadcastUtils.sendBroadcast(context, m_type, mReceiveMode);
	}
}
