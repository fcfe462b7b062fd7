/*
 * Fills the inherited type and data fields in its constructor. The holder keeps the group id and
 * userIds as one string. It has the same shape as the add-admin message, so only the type value
 * tells the two requests apart.
 */
package com.ixlaren.business.message.send.groupchat;

import com.ixlaren.business.message.base.BaseMessage;

/**
 * A "removeGroupAdmin" request with data {groupId, userIds}.
 */
public class RemoveGroupAdminMessage extends BaseMessage {

	private static final long serialVersionUID = 1L;

	public RemoveGroupAdminMessage(String groupId, String userIds) {
		super();
		this.type = "removeGroupAdmin";
		this.data = new RemoveGroupAdminMessageData(groupId, userIds);
	}

	static class RemoveGroupAdminMessageData {
		String groupId;
		String userIds;

		RemoveGroupAdminMessageData(String groupId, String userIds) {
			this.groupId = groupId;
			this.userIds = userIds;
		}

		public String getGroupId() {
			return groupId;
		}

		public String getUserIds() {
			return userIds;
		}
	}
}
