/*
 * Opens one TCP connection per run with a CRLF line-based UTF-8 text codec, and keeps the session
 * in a static field that sendMessage and closeSocket use. run builds a connector, installs the
 * handler and filters, and blocks until the connect finishes. It then hooks the session's close so
 * the connector is disposed afterwards. On failure it disposes the connector and schedules
 * closeSocket. Because session is static, each successful run replaces the session every caller
 * uses.
 */
package com.android.miracle.coreutillib.mina;

import android.content.Context;

import com.android.miracle.app.interfaces.MessageListenerInterface;
import com.android.miracle.app.util.charsets.CharsetUtil;
import com.android.miracle.app.util.system.DebugUtil;
import com.android.miracle.app.util.system.KLogUtils;
import com.android.miracle.app.util.thread.ThreadPoolUtils;
import com.lidroid.xutils.util.LogUtils;

import java.net.InetSocketAddress;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.IoFuture;
import org.apache.mina.core.future.IoFutureListener;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class MinaClientRuntime implements Runnable {
	static public IoSession session;
	public static String TAG = "MinaClientRuntime";

	/**
	 * Seconds: run multiplies this by 1000, so 10 becomes a 10,000 ms connect timeout.
	 */
	int ConnectTimeoutMillis = 10;
	int WriteTimeoutMillis = 10;
	int BothIdleTime = 60;

	/**
	 * Longest line the codec will decode or encode, 10 * 1024 * 1024 = 10,485,760.
	 */
	int decoderMaxLineLength = 10 * 1024 * 1024;
	int encoderMaxLineLength = 10 * 1024 * 1024;
	Context context;
	String serviceIp;
	int servicePort;
	public static String lock = "reconnetLock";
	public static boolean isGetNewIp = true;
	private MessageListenerInterface m_MessageListener = null;
	public boolean isRuning = false;

	public MinaClientRuntime(Context context, String serviceIp, int servicePort, MessageListenerInterface messageListener) {
		this.context = context;
		this.serviceIp = serviceIp;
		this.servicePort = servicePort;
		this.m_MessageListener = messageListener;
	}

	@Override
	public void run() {
		IoConnector connector = null;
		try {
			isRuning = true;
			connector = new NioSocketConnector();
			connector.setConnectTimeoutMillis(ConnectTimeoutMillis * 1000);
			connector.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, BothIdleTime);
			connector.setHandler(new MinaClientHandler(m_MessageListener));

			TextLineCodecFactory textLineCodecFactory = new TextLineCodecFactory(CharsetUtil.getChartsetUTF8(), "\r\n", "\r\n");
			textLineCodecFactory.setDecoderMaxLineLength(decoderMaxLineLength);
			textLineCodecFactory.setEncoderMaxLineLength(encoderMaxLineLength);

			// The codec comes before the executor, so handler callbacks get decoded Strings on
			// executor threads rather than on the I/O thread.
			connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(textLineCodecFactory));
			connector.getFilterChain().addLast("exceutor", new ExecutorFilter());

			synchronized (this) {
				ConnectFuture connectFuture = connector.connect(new InetSocketAddress(serviceIp, servicePort));
				LogUtils.e("IP:" + serviceIp + ",PORT:" + servicePort);
				// Blocks until the connect succeeds or fails; on failure, getSession throws and
				// the catch block cleans up.
				connectFuture.awaitUninterruptibly();
				session = connectFuture.getSession();
				final IoConnector ownConnector = connector;
				// Disposal is handed to the thread pool instead of running inside the close
				// callback.
				session.getCloseFuture().addListener(new IoFutureListener<IoFuture>() {
					@Override
					public void operationComplete(IoFuture future) {
						ThreadPoolUtils.execute(new Runnable() {
							@Override
							public void run() {
								ownConnector.dispose();
							}
						});
					}
				});
				DebugUtil.setErrorLog(TAG, "socket连接成功！");
				KLogUtils.getInstance().loggerDebug(TAG, "Socket连接成功！" + serviceIp + ":" + servicePort);
				// After a 1 ms wait, wakes every thread waiting on the shared TAG string's
				// monitor.
				synchronized (TAG) {
					TAG.wait(1);
					TAG.notifyAll();
				}
			}
		} catch (Exception e) {
			if (connector != null) {
				connector.dispose();
			}
			closeSocket();
			KLogUtils.getInstance().loggerDebug(TAG, "Socket连接异常！");
		}
	}

	/**
	 * The session is read once into a local, so a concurrent closeSocket that clears the field
	 * cannot null it mid-call. A true result means the write was issued and waited on for at most
	 * 5 ms, not that it finished.
	 */
	public static boolean sendMessage(Object msg) {
		boolean isSend = false;
		IoSession current = session;
		if (current != null) {
			if (msg == null) {
				DebugUtil.setErrorLog(TAG, "写入的消息为空，无法发送消息！");
			} else {
				current.write(msg).awaitUninterruptibly(5);
				isSend = true;
			}
		} else {
			DebugUtil.setErrorLog(TAG, "session == null 客户端暂时未连接到服务器，无法发送消息！");
		}
		return isSend;
	}

	/**
	 * 关闭socket
	 */
	static public void closeSocket() {
		// Runs on the pool, so the caller returns before the session is closed. Under lock, the
		// session is closed and cleared only while it is connected. Threads waiting on lock are
		// woken in every case.
		ThreadPoolUtils.execute(new Runnable() {

			@Override
			public void run() {
				synchronized (lock) {
					try {
						if (session != null) {
							if (session.isConnected()) {
								session.close(true);
								session = null;
								LogUtils.e("客户端主动关闭socket成功！设置session == null");
							}
						} else {
							DebugUtil.setErrorLog(TAG, "客户端socket关闭失败, session == null，socket连接后被断开或者socket没有被连接");
						}
						lock.notifyAll();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

}
