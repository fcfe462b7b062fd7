/*
 * App-wide constants: three integer codes for network and socket states, a user-agent string, the
 * folder names for avatars, chat video, images and audio, offline files and the per-user root
 * folder, and an activity result code.
 */
package com.android.miracle.app.bean;

public class PublicVariable {
	/**
	 * The three state codes 257, 258 and 259 are distinct, so a single handler can switch on them.
	 */
	public static final int NETWORKSTATEOPEN = 257; //网络打开
	
	public static final int NETWORKSTATECLOSE = 258; //网络关闭
	
	public static final int CheckSocketIsOk = 259; //监测Socket
	
	public static final String VPNUserAgent = "Mozilla/4.0 (compatible; MSIE 4.01; Windows CE; PPC; 240x320)";
	
	/**
	 * The two avatar folder names differ only by a trailing "s"; code that reads avatars has to
	 * use the same one that wrote them.
	 */
	public static final String HeadPortraitsFolder_old = "headportraits"; //存放用户头像的文件夹名称
	
	public static final String HeadPortraitsFolder = "headportrait";//存放用户头像的文件夹名称
	
	public static final String VideoFolder = "video"; //存放用户聊天中的视频文件夹
	
	public static final String ImageFolder = "image"; //存放用户聊天中的图像
	
	public static final String AudioFolder = "audio"; //存放用户聊天中的音频
	
	public static final String OfflineFolder = "File"; //存放离线文件的文件夹名称
	
	public static final String APPUserDocFolder = "MiracleMessengerClient";//新建用户在存放的文件夹
	
	/**
	 * Result code returned from the chat screen so the home screen refreshes its messages.
	 */
	public static final int ACTIVITY_RESULTCODE_REFRESH_MESSAGE = 8001; //聊天界面返回结果码（发送信息后让首页跟新)
	
}
