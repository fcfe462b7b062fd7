package com.ixlaren.business.message.receive.account.bind;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.ixlaren.business.message.receive.ReceiveResultMode;
import com.ixlaren.util.BusinessBroadcastUtils;

import java.util.List;

/**
 * 绑定列表的返回：成功时广播List&lt;BindMessage&gt;，失败时广播返回对象本身
 */
public class BindListAction {

	public static void getBindList(Context context, String localType, String code, String msg,
			ReceiveResultMode mReceiveMode) {
		if ("0000".equals(code) && mReceiveMode.getData() != null) {
			List<BindMessage> list = JSON.parseArray(mReceiveMode.getData().toString(), BindMessage.class);
			BusinessBroadcastUtils.sendBroadcast(context, localType, list);
		} else {
			BusinessBroadcastUtils.sendBroadcast(context, localType, mReceiveMode);
		}
	}
}
