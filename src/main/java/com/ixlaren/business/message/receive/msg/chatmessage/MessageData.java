package com.ixlaren.business.message.receive.msg.chatmessage;

import java.io.Serializable;

/**
 * The data of a "message" acknowledgement: the server's id and time of the sent message.
 */
public class MessageData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
