package com.ixlaren.business.message.send.agreement;

import com.ixlaren.business.message.base.BaseMessage;

/**
 * Asks for the newest app version: {type:"newest", data:{os:"android"}}. The reply (type
 * "newest", data {newest, ...}) goes to UpdataAction.
 */
public class UpdataApp extends BaseMessage {

	private static final long serialVersionUID = 1L;

	public UpdataApp() {
		super();
		this.type = "newest";
		this.data = new UpdataAppData();
	}

	static class UpdataAppData {
		public String getOs() {
			return "android";
		}
	}
}
