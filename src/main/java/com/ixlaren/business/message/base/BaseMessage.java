package com.ixlaren.business.message.base;

import com.android.miracle.app.util.string.StringUtils;

import java.io.Serializable;

/**
 * A request sent to the IM server: {id, type, action, data}. Each message gets a new id, which the
 * server's reply carries back; action is "request" unless a subclass sets it.
 */
public class BaseMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	protected String id;
	protected String type;
	protected String action = "request";
	protected Object data;

	public BaseMessage() {
		this.id = StringUtils.getUUID();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
