package com.ixlaren.business.message.receive.addressList.listdepartment;

import java.io.Serializable;

/**
 * The data of a department create/update reply: the department as JSON text.
 */
public class ModDepartmentResultData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String department;

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}
}
