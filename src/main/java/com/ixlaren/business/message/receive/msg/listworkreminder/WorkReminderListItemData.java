package com.ixlaren.business.message.receive.msg.listworkreminder;

import java.io.Serializable;

/**
 * A work reminder (app notice) shown as a chat item.
 */
public class WorkReminderListItemData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mesSvrID;
	private String title;
	private String desc;
	private String url;
	private String thumburl;
	private long pubtime;
	private int status;

	public String getMesSvrID() {
		return mesSvrID;
	}

	public void setMesSvrID(String mesSvrID) {
		this.mesSvrID = mesSvrID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getThumburl() {
		return thumburl;
	}

	public void setThumburl(String thumburl) {
		this.thumburl = thumburl;
	}

	public long getPubtime() {
		return pubtime;
	}

	public void setPubtime(long pubtime) {
		this.pubtime = pubtime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
