package com.ixlaren.business.message.receive.groupchat.updategroup.addgroupadmin;

import java.io.Serializable;

/**
 * The data of an addGroupAdmin/removeGroupAdmin message.
 */
public class ReceiveAddGroupAdminData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String groupId;
	private String userIds;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getUserIds() {
		return userIds;
	}

	public void setUserIds(String userIds) {
		this.userIds = userIds;
	}
}
