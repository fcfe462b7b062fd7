/*
 * A serializable holder of one user's profile: identity, contact details, two PY strings, head
 * image, sex code, md5, and the company, department and parent ids the user sits under. Each field
 * has a plain getter and setter that store and return the value as given, with no check, trimming
 * or derivation. An unset string reads back as null and an unset sex as 0.
 */
package com.ixlaren.business.db.tables;

import java.io.Serializable;

/**
 * A user known to this client (colleague, friend or group member).
 */
public class Colleague implements Serializable {

	/**
	 * Fixed at 1, so a stream written before a field was added still reads back, and the new field
	 * then gets null or 0.
	 */
	private static final long serialVersionUID = 1L;

	private String userId;
	private String name;
	private String mobile;
	private String email;
	private String telephone;
	private String signature;
	private String fullPY;
	private String shortPY;
	private String headImg;
	private int sex;
	/**
	 * Stored as set; nothing here computes it from the other fields.
	 */
	private String md5;
	private String qq;
	private String weiXin;
	private String idNumber;
	private String room;
	/**
	 * The three ids are plain strings; this class does not check that a Corporation or Department
	 * with them exists.
	 */
	private String corpId;
	private String departmentId;
	private String parentId;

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

	public String getFullPY() {
		return fullPY;
	}

	public void setFullPY(String fullPY) {
		this.fullPY = fullPY;
	}

	public String getShortPY() {
		return shortPY;
	}

	public void setShortPY(String shortPY) {
		this.shortPY = shortPY;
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

	/**
	 * Any int is accepted; no range is enforced here.
	 */
	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getWeiXin() {
		return weiXin;
	}

	public void setWeiXin(String weiXin) {
		this.weiXin = weiXin;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public String getRoom() {
		return room;
	}

	public void setRoom(String room) {
		this.room = room;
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
}
