package com.ixlaren.business.message.receive.msg.system;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.SocketMessageUtil;

/**
 * A system message (a "message" whose data.type is "system"): shown to the screens as "system",
 * then acknowledged.
 */
public class SystemAction {

	public static void send(Context context, String m_type, JSON m_data, ReceiveSystem system,
			BaseReceiveMode mReceiveMode) {
		BusinessBroadcastUtils.sendBroadcast(context, "system", system);
		SocketMessageUtil.sendResponMessage(mReceiveMode.getAction(), m_type, mReceiveMode.getId());
	}
}
