/*
 * Wraps a group-file listing reply's list field, left untyped for the parser to cast.
 */
package com.ixlaren.business.message.receive.groupchat.listgroupfile;

import java.io.Serializable;

public class ListGroupFileData implements Serializable{

	private Object list;

	public Object getList() {
		return list;
	}

	public void setList(Object list) {
		this.list = list;
	}
}
