/*
 * Fills the inherited type and data fields in its constructor. The holder keeps the name, the
 * fixed flag and userIds as one string, each read-only. The boolean is exposed as isFixed,
 * following the bean form for boolean properties.
 */
package com.ixlaren.business.message.send.groupchat;

import com.ixlaren.business.message.base.BaseMessage;

/**
 * A "createGroup" request with data {name, fixed, userIds}.
 */
public class CreateGroupMessage extends BaseMessage {

	private static final long serialVersionUID = 1L;

	public CreateGroupMessage(String name, boolean fixed, String userIds) {
		super();
		this.type = "createGroup";
		this.data = new CreateGroupMessageData(name, fixed, userIds);
	}

	static class CreateGroupMessageData {
		String name;
		boolean fixed;
		String userIds;

		CreateGroupMessageData(String name, boolean fixed, String userIds) {
			this.name = name;
			this.fixed = fixed;
			this.userIds = userIds;
		}

		public String getName() {
			return name;
		}

		public boolean isFixed() {
			return fixed;
		}

		public String getUserIds() {
			return userIds;
		}
	}
}
