/*
 * Fills the inherited type and data fields in its constructor. The holder keeps the message id and
 * a read flag, with isRead as the bean getter for the boolean.
 */
package com.ixlaren.business.message.send.msg;

import com.ixlaren.business.message.base.BaseMessage;

/**
 * A "ackMessage" request with data {id, read}.
 */
public class AckMessage extends BaseMessage {

	private static final long serialVersionUID = 1L;

	public AckMessage(String id, boolean read) {
		super();
		this.type = "ackMessage";
		this.data = new AckMessageData(id, read);
	}

	static class AckMessageData {
		String id;
		boolean read;

		AckMessageData(String id, boolean read) {
			this.id = id;
			this.read = read;
		}

		public String getId() {
			return id;
		}

		public boolean isRead() {
			return read;
		}
	}
}
