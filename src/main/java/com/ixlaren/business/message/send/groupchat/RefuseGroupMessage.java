/*
 * Builds a "refuseGroup" message whose data holds a single id, taken from the msgid argument.
 */
package com.ixlaren.business.message.send.groupchat;

import com.ixlaren.business.message.base.BaseMessage;

/**
 * 拒绝群聊邀请 RefuseGroupMessage.java
 * 
 */
public class RefuseGroupMessage extends BaseMessage {

	public RefuseGroupMessage(String msgid) {
		super();
		type = "refuseGroup";
		data = new RefuseGroupData(msgid);

	}

	class RefuseGroupData {
		String id;

		/**
		 * The argument msgid is stored in the field id; only the name changes, not the value.
		 */
		public RefuseGroupData(String msgid) {
			id = msgid;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

	}

}
