/*
 * Holds one node of the organisation tree: ids, name, md5, the ints sn and mod, two booleans and
 * the untyped children. It does no parsing or tree walking itself; each setter stores its value
 * unchanged.
 */
package com.ixlaren.business.message.receive.addressList.listuser;

import java.io.Serializable;

/**
 * A node of the organisation tree from "listUser": a department with its children (departments and users).
 */
public class ReceiveAddresslistData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String departmentId;
	private String corpId;
	private String parentId;
	private String name;
	private String md5;
	/**
	 * sn and mod default to 0 when missing, so an absent value cannot be told apart from an
	 * explicit 0.
	 */
	private int sn;
	private int mod;
	private boolean department;
	/**
	 * Declared Object, so whatever was assigned is kept as is. Readers must check its runtime type
	 * before casting, and null means no children were set.
	 */
	private Object children;
	/**
	 * Stays false unless setUpdate(true) is called.
	 */
	private boolean update;

	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public String getCorpId() {
		return corpId;
	}

	public void setCorpId(String corpId) {
		this.corpId = corpId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public int getSn() {
		return sn;
	}

	public void setSn(int sn) {
		this.sn = sn;
	}

	public int getMod() {
		return mod;
	}

	public void setMod(int mod) {
		this.mod = mod;
	}

	public boolean isDepartment() {
		return department;
	}

	public void setDepartment(boolean department) {
		this.department = department;
	}

	public Object getChildren() {
		return children;
	}

	public void setChildren(Object children) {
		this.children = children;
	}

	public boolean isUpdate() {
		return update;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}
}
