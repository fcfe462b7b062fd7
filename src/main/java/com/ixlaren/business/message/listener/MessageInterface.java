/*
 * Receives message results: succeed gets the delivered data, and timeout gets a timeout bean.
 */
package com.ixlaren.business.message.listener;

import com.ixlaren.business.message.receive.msg.chatmessage.SocketTimeOutBeen;

public interface MessageInterface {

	// 接受成功的消息
	public void succeed(String data);

	// 接收超时的消息
	public void timeout(SocketTimeOutBeen timeOutBean);
}
