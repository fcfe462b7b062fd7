package com.ixlaren.business.db.tables;

import java.io.Serializable;

/**
 * A socket request kept until the server acknowledges it (resent after login).
 */
public class SendSocketMsg implements Serializable {

	private static final long serialVersionUID = 1L;

	private String serverId;
	private String message;
	private String typeStr;

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTypeStr() {
		return typeStr;
	}

	public void setTypeStr(String typeStr) {
		this.typeStr = typeStr;
	}
}
