package com.ixlaren.business.message.send.account;

import com.ixlaren.business.message.base.BaseMessage;

/**
 * A "status" request with data {status}.
 */
public class StatusMessage extends BaseMessage {

	private static final long serialVersionUID = 1L;

	public StatusMessage(String status) {
		super();
		this.type = "status";
		this.data = new StatusMessageData(status);
	}

	static class StatusMessageData {
		String status;

		StatusMessageData(String status) {
			this.status = status;
		}

		public String getStatus() {
			return status;
		}
	}
}
