/*
 * Serializable wrapper whose single field, role, holds the untyped role payload RoleAction parses
 * out of replies.
 */
package com.ixlaren.business.message.receive.addressList.role;

import java.io.Serializable;

public class ReceiveRoleReult implements Serializable{
	private static final long serialVersionUID = 1L;
	Object role;

	public Object getRole() {
		return role;
	}

	public void setRole(Object role) {
		this.role = role;
	}
	
}
