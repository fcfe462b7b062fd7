/*
 * Keeps the process-wide socket connection: a primary and an alternate client, each created lazily
 * and each holding at most one BinSocket. Creating either one marks the class initialized, starts
 * the TaskDispatcher threads with a limit of 6 and runs MessageParser.init. connect opens a new
 * socket only when the current one is neither connecting nor connected, and disconnect closes and
 * drops it. sendRequest binds a transaction to the live socket's handler thread when there is one.
 * installCrashHandler writes uncaught exceptions to a report file and ends the process.
 */
package cn.rongcloud.rtc.engine.binstack.client;

import cn.rongcloud.rtc.engine.binstack.socket.worker.BinSocket;
import cn.rongcloud.rtc.engine.binstack.socket.worker.BinSocketThread;
import cn.rongcloud.rtc.engine.binstack.socket.worker.ClientCertificate;
import cn.rongcloud.rtc.engine.binstack.socket.worker.MessageListener;
import cn.rongcloud.rtc.engine.binstack.socket.worker.SocketCallback;
import cn.rongcloud.rtc.engine.binstack.socket.worker.TaskDispatcher;
import cn.rongcloud.rtc.engine.binstack.protocol.BinTransaction;
import cn.rongcloud.rtc.engine.binstack.protocol.TransactionEvent;
import cn.rongcloud.rtc.engine.binstack.protocol.message.BinRequest;
import cn.rongcloud.rtc.engine.binstack.protocol.message.MessageParser;
import cn.rongcloud.rtc.engine.binstack.util.RtcLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BinClient {
	/**
	 * These five static fields are filled by callers and used only to name crash report files and
	 * head their text; a null value is written as "null".
	 */
	public static String crashLogDir = null;
	public static String appVersion = null;
	public static String appId = null;
	public static String deviceId = null;
	public static String crashHeader = null;
	private static boolean initialized = false;
	private static BinClient instance;
	private static BinClient altInstance;
	private static int defaultLimit = 6;
	private static int connectTimeout = 10000;
	private BinSocket connection;


	/**
	 * Each call replaces the primary instance and starts the dispatcher threads again; the
	 * previous instance is simply dropped from this field.
	 */
	public static synchronized BinClient createInstance() {

		initialized = true;
		TaskDispatcher.initThreads(defaultLimit);
		instance = new BinClient();
		return instance;
	}

	public static synchronized BinClient createAltInstance() {

		initialized = true;
		TaskDispatcher.initThreads(defaultLimit);
		altInstance = new BinClient();
		return altInstance;
	}


	public static synchronized BinClient getInstance() {
		if(instance == null) {
			BinClient.createInstance();
		}

		return instance;
	}


	public static BinClient getAltInstance() {
		if(altInstance == null) {
			BinClient.createAltInstance();
		}

		return altInstance;
	}

	public static boolean isInitialized () {
		return BinClient.initialized;
	}

	private BinClient() {
		MessageParser.init();
	}


	private void connectWithTimeout(String host, int port, int timeout, SocketCallback callback, MessageListener receiveHandler, ClientCertificate certificate) {

		RtcLog.debug("BinClient", " try to connect!");

		// An attempt already under way or a live socket wins: the call only logs, and the new
		// callback, listener and certificate are not used.
		if(connection!= null && (connection.isConnecting() || connection.isConnected())) {

			RtcLog.error("BinClient", "socket!=null,");
		} else {
			// A stale socket's handler thread is told it is disconnected before the socket is
			// replaced.
			if( connection != null && connection.getHandlerThread() != null ) {
				connection.getHandlerThread().notifyDisconnected();
			}

			connection = new BinSocketThread(callback, receiveHandler, certificate);
			connection.connect(host, port, timeout);
		}

	}

	public void connect(String host, int port, SocketCallback callback, MessageListener receiveHandler, ClientCertificate certificate) {
			connectWithTimeout(host, port, connectTimeout, callback, receiveHandler, certificate);
	}


	/**
	 * With needCallback false the callback is cleared before close, so closing does not report to
	 * it. The field is nulled in every case, so later sends get transactions without a socket.
	 */
	public void disconnect(boolean needCallback) {
		if(connection != null) {
			if(connection.isConnected() || connection.isConnecting()) {
				if( needCallback == false ) {
					connection.clearCallback();
				}
				connection.close();
			}
		}
		connection=null;
	}


	public boolean isConnecting() {
		return connection != null && connection.isConnecting();
	}

	public boolean isConnected() {
		return connection != null && connection.isConnected();
	}

	/**
	 * Also true when there is no socket at all.
	 */
	public boolean isDisconnected() {
		return !isConnecting() && !isConnected();
	}

	/**
	 * Installed only on the calling thread, not as the default handler, so crashes on other
	 * threads are not handled here.
	 */
	public static void installCrashHandler() {
		Thread.currentThread().setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				ex.printStackTrace();
				if(BinClient.crashLogDir != null) {
					File crashDir = new File(BinClient.crashLogDir);
					if(!crashDir.exists())
						crashDir.mkdirs();
					String format = "yyyy-MM-dd HH-mm-ss";
					SimpleDateFormat dateFormat = new SimpleDateFormat(format);
					CharSequence time = dateFormat.format(new Date(System.currentTimeMillis()));

					// The name follows the pattern
					// android_<appVersion>_<appId>_<deviceId>_<time>.crash, where the time part
					// uses dashes instead of colons.
					String crashFilePath = BinClient.crashLogDir + "/" + "android_" + BinClient.appVersion + "_" + BinClient.appId + "_" + BinClient.deviceId + "_" + time + ".crash";
					File file = new File(crashFilePath);
					if(!file.exists()) {
						try {
							file.createNewFile();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
					PrintWriter ps = null;
					try {
						ps = new PrintWriter(crashFilePath);
					} catch (FileNotFoundException e) {
						// If the file cannot be opened, the process exits without writing the
						// report.
						System.exit(0);
						return;
					}
					String msg = String.format("crashed by uncaught exception at CMCoreService" + time + ", version is " + BinClient.appVersion + ", thread: %s\r\n", thread.getName());
					msg = BinClient.crashHeader + msg;
					ps.write(msg);
					ex.printStackTrace(ps);
					ps.flush();
					ps.close();
				}
				// The process exits after every uncaught exception on this thread, even when no
				// crash directory is set.
				System.exit(0);
			}
		});
	}

	public BinSocket getConnection(){
		return this.connection;
	};

	/**
	 * Without a connected socket, the transaction comes from BinTransaction.create and is not tied
	 * to any handler thread.
	 */
	public BinTransaction sendRequest(BinRequest request, TransactionEvent transactionEvent) {
		if(connection==null || !connection.isConnected()){
			return BinTransaction.create(request, transactionEvent);

		}else{
			return connection.getHandlerThread().createTransaction(request, transactionEvent);
		}

	}


}
