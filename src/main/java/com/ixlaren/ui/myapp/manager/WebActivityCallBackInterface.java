/*
 * Declares the callbacks a host implements to serve requests coming from a web page: handing a
 * ticket back to the page, reading saved Wi-Fi data, getting a location with or without UI,
 * showing a map, logging, picking images or files, finishing uploads, previewing an image,
 * clearing the cache and choosing contacts. Most requests carry a JSONObject event, and several
 * pass a user name with it.
 */
package com.ixlaren.ui.myapp.manager;

import android.os.Bundle;

import org.json.JSONObject;

/**
 * Parameter types differ by request: the map view takes a plain String, image selection an int,
 * file selection a Bundle, and cache clearing takes nothing, so an implementer cannot treat every
 * event as JSON.
 */
public interface WebActivityCallBackInterface {

	/**
	 * 将某个Ticket返回给H5使用
	 */
	public void onCallbackTicket2JS(String ticketKey, JSONObject event);
	
	
	/**
	 * 获取保存的wifi数据信息
	 */
	public void onGetWifiInterface(String userName, JSONObject event);
	
	
	/**
	 * 进行定位
	 */
	public void onLocationGet(String userName, JSONObject event);
	
	
	
	/**
	 * 进行定位，无需提示UI
	 */
	public void onLocationGetWithNoUI(String userName, JSONObject event);
	
	
	/**
	 * 跳转到查看地图位置的界面
	 */
	public void onLocationViewMap(String event);
	
	
	/**
	 * 记录Web页面的Log信息
	 */
	public void onLogMessage(String userName, JSONObject event);
	
	
	/**
	 * 调用上传图片
	 */
	public void onShowImagesSelector(int event);
	
	
	/**
	 * 调用选文件
	 */
	public void onShowFileSelector(Bundle event);
	
	
	/**
	 * 完成文件列表的上传
	 */
	public void onUploadFilesDone(String userName, JSONObject event);
	
	
	/**
	 * 预览图片
	 */
	public void onPreviewImage(JSONObject event);
	
	
	
	/**
	 * 清除缓存
	 */
	public void onClearCache();
	
	
	/**
	 * 调用选择联系人界面
	 */
	public void onChooseContacts(JSONObject event);
}
