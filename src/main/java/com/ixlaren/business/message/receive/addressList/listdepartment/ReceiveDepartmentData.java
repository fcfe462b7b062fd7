/*
 * Holds one department's ids, name and links to its parent and company as Strings. Setters store
 * values unchanged, and nothing checks that parentId or corpId refer to existing records.
 */
package com.ixlaren.business.message.receive.addressList.listdepartment;

import java.io.Serializable;

/**
 * A department as the CA server returns it.
 */
public class ReceiveDepartmentData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * Kept separately from id; the two are set independently and nothing here requires them to
	 * match.
	 */
	private String departmentId;
	private String name;
	private String parentId;
	private String corpId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getCorpId() {
		return corpId;
	}

	public void setCorpId(String corpId) {
		this.corpId = corpId;
	}
}
