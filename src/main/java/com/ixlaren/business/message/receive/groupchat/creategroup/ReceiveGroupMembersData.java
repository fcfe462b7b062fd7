/*
 * Holds one group member's identity, head image reference and role as Strings; setters store
 * values unchanged and nothing is checked.
 */
package com.ixlaren.business.message.receive.groupchat.creategroup;

import java.io.Serializable;

/**
 * A member of a group: userId, name, head image and role (owner, manager, member).
 */
public class ReceiveGroupMembersData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String name;
	private String headImg;
	/**
	 * Free text rather than an enum, so any value is accepted and checks against it are string
	 * comparisons.
	 */
	private String role;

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

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}
}
