/*
 * Builds an "acceptGroup" message whose data holds a single id, taken from the msgid argument.
 */
package com.ixlaren.business.message.send.groupchat;

import com.ixlaren.business.message.base.BaseMessage;

/**
 * 接受群聊邀请 AcceptGroupMessage.java
 * 
 */
public class AcceptGroupMessage extends BaseMessage {

	public AcceptGroupMessage(String msgid) {
		super();
		type = "acceptGroup";
		data = new AcceptGroupData(msgid);

	}

	class AcceptGroupData {
		String id;

		/**
		 * The argument msgid is stored in the field id; only the name changes, not the value.
		 */
		public AcceptGroupData(String msgid) {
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
