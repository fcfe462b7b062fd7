/*
 * One list row that is either a department or a person, carrying selection and display flags and
 * optional nested lists of further rows. The two-argument constructor builds a department row. The
 * no-argument constructor leaves department false, for person rows that are filled in through
 * setters. The lists are stored by reference, so rows can form a tree.
 */
package com.ixlaren.business.message.receive.addressList.listuser;

import java.io.Serializable;
import java.util.List;

/**
 * A row of the address book lists: a department or a person.
 */
public class AddressPersonBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Leaves every flag false, mod at 0 and userId empty; a person row must then be filled in
	 * through its setters.
	 */
	public AddressPersonBean() {
	}

	/**
	 * This is the only constructor that sets department to true; userId stays "", so rows built
	 * here never carry a null userId.
	 */
	public AddressPersonBean(String departmentId, String name) {
		this.departmentId = departmentId;
		this.name = name;
		this.department = true;
	}

	/**
	 * Starts as "" rather than null, so getUserId returns an empty string until it is set;
	 * setUserId(null) can still make it null.
	 */
	private String userId = "";
	private String corpId;
	private String departmentId;
	private String parentId;
	private String name;
	private String email;
	private String md5;
	private int mod;
	private boolean department;
	private boolean manager;
	private boolean select;
	private boolean canSelect;
	private boolean isShowCheckBox;
	private boolean showSapceView;
	/**
	 * Both lists are null until set and are kept by reference: items added to a list after
	 * setDatas show up through getDatas.
	 */
	private List<AddressPersonBean> datas;
	private List<AddressPersonBean> mFactoryList;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCorpId() {
		return corpId;
	}

	public void setCorpId(String corpId) {
		this.corpId = corpId;
	}

	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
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

	public boolean isManager() {
		return manager;
	}

	public void setManager(boolean manager) {
		this.manager = manager;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public boolean isCanSelect() {
		return canSelect;
	}

	public void setCanSelect(boolean canSelect) {
		this.canSelect = canSelect;
	}

	public boolean isIsShowCheckBox() {
		return isShowCheckBox;
	}

	public void setIsShowCheckBox(boolean isShowCheckBox) {
		this.isShowCheckBox = isShowCheckBox;
	}

	public void setShowSapceView(boolean showSapceView) {
		this.showSapceView = showSapceView;
	}

	public List<AddressPersonBean> getDatas() {
		return datas;
	}

	public void setDatas(List<AddressPersonBean> datas) {
		this.datas = datas;
	}

	public List<AddressPersonBean> getMFactoryList() {
		return mFactoryList;
	}

	public void setMFactoryList(List<AddressPersonBean> mFactoryList) {
		this.mFactoryList = mFactoryList;
	}
}
