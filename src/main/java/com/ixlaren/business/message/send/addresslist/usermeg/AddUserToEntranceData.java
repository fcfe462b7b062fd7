package com.ixlaren.business.message.send.addresslist.usermeg;

import java.io.Serializable;
import java.util.List;

/**
 * The JSON body of an add-user request.
 */
public class AddUserToEntranceData implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<String> departmentIds;
	private String userName;
	private int sex;
	private String mobile;
	private String email;
	private String phone;

	public List<String> getDepartmentIds() {
		return departmentIds;
	}

	public void setDepartmentIds(List<String> departmentIds) {
		this.departmentIds = departmentIds;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
