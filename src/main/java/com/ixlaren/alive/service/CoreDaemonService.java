/*
 * An unbound Android service whose START_STICKY result asks the system to recreate it after the
 * process is killed.
 */
package com.ixlaren.alive.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 常驻服务：应用启动时开启，被系统回收后重新启动，使进程（消息连接）尽量保持
 */
public class CoreDaemonService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so no client can bind.
		return null;
	}
}
