package com.ixlaren.business.db.tables;

import java.io.Serializable;

/**
 * The version of the local database's layout (one row).
 */
public class DatabaseVersion implements Serializable {

	private static final long serialVersionUID = 1L;

	private String version;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
