/*
 * Pairs a position string with a list of Department records, serializable as one object.
 */
package com.ixlaren.business.db.tables;

import java.io.Serializable;
import java.util.List;

/**
 * A user's departments in one company, with the user's position there.
 */
public class CorporationDepartment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String departmentPosition;
	private List<Department> departments;

	public String getDepartmentPosition() {
		return departmentPosition;
	}

	public void setDepartmentPosition(String departmentPosition) {
		this.departmentPosition = departmentPosition;
	}

	public List<Department> getDepartments() {
		return departments;
	}

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to that list show here;
	 * serializing this object needs a serializable list type.
	 */
	public void setDepartments(List<Department> departments) {
		this.departments = departments;
	}
}
