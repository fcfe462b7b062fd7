package com.ixlaren.business.db.tables;

import java.io.Serializable;

/**
 * A file sent in a chat or uploaded to a group.
 */
public class FileList implements Serializable {

	private static final long serialVersionUID = 1L;

	private String attachId;
	private String title;
	private String md5;
	private int size;
	private String createDate;
	private String fromDesc;

	public String getAttachId() {
		return attachId;
	}

	public void setAttachId(String attachId) {
		this.attachId = attachId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getFromDesc() {
		return fromDesc;
	}

	public void setFromDesc(String fromDesc) {
		this.fromDesc = fromDesc;
	}
}
