/*
 * Fills the inherited type and data fields in its constructor. The holder keeps the group id and
 * userIds, which is a single string rather than a list. Several ids therefore travel in whatever
 * joined form the caller supplies.
 */
package com.ixlaren.business.message.send.groupchat;

import com.ixlaren.business.message.base.BaseMessage;

/**
 * A "addGroupAdmin" request with data {groupId, userIds}.
 */
public class AddGroupAdminMessage extends BaseMessage {

	private static final long serialVersionUID = 1L;

	public AddGroupAdminMessage(String groupId, String userIds) {
		super();
		this.type = "addGroupAdmin";
		this.data = new AddGroupAdminMessageData(groupId, userIds);
	}

	static class AddGroupAdminMessageData {
		String groupId;
		String userIds;

		AddGroupAdminMessageData(String groupId, String userIds) {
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
