/*
 * Sets up the app process at start. onCreate first installs MultiDex and, when no server address
 * is saved, seeds the IM server address from the client config. The rest runs only when the
 * current process name equals the package name, so other processes of the app skip it. In that
 * process it stores itself in the static myApplication and starts the map SDK, image loader, app
 * components, VoIP and push. It then hands settings loading, server address parsing, the JPush
 * switch, log setup and the daemon service start to a pool thread.
 */
package com.ixlaren.memobile;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.android.miracle.app.util.date.DateUtils;
import com.android.miracle.app.util.headimg.CustomImageLoadingListener;
import com.android.miracle.app.util.imgload.ImageLoadUtils;
import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.system.ApkUtils;
import com.android.miracle.app.util.system.KLogUtils;
import com.android.miracle.app.util.thread.ThreadPoolUtils;
import com.baidu.mapapi.SDKInitializer;
import com.lidroid.xutils.util.LogUtils;
import com.ixlaren.alive.service.CoreDaemonService;
import com.ixlaren.business.message.listener.MyImageLoadingListener;
import com.ixlaren.business.message.listener.SocketMessageListener;
import com.ixlaren.business.message.receive.groupchat.listgroupfile.GroupFileDataList;
import com.ixlaren.business.message.receive.msg.chatmessage.MessageAction;
import com.ixlaren.business.message.receive.msg.chatmessage.SocketMessageTimeRunnable;
import com.ixlaren.business.message.send.account.findPassword.FindPassword;
import com.ixlaren.business.message.send.account.register.Register;
import com.ixlaren.jpush.JpushUtil;
import com.ixlaren.memobile.base.ActivityManager;
import com.ixlaren.memobile.manager.cornernumberhandler.CornerNumberHandler;
import com.ixlaren.memobile.push.PushManager;
import com.ixlaren.memobile.speech.SpeechComponent;
import com.ixlaren.memobile.voiplib.VoipComponent;
import com.ixlaren.memobile.voiplib.VoipInitConfig;
import com.ixlaren.memobile.voiplib.VoipService;
import com.ixlaren.xrouter.launcher.XRouter;
import com.ixlaren.util.ApplicationUtils;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.ClientConfigInfo;
import com.ixlaren.util.ConfigUtil;
import com.ixlaren.util.HttpMessageUtil;
import com.ixlaren.util.LogFileManager;
import com.ixlaren.util.SocketMessageUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 这个是对主程序Manifest文件中的application的封装
 */
public class MyApplication extends Application {

	/**
	 * Set only in the main process inside onCreate and stays null elsewhere; initLoadParam and the
	 * pool-thread work read it.
	 */
	public static MyApplication myApplication = null; // 全局Application对象

	public static boolean isSycMessage = false;// 是否同步消息

	private static boolean cameraOpen = false;// 相机是否打开

	public static void setCameraOpen(boolean open) {
		cameraOpen = open;
	}

	public static String Tag = MyApplication.class.getSimpleName();
	
	public static String NEW_APPNAME = "/MiracleIM";
	
	private LogFileManager fileManager = new LogFileManager();

	public void onCreate() {
		// Installed before super.onCreate and every other call so classes in secondary dex files
		// can be loaded by the code that follows.
		MultiDex.install(this);

		super.onCreate();

		ClientConfigInfo.getInstance().init(getApplicationContext());
		// 读取保存的服务器地址，未保存时使用客户端配置中的地址
		String ip = SpUtils.getString(this, ConfigUtil.list_server_iP);
		// Runs only when no address is saved. A CA server from the config is applied only when an
		// IM server is also configured.
		if (StringUtils.isEmpty(ip)) {
			String IM_Server = ClientConfigInfo.getIMServer();
			if (IM_Server != null) {
				int IM_Port = ClientConfigInfo.getIMPort();
				ConfigUtil.reSetListServerIp(getApplicationContext(),
						IM_Server, IM_Port);

				String CA_Server = ClientConfigInfo.getCAServer();
				if (CA_Server != null) {
					ConfigUtil.CA_SERVICE_ADDRESS = CA_Server;
				}
			}
		}
		String processName = ApplicationUtils
				.getCurrentProcessName(MyApplication.this);
		LogUtils.e("启动MyApplication.onCreate() --- " + processName);

		// 只在主进程中初始化
		if (getPackageName().equalsIgnoreCase(processName)) {
			
			SDKInitializer.initialize(this.getApplicationContext());// 百度地图SDK初始化

			myApplication = (MyApplication) getApplicationContext(); // 初始化application对象

			LogUtils.e("启动MyApplication.onCreate() --- init All Begin ----");

			MessageAction.intent = new Intent(myApplication,
					MainFragmentActivity.class);
			SocketMessageListener.useAutoLogin = true;
			//初始化异步加载头像
			ImageLoadUtils.initImageLoader(myApplication);

			SocketMessageTimeRunnable.getInstance(myApplication);

			// The other version's app parts: its activity stack, its routers and the unread badge.
			ActivityManager.init(this);
			new AppComponent().start();
			new SpeechComponent().start();
			new VoipComponent().start();
			// Runs after the components are started. The VoIP service is obtained through XRouter
			// and configured with an app key, secret, server and token URL read from string
			// resources.
			XRouter.get().navigation(VoipService.class).initialize(myApplication, new VoipInitConfig(
					getString(R.string.voiplib_app_key), getString(R.string.voiplib_app_secret),
					getString(R.string.voiplib_cmp_server), getString(R.string.voiplib_token_url)));
			CornerNumberHandler.create(this);
			PushManager.get().attachBaseApplicationContext(this);

			//初始化下载完成UI刷新
			CustomImageLoadingListener
					.setImageLoadingInterface(new MyImageLoadingListener());

			// 初始化各种变量及监听器

			ThreadPoolUtils.execute(new Runnable() {
				// Runs on a pool thread, so onCreate returns before these steps finish and they
				// may still be running when the first activity starts.
				public void run() {
					BusinessBroadcastUtils.USER_VALUE_TICKET = SpUtils
							.getString(myApplication, "ticket", "");
					MobclickAgent.openActivityDurationTrack(false);
					initLoadParam();
					// 读取保存的服务器地址并重新设置
					String ip = SpUtils.getString(myApplication,
							ConfigUtil.list_server_iP);
					String port = SpUtils.getString(myApplication,
							ConfigUtil.list_server_port);
					// A missing saved port falls back to "0".
					if (port == null) {
						port = "0";
					}
					if (!StringUtils.isBlank(ip)) {
						// A saved value like "host;regurl" sets the list server to "host" and the
						// register and find-password URLs to "regurl". A value with one part,
						// including "host;" because split drops trailing empty strings, sets only
						// the list server. Any other count is printed as a format error.
						if (ip.contains(";")) {
							String[] temp = ip.split(";");
							if (temp != null) {
								if (temp.length == 2) {
									ConfigUtil.reSetListServerIp(myApplication,
											temp[0], Integer.parseInt(port));
									Register.reSetRegisterUrl(temp[1]);
									FindPassword.reSetfindPasswordUrl(temp[1]);
								} else if (temp.length == 1) {
									ConfigUtil.reSetListServerIp(myApplication,
											temp[0], Integer.parseInt(port));
								} else {
									System.out.println("服务器ip格式不正确!code:1");
								}
							} else {
								System.out.println("服务器ip格式不正确!code:2");
							}
						} else {
							ConfigUtil.reSetListServerIp(myApplication, ip,
									Integer.parseInt(port));
						}

					}
					boolean isloginOk = SpUtils.getBoolean(myApplication,
							"isLogined", false);
					// JPush is opened only when the user is saved as logged in; otherwise push is
					// stopped.
					if (isloginOk) {
							JpushUtil.openJPush(myApplication);
					} else {
						JPushInterface.stopPush(myApplication);

					}
					BusinessBroadcastUtils
							.registerHeadImgBroadCallback(myApplication);
					initLogInfo(myApplication);

					// The daemon service is started last, after the settings, push state,
					// callbacks and logging above are in place.
					startService(new Intent(getApplicationContext(),
							CoreDaemonService.class));
				}
			});

		}

	}

	/**
	 * 日志相关的初始化
	 */
	private void initLogInfo(Application myApplication) {
		// checkFileList receives the LOG folder on external storage and the app name. The new log
		// file name is the app name, then DateUtils.getDate of the current time, then ".log", so
		// runs with the same date string share one file.
		fileManager.checkFileList(Environment.getExternalStorageDirectory()+"/LOG",
				ApkUtils.getInstance(myApplication).getApplicationName());
		String current = DateUtils.getDate(System.currentTimeMillis());
		String logName = ApkUtils.getInstance(myApplication)
				.getApplicationName() + current + ".log";
		KLogUtils.getInstance().setFilePath(new File(Environment.getExternalStorageDirectory()+"/LOG/"), logName);
	}

	/**
	 * 加载用到的参数等
	 */
	public static void initLoadParam() {
		// Reads the static myApplication, so it depends on onCreate having set that field in this
		// process first. It prepares the HTTP upload and request parameters, file-message
		// callbacks and message status, then registers the group file upload and download
		// callbacks.
		HttpMessageUtil.initUploadParam();
		HttpMessageUtil.initHttpParam(myApplication);

		SocketMessageUtil.initFileMessageCallback(myApplication);
		SocketMessageUtil.updateMessageStatus();

		GroupFileDataList.registerUploadCallBack(myApplication);
		GroupFileDataList.registerDownloadCallBack();
	}
	
	
}
