package com.ixlaren.business.db.tables;

import java.io.Serializable;

/**
 * A group file upload or download task.
 */
public class FileTaskList implements Serializable {

	private static final long serialVersionUID = 1L;

	private String attachId;
	private String chatId;
	private String title;
	private int size;
	private String date;
	private int status;

	public String getAttachId() {
		return attachId;
	}

	public void setAttachId(String attachId) {
		this.attachId = attachId;
	}

	public String getChatId() {
		return chatId;
	}

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
