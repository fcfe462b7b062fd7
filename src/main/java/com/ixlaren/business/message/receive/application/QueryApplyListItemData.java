/*
 * Holds one app entry's id, name and two URL strings; the URLs are stored as text and are not
 * parsed or checked, and each field is null until set.
 */
package com.ixlaren.business.message.receive.application;

import java.io.Serializable;

/**
 * An app of the app centre.
 */
public class QueryApplyListItemData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String appName;
	/**
	 * appHomeUrl and fileUrl are set independently, and nothing here derives one from the other.
	 */
	private String appHomeUrl;
	private String fileUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppHomeUrl() {
		return appHomeUrl;
	}

	public void setAppHomeUrl(String appHomeUrl) {
		this.appHomeUrl = appHomeUrl;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}
}
