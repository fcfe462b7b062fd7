/*
 * Holds one group entry: ids, name and intro, two times as strings, two ints and three boolean
 * flags, all stored unchanged by their setters. Nothing here derives one field from another or
 * checks a value.
 */
package com.ixlaren.business.message.receive.groupchat.Listgroup;

import java.io.Serializable;

/**
 * One group of a "listGroup" reply.
 */
public class ReceiveListGroupItemData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String groupId;
	private String ownerId;
	private String name;
	private String intro;
	private String md5;
	/**
	 * Typed Object, so its structure is whatever was assigned; callers must check its runtime type
	 * before casting.
	 */
	private Object heads;
	/**
	 * createTime and joinTime are kept as the received text, so ordering or formatting them is
	 * left to the reader.
	 */
	private String createTime;
	private String joinTime;
	/**
	 * count and disturb default to 0 when absent, so an unset value cannot be told from an
	 * explicit 0.
	 */
	private int count;
	private int disturb;
	/**
	 * top, showName and system stay false until set to true.
	 */
	private boolean top;
	private boolean showName;
	private boolean system;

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

	public Object getHeads() {
		return heads;
	}

	public void setHeads(Object heads) {
		this.heads = heads;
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

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getDisturb() {
		return disturb;
	}

	public void setDisturb(int disturb) {
		this.disturb = disturb;
	}

	public boolean isTop() {
		return top;
	}

	public void setTop(boolean top) {
		this.top = top;
	}

	public boolean isShowName() {
		return showName;
	}

	public void setShowName(boolean showName) {
		this.showName = showName;
	}

	public boolean isSystem() {
		return system;
	}

	public void setSystem(boolean system) {
		this.system = system;
	}
}
