/*
 * Fills the inherited type and data fields in its constructor, wrapping md5 in a holder. The
 * holder is a non-static inner class, so each instance carries a reference to its enclosing
 * message. Unlike the read-only holders, it also has a setter.
 */
package com.ixlaren.business.message.send.serverinfo;

import com.ixlaren.business.message.base.BaseMessage;

/**
 * Asks the list server which servers to use: {type:"listServer", data:{md5}}.
 */
public class ListServerMessage extends BaseMessage {

	private static final long serialVersionUID = 1L;

	public ListServerMessage(String md5) {
		super();
		this.type = "listServer";
		this.data = new ListServerData(md5);
	}

	class ListServerData {
		String md5;

		public ListServerData(String md5) {
			this.md5 = md5;
		}

		public String getMd5() {
			return md5;
		}

		public void setMd5(String md5) {
			this.md5 = md5;
		}
	}
}
