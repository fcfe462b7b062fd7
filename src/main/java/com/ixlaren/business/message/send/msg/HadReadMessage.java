/*
 * Fills the inherited type and data fields in its constructor. The constructor's type parameter
 * shadows the inherited field: this.type is set to "read", while the parameter's value goes into
 * the holder as data.type.
 */
package com.ixlaren.business.message.send.msg;

import com.ixlaren.business.message.base.BaseMessage;

/**
 * A "read" request with data {id, type, toId}.
 */
public class HadReadMessage extends BaseMessage {

	private static final long serialVersionUID = 1L;

	public HadReadMessage(String id, String type, String toId) {
		super();
		this.type = "read";
		this.data = new HadReadMessageData(id, type, toId);
	}

	static class HadReadMessageData {
		String id;
		String type;
		String toId;

		HadReadMessageData(String id, String type, String toId) {
			this.id = id;
			this.type = type;
			this.toId = toId;
		}

		public String getId() {
			return id;
		}

		public String getType() {
			return type;
		}

		public String getToId() {
			return toId;
		}
	}
}
