package com.ixlaren.business.message.receive.groupchat.creategroup;

import com.ixlaren.business.message.receive.BaseReceiveMode;

/**
 * A created group, as broadcast to the screens: a server reply (its code says whether it worked)
 * carrying the new group's id and name.
 */
public class CreateGroupReceiveMode extends BaseReceiveMode {

	private static final long serialVersionUID = 1L;

	private String groupId;
	private String name;
	private String userId;
	private boolean select;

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
