package com.ixlaren.business.message.receive;

import java.io.Serializable;

/**
 * A message from the server: {id, type, action, code, msg, data}. data is whatever JSON the
 * server sent (a JSONObject or JSONArray after parsing).
 */
public class BaseReceiveMode implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String type;
	private String action;
	private String code;
	private String msg;
	private Object data;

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

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
