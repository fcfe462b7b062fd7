package com.ixlaren.business.message.receive.account.findPassword;

import android.content.Context;

import com.ixlaren.util.BusinessBroadcastUtils;

/**
 * 重置密码的返回：结果原样广播给找回密码界面
 */
public class FindPasswordAction {

	public static void receiveRegister(Context context, String m_type, String m_code, String msg,
			ReceiveFindPassword mReceiveMode) {
		BusinessBroadcastUtils.sendBroadcast(context, m_type, mReceiveMode);
	}
}
