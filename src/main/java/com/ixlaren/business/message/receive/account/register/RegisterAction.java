/*
 * Turns a registration reply into an "isUser_exit" broadcast. Code "0000" sends it with no payload
 * from a pooled thread; any other non-null code sends the reply itself on the calling thread.
 */
package com.ixlaren.business.message.receive.account.register;

import android.content.Context;

import com.android.miracle.app.util.thread.ThreadPoolUtils;
import com.ixlaren.util.BusinessBroadcastUtils;

/**
 * 注册过程相关业务
 */
public class RegisterAction {

    /**
     * 用户注册
     * 
     * @param context
     * @param m_type
     * @param m_code
     * @param msg
     * @param mBaseReceiveMode
     */
    public static void receiveRegister(final Context context, String m_type, String m_code, String msg,ReceiveRegister mBaseReceiveMode) {
	// A null code sends no broadcast at all.
	if (m_code != null) {
	    if (m_code.equals("0000")) {
		Runnable runnable = new Runnable() {
		    @Override
		    public void run() {
			BusinessBroadcastUtils.sendBroadcast(context, "isUser_exit", null);
		    }
		};
		ThreadPoolUtils.execute(runnable);
	    } else {
		BusinessBroadcastUtils.sendBroadcast(context, "isUser_exit", mBaseReceiveMode);
	    }
	}
    }
}
