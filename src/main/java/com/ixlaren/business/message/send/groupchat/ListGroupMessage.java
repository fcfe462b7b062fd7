/*
 * Builds a "listGroup" message whose data is a single md5Only flag taken from the constructor.
 */
package com.ixlaren.business.message.send.groupchat;

import com.ixlaren.business.message.base.BaseMessage;

/**
 * 得到群聊列表 ListGroupMessage.java
 * 
 */
public class ListGroupMessage extends BaseMessage {

	public ListGroupMessage(boolean md5Only) {
		super();
		type = "listGroup";
		data = new ListGroupData(md5Only);

	}

	class ListGroupData {
		/**
		 * The false default is always replaced, since the only constructor assigns the flag.
		 */
		boolean md5Only = false;

		public ListGroupData(boolean onlyMd5) {
			this.md5Only = onlyMd5;
		}

		public boolean getMd5Only() {
			return md5Only;
		}

		public void setMd5Only(boolean md5Only) {
			this.md5Only = md5Only;
		}

	}

}
