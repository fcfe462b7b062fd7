/*
 * A plain serializable row of a group chat. It holds the ids, name, intro, hash strings, times,
 * system flag, member count and full and short PY texts, all set and read through accessors.
 */
package com.ixlaren.business.db.tables;

import java.io.Serializable;

/**
 * A group chat: members and managers are kept as JSON text.
 */
public class ChatGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	private String groupId;
	private String ownerId;
	private String name;
	private String intro;
	private String md5;
	/**
	 * members and managers hold JSON text, and parsing them is left to callers.
	 */
	private String members;
	private String managers;
	/**
	 * md5 and memberMd5 are separate hash strings kept as given; nothing here computes them.
	 */
	private String memberMd5;
	/**
	 * The create and join times are strings that are not parsed or validated here.
	 */
	private String createTime;
	private String joinTime;
	/**
	 * The system value is an int that is not interpreted here.
	 */
	private int system;
	/**
	 * count is stored apart from members, so it is not derived from the JSON and can differ from
	 * the number of entries there.
	 */
	private int count;
	private String fullPY;
	private String shortPY;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getMembers() {
		return members;
	}

	public void setMembers(String members) {
		this.members = members;
	}

	public String getManagers() {
		return managers;
	}

	public void setManagers(String managers) {
		this.managers = managers;
	}

	public String getMemberMd5() {
		return memberMd5;
	}

	public void setMemberMd5(String memberMd5) {
		this.memberMd5 = memberMd5;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getJoinTime() {
		return joinTime;
	}

	public void setJoinTime(String joinTime) {
		this.joinTime = joinTime;
	}

	public int getSystem() {
		return system;
	}

	public void setSystem(int system) {
		this.system = system;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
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
}
