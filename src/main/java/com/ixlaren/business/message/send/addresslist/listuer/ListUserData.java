package com.ixlaren.business.message.send.addresslist.listuer;

/**
 * Data of a "listUser" request: one department (or a whole company when departmentId is empty).
 */
public class ListUserData {
	String md5;
	String corpId;
	String departmentId;
	boolean zipResult;
	int level;

	public ListUserData(String md5, String corpId, String departmentId, boolean zipResult, int level) {
		this.md5 = md5;
		this.corpId = corpId;
		this.departmentId = departmentId;
		this.zipResult = zipResult;
		this.level = level;
	}

	public String getMd5() {
		return md5;
	}

	public String getCorpId() {
		return corpId;
	}

	public String getDepartmentId() {
		return departmentId;
	}

	public boolean isZipResult() {
		return zipResult;
	}

	public int getLevel() {
		return level;
	}
}
