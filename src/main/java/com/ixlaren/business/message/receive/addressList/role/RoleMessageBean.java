/*
 * Holds a role's id, code and name with a selection flag; the setters store values unchanged.
 */
package com.ixlaren.business.message.receive.addressList.role;

import java.io.Serializable;

/**
 * A role (position) of the company.
 */
public class RoleMessageBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String code;
	private String name;
	/**
	 * The accessors are isIsSelected and setIsSelected, so java.beans.Introspector derives the
	 * property name isSelected from them; the flag is false until set.
	 */
	private boolean isSelected;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isIsSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
