package com.ixlaren.message;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The worker thread of the recent-conversation screen: list work runs there in order, UI work is
 * posted back to the main thread.
 */
public class MessageListService {

	/** 在消息列表线程中执行的任务 */
	public interface MLSRunnable {
		void onRunnableThread();
	}

	private final HandlerThread thread;
	private final Handler worker;
	private final Handler main = new Handler(Looper.getMainLooper());
	private volatile boolean running = true;

	private MessageListService() {
		thread = new HandlerThread("MessageListService");
		thread.start();
		worker = new Handler(thread.getLooper());
	}

	/** 启动消息列表服务 */
	public static MessageListService serviceStart() {
		return new MessageListService();
	}

	/** 加入任务；服务已退出时返回false */
	public boolean addRunnable(final MLSRunnable runnable) {
		if (!running) {
			return false;
		}
		return worker.post(new Runnable() {
			@Override
			public void run() {
				runnable.onRunnableThread();
			}
		});
	}

	/** 在主线程执行 */
	public void post(Runnable runnable) {
		main.post(runnable);
	}

	public void postDelay(Runnable runnable, long delayMillis) {
		main.postDelayed(runnable, delayMillis);
	}

	/** 退出服务，未执行的任务丢弃 */
	public void serviceExit() {
		running = false;
		thread.quit();
	}
}
