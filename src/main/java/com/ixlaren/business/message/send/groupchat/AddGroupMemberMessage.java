/*
 * Fills the inherited type and data fields in its constructor, copying the group id and userIds
 * into a read-only holder. userIds is one string, so any separator between several ids is the
 * caller's choice, and nothing is validated here.
 */
package com.ixlaren.business.message.send.groupchat;

import com.ixlaren.business.message.base.BaseMessage;

/**
 * A "addGroupMember" request with data {groupId, userIds}.
 */
public class AddGroupMemberMessage extends BaseMessage {

	private static final long serialVersionUID = 1L;

	public AddGroupMemberMessage(String groupId, String userIds) {
		super();
		this.type = "addGroupMember";
		this.data = new AddGroupMemberMessageData(groupId, userIds);
	}

	static class AddGroupMemberMessageData {
		String groupId;
		String userIds;

		AddGroupMemberMessageData(String groupId, String userIds) {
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
