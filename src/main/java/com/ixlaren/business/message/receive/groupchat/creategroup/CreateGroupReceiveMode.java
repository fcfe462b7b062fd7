package com.ixlaren.business.message.receive.groupchat.creategroup;

import java.io.Serializable;

/**
 * A created group, as broadcast to the screens.
 */
public class CreateGroupReceiveMode implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String groupId;
	private String name;
	private String userId;
	private boolean select;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
