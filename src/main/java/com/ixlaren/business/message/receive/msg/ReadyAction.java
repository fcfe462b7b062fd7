/*
 * Runs once the connection is ready. On a pool thread, it broadcasts "ready", clears
 * HttpMessageListener.isLogin and resends every message not yet sent successfully. The work runs
 * off the caller's thread.
 */
package com.ixlaren.business.message.receive.msg;

import android.content.Context;

import com.android.miracle.app.util.thread.ThreadPoolUtils;
import com.ixlaren.business.db.util.SendMsgUtil;
import com.ixlaren.business.message.listener.HttpMessageListener;
import com.ixlaren.util.BusinessBroadcastUtils;

/**
 * 连接建立成功，开始对用户的消息进行处理
 * 
 */
public class ReadyAction {

	static String TAG = ReadyAction.class.getSimpleName();

	public static void ready(final Context context) {
		ThreadPoolUtils.execute(new Runnable() {

			@Override
			public void run() {
				
				BusinessBroadcastUtils.sendBroadcast(context, "ready", null);
				
				HttpMessageListener.isLogin = false;
				/**
				 * 发送所有未成功发送的消息
				 */
				SendMsgUtil.sendAllUnOkMessageEntity(context);
			}
		});

	}

}
