/*
 * Base class for HTTP requests to the app's servers, holding a shared parameter map and building
 * an HttpReq from a configured or given URL. Subclasses fill params, then call one send method,
 * which puts the map into a new request and hands it to HttpMessageListener as POST or GET. The
 * list-server variant first builds its address from a saved or default port. Each send replaces
 * the req field, so only the latest request is kept.
 */
package com.ixlaren.business.message.base;

import android.content.Context;

import com.android.miracle.app.bean.HttpReq;
import com.android.miracle.app.util.sp.SpUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.system.DeviceUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixlaren.business.message.listener.HttpMessageListener;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.ConfigUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseHttpMessage {
	/**
	 * Public and shared by all send methods of one instance; keys added by one call stay for later
	 * calls.
	 */
	public Map<String, String> params = null;
	protected HttpReq req = null;
	
	public BaseHttpMessage() {
		if (params == null) {
			params = new HashMap<String, String>();
		}		
		
	}
	
	/**
	 * Adds the login ticket and the device id under "mac" to every request this instance sends.
	 */
	public BaseHttpMessage(Context context) {
		if (params == null) {
			params = new HashMap<String, String>();
		}
		params.put("ticket", BusinessBroadcastUtils.USER_VALUE_TICKET);
		params.put("mac", DeviceUtils.getInstance(context).getDeviceId());
	}
	

	/***
	 * 向人员服务器发送HTTP请求，请求同事名单
	 * 
	 * @param context
	 */
	public void sendHttpReqPost(Context context) {
			// Nothing is sent when the configured contacts URL is empty.
			if (!StringUtils.isEmpty(ConfigUtil.ASK_FOR_CONTANCTORS)) {
				req = new HttpReq(ConfigUtil.ASK_FOR_CONTANCTORS);			
				req.setParams(params);
				HttpMessageListener.requset(HttpRequest.HttpMethod.POST, context, req);
			}

	}	
	
	/***
	 * 向人员服务器发送HTTP请求
	 * 
	 * @param context
	 */
	public void sendHttpReqGet(Context context) {
			if (!StringUtils.isEmpty(ConfigUtil.ASK_FOR_CONTANCTORS)) {				
				req = new HttpReq(ConfigUtil.ASK_FOR_CONTANCTORS);
				req.setParams(params);
				HttpMessageListener.requset(HttpRequest.HttpMethod.GET, context, req);
			}

	}	
	
	/***
	 * 向人员服务器发送HTTP请求
	 * 
	 * @param context
	 *            
	 * @param url
	 *            发送请求地址
	 * @param refDeptId
	 */
	public void sendHttpReqPost(Context context, String url, String refDeptId) {
			if (!StringUtils.isEmpty(url)) {				
				req = new HttpReq(url);
				// 15-second read timeout; the refDeptId entry stays in params for later requests
				// from this object.
				req.setReadTime(15*1000);
				params.put("refDeptId", refDeptId);
				req.setParams(params);
				HttpMessageListener.requset(HttpRequest.HttpMethod.POST, context, req);
			}

	}
	
	/***
	 * 准备删除群文件的请求
	 * 
	 * @param context
	 *            
	 * @param attachid
	 */
	public void sendHttpReqPostDeleteGroup(Context context, String attachid) {
			if (!StringUtils.isEmpty(ConfigUtil.REMOVE_GROUP_FILE)) {				
				req = new HttpReq(ConfigUtil.REMOVE_GROUP_FILE);
				// The attachment id is added under "id", and the built request is kept in req.
				params.put("id", attachid);
				req.setParams(params);
			}

	}	
	
	/***
	 * 向list服务器发送HTTP请求
	 * 
	 * @param context
	 */
	public void sendHTTPListServerReqPost(Context context) {

		String port = SpUtils.getString(context, ConfigUtil.list_server_port);
		if (StringUtils.isEmpty(port)) {
			port = ConfigUtil.HTTP_SERVICE_PORT + "";
		}

		// Overwrites the shared static address in ConfigUtil on every call, so other code reading
		// it sees the latest port.
		ConfigUtil.List_SERVER_ADDRESS = "http://" + ConfigUtil.LIST_SERVICE_IP
				+ ":" + port + "/base/ask.do";
			if (!StringUtils.isEmpty(ConfigUtil.List_SERVER_ADDRESS)) {
				req = new HttpReq(ConfigUtil.List_SERVER_ADDRESS);
				// 10-second read timeout; the request goes to the list-server handler rather than
				// the general one.
				req.setReadTime(10*1000);
				req.setParams(params);
				HttpMessageListener.requsetListServer(HttpRequest.HttpMethod.POST, context,
						req);
			}

	}
}
