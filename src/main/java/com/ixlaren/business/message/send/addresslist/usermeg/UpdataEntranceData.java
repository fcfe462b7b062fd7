/*
 * Carries a department's id, name and parent id as plain mutable fields, each with a getter and
 * setter. Nothing is checked, so null or empty ids pass through exactly as set.
 */
package com.ixlaren.business.message.send.addresslist.usermeg;

import java.io.Serializable;

/**
 * The JSON body of a department update request.
 */
public class UpdataEntranceData implements Serializable {

	/**
	 * Declared explicitly so Java serialization does not derive the id from the class's shape.
	 */
	private static final long serialVersionUID = 1L;

	private String departmentId;
	private String departmentName;
	private String parentDepartmentId;

	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public String getParentDepartmentId() {
		return parentDepartmentId;
	}

	public void setParentDepartmentId(String parentDepartmentId) {
		this.parentDepartmentId = parentDepartmentId;
	}
}
