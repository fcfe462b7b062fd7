/*
 * Relays MINA session events to a message listener. It tunes each new socket, then passes received
 * strings, sent messages, and open, close and error events on to the listener. It closes the
 * session on errors or when the peer shuts its input.
 */
package com.android.miracle.coreutillib.mina;

import com.android.miracle.app.interfaces.MessageListenerInterface;
import com.android.miracle.app.util.system.DebugUtil;

import org.apache.mina.core.service.IoHandler;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.transport.socket.SocketSessionConfig;

public class MinaClientHandler implements IoHandler {
	/**
	 * Static, so one listener is shared by every handler instance; the no-argument constructor
	 * leaves whatever was set before, which is null if nothing was.
	 */
	public static MessageListenerInterface m_MessageListener = null;
	String TAG = MinaClientHandler.class.getSimpleName();

	public MinaClientHandler(MessageListenerInterface m_MessageListener) {
		this.m_MessageListener = m_MessageListener;
	}

	public MinaClientHandler() {
	}

	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
		// Only String messages reach the listener; any other decoded object is dropped.
		if (message != null && message instanceof String) {
			m_MessageListener.getMessage((String)message);
		}
	}

	@Override
	public void messageSent(IoSession session, Object message) throws Exception {
		m_MessageListener.messageSent(session, message);
	}

	/**
	 * Both sizes are 2 * 1024 * 1024 = 2,097,152 bytes; sessionCreated reuses the read size for
	 * the send buffer as well.
	 */
	int ReceiveBufferSize = 2 * 1024 * 1024;
	int ReadBufferSize = 2 * 1024 * 1024;

	@Override
	public void sessionCreated(IoSession session) throws Exception {
		DebugUtil.setLog(TAG, "sessionCreated");
		SocketSessionConfig config = (SocketSessionConfig) session.getConfig();
		config.setReceiveBufferSize(ReceiveBufferSize);
		config.setReadBufferSize(ReadBufferSize);
		config.setSendBufferSize(ReadBufferSize);
		config.setKeepAlive(true);
		config.setSoLinger(0);// 当close socket时立即关闭
	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {
		DebugUtil.setLog(TAG, "sessionOpened 成功：连接到服务器...");
		m_MessageListener.sessionOpened(session);
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
		DebugUtil.setErrorLog(TAG, "exceptionCaught : " + cause.getMessage());
		// The session is closed before the listener is told, so the listener receives a session
		// that is already closing.
		session.close(true);
		m_MessageListener.exceptionCaught(session, cause);
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		DebugUtil.setErrorLog(TAG, "sessionClosed socket连接断开！");
		m_MessageListener.sessionClosed(session);
	}

	@Override
	public void sessionIdle(IoSession session, IdleStatus status) throws Exception {

	}

	@Override
	public void inputClosed(IoSession session) throws Exception {
		// 对端关闭了输入：关闭会话（随后 sessionClosed 通知监听者）
		session.closeNow();
	}

}
