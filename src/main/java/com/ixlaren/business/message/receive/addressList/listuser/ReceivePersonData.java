/*
 * Plain holder for one user's profile text, two ints, an untyped position and four boolean flags.
 * Every setter stores its argument unchanged, and nothing here is derived or checked.
 */
package com.ixlaren.business.message.receive.addressList.listuser;

import java.io.Serializable;

/**
 * A user in an organisation or friend list, with what I may do with them.
 */
public class ReceivePersonData<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String name;
	private String mobile;
	private String email;
	private String telephone;
	private String signature;
	/**
	 * Stored as text only; nothing in this class loads the image.
	 */
	private String headImg;
	/**
	 * An int code that reads 0 when unset; this class gives its values no meaning.
	 */
	private int sex;
	private String md5;
	/**
	 * Typed Object, so it can hold whatever structure was assigned; callers must test its runtime
	 * type before casting, and it is null until set.
	 */
	private Object position;
	private String departmentId;
	/**
	 * Reads 0 when unset, so an absent value and an explicit 0 look the same.
	 */
	private int sn;
	/**
	 * talk, group, open and right all default to false, so a user whose flags were never set reads
	 * false for each of them.
	 */
	private boolean talk;
	private boolean group;
	private boolean open;
	private boolean right;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public Object getPosition() {
		return position;
	}

	public void setPosition(Object position) {
		this.position = position;
	}

	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public int getSn() {
		return sn;
	}

	public void setSn(int sn) {
		this.sn = sn;
	}

	public boolean isTalk() {
		return talk;
	}

	public void setTalk(boolean talk) {
		this.talk = talk;
	}

	public boolean isGroup() {
		return group;
	}

	public void setGroup(boolean group) {
		this.group = group;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public boolean isRight() {
		return right;
	}

	public void setRight(boolean right) {
		this.right = right;
	}
}
