package com.ixlaren.business.message.receive.msg.system;

import java.io.Serializable;

/**
 * The data of a system message (data.type "system").
 */
public class ReceiveSystem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private String title;
	private String content;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
