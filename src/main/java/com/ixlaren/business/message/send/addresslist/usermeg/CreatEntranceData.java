package com.ixlaren.business.message.send.addresslist.usermeg;

import java.io.Serializable;

/**
 * The JSON body of a department create request.
 */
public class CreatEntranceData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String departmentName;
	private String parentDepartmentId;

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
