package com.ixlaren.chat.entity;

import com.android.miracle.app.util.string.StringUtils;
import com.ixlaren.business.message.base.BaseMessage;

/**
 * A chat message sent to the server: {id, type:"message", action:"request", data:MessageShell}.
 * The id is the message's own id when it has one (a resend), else a new one.
 */
public class RequestEntity extends BaseMessage {

	private static final long serialVersionUID = 1L;

	public RequestEntity(String id, MessageShell shell) {
		super();
		this.type = "message";
		if (!StringUtils.isEmpty(id)) {
			this.id = id;
		}
		this.data = shell;
	}
}
