/*
 * Fills the inherited type and data fields in its constructor. The holder keeps the group id and
 * userIds as one string, and it shares the same shape with the add-member message. Only the type
 * value differs.
 */
package com.ixlaren.business.message.send.groupchat;

import com.ixlaren.business.message.base.BaseMessage;

/**
 * A "removeGroupMember" request with data {groupId, userIds}.
 */
public class RemoveGroupMemberMessage extends BaseMessage {

	private static final long serialVersionUID = 1L;

	public RemoveGroupMemberMessage(String groupId, String userIds) {
		super();
		this.type = "removeGroupMember";
		this.data = new RemoveGroupMemberMessageData(groupId, userIds);
	}

	static class RemoveGroupMemberMessageData {
		String groupId;
		String userIds;

		RemoveGroupMemberMessageData(String groupId, String userIds) {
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
