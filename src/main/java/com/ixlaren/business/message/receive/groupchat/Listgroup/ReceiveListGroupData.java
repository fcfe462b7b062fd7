/*
 * Pairs an md5 string with list, which is typed Object, so the entries arrive untyped and readers
 * must check and cast them; both fields are null until set.
 */
package com.ixlaren.business.message.receive.groupchat.Listgroup;

import java.io.Serializable;

/**
 * The data of a "listGroup" reply.
 */
public class ReceiveListGroupData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String md5;
	private Object list;

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public Object getList() {
		return list;
	}

	public void setList(Object list) {
		this.list = list;
	}
}
