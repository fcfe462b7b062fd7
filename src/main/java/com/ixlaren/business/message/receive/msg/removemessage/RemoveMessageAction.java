package com.ixlaren.business.message.receive.msg.removemessage;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.ixlaren.business.message.receive.BaseReceiveMode;

/**
 * The server's reply to a recall (removeMessage): code "0000" means the message was recalled.
 * The result is left in isRemoveback and the thread waiting on "" (ChatView) is woken.
 */
public class RemoveMessageAction {

	public static volatile boolean isRemoveback = false;

	public static void remove(Context context, String m_type, String m_code, JSON m_data,
			BaseReceiveMode mReceiveMode) {
		isRemoveback = "0000".equals(m_code);
		synchronized ("") {
			"".notify();
		}
	}
}
