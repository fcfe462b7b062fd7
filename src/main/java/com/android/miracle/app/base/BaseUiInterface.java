/*
 * Contract for the base UI classes: init hooks, typed view lookup, and the broadcast action and
 * extra keys that BaseFragmentActivity uses to deliver messages to getBroadcastReceiverMessage.
 */
package com.android.miracle.app.base;

import android.view.View;

public interface BaseUiInterface {
	
	/**
	 * Senders put a String under MSG_TYPE and a Serializable under MSG_MODE; a message without
	 * MSG_TYPE is not delivered.
	 */
	public static String BROAD_CAST_RECEIVER_ACTION_NAME = "com.base.broadCastReceiver";//全局广播名称
	public static String MSG_TYPE = "msg_type";
	public static String MSG_MODE = "msg_mode";
	
	public static String BROAD_CAST_RECEIVER_MESSAGE_PROGRESS = "com.ixlaren.broadCastReceiver";
	
	public void initUIView();
	public void initData();
	public void initListener();
	
	public <E extends View> E getViewById(int resId);
	
	/**
	 * 该事件定义了某个UI界面广播接收的事件，当想要处理广播事件时，请在此方法中处理，减少了Receiver的注册工作
	 * @param msg_type 广播消息type
	 * @param mode 传递的Mode
	 */
	public void getBroadcastReceiverMessage(String msg_type, Object mode);
}
