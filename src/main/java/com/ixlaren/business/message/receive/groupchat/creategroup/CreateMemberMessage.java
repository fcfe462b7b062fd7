/*
 * Holds a member's userId and name as Strings; both are null until set and the setters store them
 * unchanged.
 */
package com.ixlaren.business.message.receive.groupchat.creategroup;

import java.io.Serializable;

/**
 * A member of a created group.
 */
public class CreateMemberMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String name;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
