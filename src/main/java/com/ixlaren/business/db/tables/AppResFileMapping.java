package com.ixlaren.business.db.tables;

import java.io.Serializable;

/**
 * Maps a server file id of the app centre to a local file id.
 */
public class AppResFileMapping implements Serializable {

	private static final long serialVersionUID = 1L;

	private String serverId;
	private String localId;

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getLocalId() {
		return localId;
	}

	public void setLocalId(String localId) {
		this.localId = localId;
	}
}
