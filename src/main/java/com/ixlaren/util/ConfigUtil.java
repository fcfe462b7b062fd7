/*
 * Keeps server hosts, ports and every address built from them as mutable static strings. These are
 * first concatenated when the class is initialised and rebuilt by the reSet methods. The other
 * methods build request URLs for head images, file downloads and app-center endpoints. The
 * app-center base is read from SpUtils preferences. HTTP_SERVICE_PORT is shared by reSetHttpUrl,
 * reSetListServerIp and reSetSocketIp, so whichever of them runs last sets the port used by later
 * rebuilds. A derived address does not follow a changed host field until its reSet method runs.
 */
package com.ixlaren.util;

import android.content.Context;

import com.android.miracle.app.util.http.MyHttpUtils;
import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.system.DeviceUtils;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.enums.MessageEnum;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 服务器地址配置工具类
 */
public class ConfigUtil {

	/**
	 ** ip地址前缀默认为http
	 **/
	static final String httpPrefix="http";

	/** 将socket服务器地址和端口缓存起来：键值对儿 **/
	public static String server_socket_iP = "server_socket_iP";

	/** 将List服务器的ip地址和端口缓存起来：键值对儿 **/
	public static String list_server_iP = "list_server_iP";
	/**
	 * Preference key names, stored as strings like the ones above.
	 */
	public static String list_regigster_server = "list_regigster_server";
	public static String list_server_port = "list_server_port";

	
	public static String LIST_SERVICE_IP = "im.example";

	/** CA所在的的ip及其端口 */
	public static String CA_SERVICE_ADDRESS = "http://ca.example:80";

	/** 消息服务器的IP地址 */
	public static String MESSAGE_SOCKET_SERVICE_IP = "";
	/**
	 * Volatile so that values written by the reset methods are visible to other threads.
	 */
	public static volatile int SOCKET_SERVICE_PORT = 9098;

	/** 文件服务器的端口 */
	public static volatile int HTTP_SERVICE_PORT = 8080;

	/** 使用的端口是List服务器的端口值 **/
	public static volatile String List_SERVER_ADDRESS = "https://"
			+ LIST_SERVICE_IP + ":" + HTTP_SERVICE_PORT + "/base/ask.do";
	/**app下载页面URL**/
	public static volatile String APP_DOWNLOAD_PAGE_URL = "https://"
			+ LIST_SERVICE_IP + ":" + HTTP_SERVICE_PORT + "/client/mobile.html";

	/**
	 * Static initialisers run in declaration order, so the addresses below use this host and
	 * HTTP_SERVICE_PORT as they stand at class load.
	 */
	public static String HTTP_Resource_IP = "";

	public static volatile String HTTP_RESOURCE_SERVER_ADDRESS = "https://"
			+ HTTP_Resource_IP + ":" + HTTP_SERVICE_PORT + "/base";
	/** 文件切分断点续传上传 */

	public static volatile String UPLOAD_ADDRESS_ADD = HTTP_RESOURCE_SERVER_ADDRESS
			+ "/upload/add.do";

	/** 文件上传 */
	public static volatile String UPLOAD_ADDRESS = HTTP_RESOURCE_SERVER_ADDRESS
			+ "/upload.do";

	/** 文件切分断点续传 */
	public static volatile String UPLOAD_BREAK_POINT_ADDRESS = HTTP_RESOURCE_SERVER_ADDRESS
			+ "/upload/breakpoint.do";
	/** 文件下载 */
	public static volatile String DOWNLOAD_ADDRESS = HTTP_RESOURCE_SERVER_ADDRESS
			+ "/download.do";

	public static volatile String SERVER_IMGAG_ADDRESS = HTTP_RESOURCE_SERVER_ADDRESS
			+ "/img.do?";

	/** 图片头像 */
	public static volatile String SERVER_IMAGE_HEAD_ADDRESS = HTTP_RESOURCE_SERVER_ADDRESS
			+ "/head.do?";

	/**
	 * reSetHttpUrl rebuilds this address with https.
	 */
	public static volatile String DOWN_LOAD_APP = "http://"
			+ HTTP_Resource_IP + ":" + HTTP_SERVICE_PORT
			+ "/client/download.do?type=android";

	public static String FILE_EXIST_ADDRESS = HTTP_RESOURCE_SERVER_ADDRESS
			+ "/resource/exists.do";

	/** 删除群时文件服务器 */
	public static volatile String REMOVE_GROUP_FILE = HTTP_RESOURCE_SERVER_ADDRESS
			+ "/remove.do";


	/** 请求联系人列表 BaseAddress 组织架构服务器的ip地址 */
	public static volatile String HTTP_MESSAGE_SERVER_ADDRESS = "https://"
			+ MESSAGE_SOCKET_SERVICE_IP + ":" + HTTP_SERVICE_PORT + "/base";
	/** getList请求地址 */
	public static volatile String ASK_FOR_CONTANCTORS = HTTP_MESSAGE_SERVER_ADDRESS
			+ "/ask.do";

	/**
	 * 用id去显示用户头像 true为小图，flase 为大图
	 * */
	public static String getUserIdImgUrl(boolean small, String userId) {
		// Returns an empty string when userId is blank, no colleague is found, or the colleague
		// has no head image; s is 0 for small and 1 for large.
		String url = "";
		if (!StringUtils.isBlank(userId)) {
			Colleague mColleague = ColleagueUtil.getColleague(userId);
			if (mColleague != null) {
				String headimg = mColleague.getHeadImg();
				int imageSize = (small ? 0 : 1);
				if (headimg != null) {

					if (headimg.contains("temp_")) {

						// The limit of -1 keeps a trailing empty part, so "abctemp_" yields
						// ["abc", ""] and index 1 exists; extra "temp_" parts beyond the second
						// are ignored.
						String[] urls = headimg.split("temp_", -1);
						if (urls != null) {

							// LinkedHashMap keeps id ahead of s in the encoded query.
							Map<String, String> params = new LinkedHashMap<String, String>();
							params.put("id", urls[0]);
							params.put("s", imageSize + "");
							url = SERVER_IMAGE_HEAD_ADDRESS
									+ MyHttpUtils.encodeParameters(params,
											MyHttpUtils.ENCODE_UTF8);

							Map<String, String> params1 = new LinkedHashMap<String, String>();
							params1.put("id", urls[1]);
							params1.put("s", imageSize + "");
							// Builds two complete head URLs joined by the literal "temp_",
							// mirroring the stored value's format.
							url = url
									+ "temp_"
									+ SERVER_IMAGE_HEAD_ADDRESS
									+ MyHttpUtils.encodeParameters(params1,
											MyHttpUtils.ENCODE_UTF8);
						}
					} else {

						Map<String, String> params = new LinkedHashMap<String, String>();
						params.put("id", headimg);
						params.put("s", imageSize + "");
						url = SERVER_IMAGE_HEAD_ADDRESS
								+ MyHttpUtils.encodeParameters(params,
										MyHttpUtils.ENCODE_UTF8);
					}
				}
			}
		}
		return url;
	}
	/**
	 * 用userid去获取用户头像 true为小图，flase 为大图
	 * */
	public static String getUrlByUserId(boolean small, String userId) {
		// Unlike getUserIdImgUrl, s is sent as "true" or "false" rather than 0 or 1.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("userId", userId);
		params.put("s", small + "");
		return SERVER_IMAGE_HEAD_ADDRESS
				+ MyHttpUtils.encodeParameters(params, MyHttpUtils.ENCODE_UTF8);
	}

	public static String getheadImgUrl(boolean small, String HeadImg) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", HeadImg);
		params.put("s", small + "");
		return SERVER_IMAGE_HEAD_ADDRESS
				+ MyHttpUtils.encodeParameters(params, MyHttpUtils.ENCODE_UTF8);
	}

	/**
	 * A HashMap does not fix parameter order; "?" is added here because DOWNLOAD_ADDRESS has none,
	 * whereas the head address already ends in "?".
	 */
	public static String getFileUrl(String id, Context context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("mac", DeviceUtils.getInstance(context).getDeviceId());
		map.put("ticket", BusinessBroadcastUtils.USER_VALUE_TICKET);
		return DOWNLOAD_ADDRESS + "?"
				+ MyHttpUtils.encodeParameters(map, MyHttpUtils.ENCODE_UTF8);
	}
	/**
	 * The trailing "?" lets callers append query parameters directly.
	 */
	public static String getAppListUrl(Context context){
		return ConfigUtil.getAppCenterURL(context)+"/api/v2/company_app/mobile_company_app_list?";
	}
	public static String getOrganizeManagementUrl(Context context,String askType){
		return ConfigUtil.getAppCenterURL(context) + "/api/mobile/"+askType;
	}
	public static String getDownloadFileUrl(Context context,String serverId, String accessToken){
		// serverId and accessToken are inserted as given, without MyHttpUtils encoding.
		String DOWNLOAD_XIAOE_FILE_ADDRESS=ConfigUtil.getAppCenterURL(context) + "/api/v2/file/download?id="+serverId+"&&accessToken="+accessToken;

		return DOWNLOAD_XIAOE_FILE_ADDRESS;
	}
	public static String getCheckFileExistsUrl(Context context,String accessToken){
		return ConfigUtil.getAppCenterURL(context) + "/api/v2/file/exist_file_by_md5?accessToken="+accessToken;
	}
	public static String getFileUpLoadUrl(Context context,String accessToken){
		return ConfigUtil.getAppCenterURL(context) + "/api/v2/file/upload?accessToken="+accessToken;
	}
	/**
	 * Sets the resource host and the shared port, then rebuilds every resource address from
	 * HTTP_RESOURCE_SERVER_ADDRESS. That base must therefore be assigned first.
	 */
	public static void reSetHttpUrl(String resourceip, int newPort) {

		HTTP_Resource_IP = resourceip;
		HTTP_SERVICE_PORT = newPort;


		HTTP_RESOURCE_SERVER_ADDRESS = "https://" + HTTP_Resource_IP + ":" + HTTP_SERVICE_PORT
				+ "/base";
		UPLOAD_ADDRESS_ADD = HTTP_RESOURCE_SERVER_ADDRESS + "/upload/add.do";
		UPLOAD_BREAK_POINT_ADDRESS = HTTP_RESOURCE_SERVER_ADDRESS
				+ "/upload/breakpoint.do";
		UPLOAD_ADDRESS = HTTP_RESOURCE_SERVER_ADDRESS + "/upload.do";
		DOWNLOAD_ADDRESS = HTTP_RESOURCE_SERVER_ADDRESS + "/download.do";
		SERVER_IMGAG_ADDRESS = HTTP_RESOURCE_SERVER_ADDRESS + "/img.do?";
		SERVER_IMAGE_HEAD_ADDRESS = HTTP_RESOURCE_SERVER_ADDRESS + "/head.do?";
		DOWN_LOAD_APP = "https://" + HTTP_Resource_IP + ":" + HTTP_SERVICE_PORT
				+ "/client/download.do?type=android";
		FILE_EXIST_ADDRESS = HTTP_RESOURCE_SERVER_ADDRESS
				+ "/resource/exists.do";

		REMOVE_GROUP_FILE = HTTP_RESOURCE_SERVER_ADDRESS + "/remove.do";
		// 加载新的文件服务器的地址
		ChatMessageEntity.setDownload_address(DOWNLOAD_ADDRESS);
		ChatMessageEntity.setUpload_address(UPLOAD_ADDRESS);
		ChatMessageEntity.setUpload_check_address(UPLOAD_ADDRESS_ADD);
	}

	public static void reSetListServerIp(Context context, String listServer,
			int listport) {

		LIST_SERVICE_IP = listServer;

		HTTP_SERVICE_PORT = listport != 0 ? listport : 8080;

		List_SERVER_ADDRESS = "https://" + LIST_SERVICE_IP + ":"
				+ HTTP_SERVICE_PORT + "/base/ask.do";

		APP_DOWNLOAD_PAGE_URL = "https://" + LIST_SERVICE_IP + ":"
				+ HTTP_SERVICE_PORT
				+ "/client/mobile.html";
	}

	/**
	 * Unlike reSetListServerIp, newPort is used with no zero fallback.
	 */
	public static void reSetSocketIp(Context context, String socketip,int newPort) {

		MESSAGE_SOCKET_SERVICE_IP = socketip;
		HTTP_SERVICE_PORT = newPort;
		// 动态设置静态地址
		HTTP_MESSAGE_SERVER_ADDRESS = "https://"
				+ MESSAGE_SOCKET_SERVICE_IP + ":" + HTTP_SERVICE_PORT + "/base";

		ASK_FOR_CONTANCTORS = HTTP_MESSAGE_SERVER_ADDRESS + "/ask.do";
		// 持久化当前的地址
		SpUtils.putString(context, server_socket_iP, MESSAGE_SOCKET_SERVICE_IP);

	}

	/**
	 * 应用中心地址：缺少协议头时补上http://，并去掉末尾的/
	 * @param context
	 * @return
	 */
	public static String getAppCenterURL(Context context){
		String appUrl=SpUtils.getString(context,MessageEnum.ApplicationType.STRING_LOGIN_USER_APP_URL.getStringValue());
		if(!appUrl.startsWith(httpPrefix)){
			appUrl=httpPrefix+"://"+appUrl;
		}
		if(appUrl.endsWith("/")){
			appUrl=appUrl.substring(0,appUrl.length()-1);
		}
		return appUrl;
	}

	/**
	 *应用管理-手册
	 * @param context
	 * @return
	 */
	public static String getAppGuideURL(Context context){
		// Appends the manual page path to the normalised app-center base.
		return getAppCenterURL(context)+"/mobile-app/operation-manual/index.html";
	}

	/**
	 *web版通讯录-应用管理-获取应用图标
	 * @param context
	 * @return
	 */
	public static String getAppIconDownURL(Context context,String appId){
		// appId is concatenated without encoding.
		return ConfigUtil.getAppCenterURL(context)+"/api/v2/company_app/download_app_icon?id="+appId;
	}

	/***
	 * 应用列表-企业通讯圈
	 * @param context
	 * @return
	 */
	public static String getCorpCommunityURL(Context context){
		// The ${ticket}, ${mac} and ${rootDeptId} placeholders are returned literally; this method
		// does not fill them in.
		return ConfigUtil.getAppCenterURL(context) + "/mobile-app/v2.0/prod/circle/#auth/${ticket}/${mac}/${rootDeptId}";
	}
}
