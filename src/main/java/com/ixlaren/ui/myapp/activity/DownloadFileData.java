/*
 * A serializable holder for one download's parameters: file name, server id, URL, a temp-file flag
 * and two int flags. Every field starts with a default, so a new instance is usable before any
 * setter runs.
 */
package com.ixlaren.ui.myapp.activity;

import java.io.Serializable;

public class DownloadFileData implements Serializable{
	/**
	 * A fixed id keeps serialized instances readable as long as the field layout stays compatible.
	 */
	private static final long serialVersionUID = 4545022610447378053L;
	


	public boolean getIsTemp() {
		return isTempFile;
	}

	public void setIsTemp(boolean isTemp) {
		this.isTempFile = isTemp;
	}

	/**
	 * Both flags are ints starting at 0, and the setters store any value without checking it.
	 */
	int isOpenFile = 0;
	int isShowProgressTips = 0;
	public int getIsOpenFile() {
		return isOpenFile;
	}

	public void setIsOpenFile(int isOpenFile) {
		this.isOpenFile = isOpenFile;
	}

	public int getIsShowProgressTips() {
		return isShowProgressTips;
	}

	public void setIsShowProgressTips(int isShowProgressTips) {
		this.isShowProgressTips = isShowProgressTips;
	}

	/**
	 * Until setFileName is called, every instance uses this same default name.
	 */
	String fileName = "tempfile.temp";
	// 下载的服务器标识
	String serverId = "001";
	// 下载的链接
	String url = "";
	boolean isTempFile = false;//是否是临时文件

	/**
	 * @return 获取fileName
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * @param _fileName
	 * 设置 fileName 的值
	 */
	public void setFileName(String _fileName) {
		fileName = _fileName;
	}

	/**
	 * @return 获取serverId
	 */
	public String getServerId() {
		return serverId;
	}

	/**
	 * @param _serverId
	 * 设置 serverId 的值
	 */
	public void setServerId(String _serverId) {
		serverId = _serverId;
	}

	/**
	 * @return 获取url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param _url 设置 url 的值
	 */
	public void setUrl(String _url) {
		url = _url;
	}

}
