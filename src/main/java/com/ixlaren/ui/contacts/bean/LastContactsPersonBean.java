/*
 * Serializable holder for one contact row. type and headImg can be set but have no getters here,
 * so only userId, name, relation and select can be read back.
 */
package com.ixlaren.ui.contacts.bean;

import java.io.Serializable;

/**
 * 最近联系人/好友列表中的一人：用户id、姓名、类型、头像、关系（1 好友）和选中状态
 */
public class LastContactsPersonBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String name;
	private String type;
	private String headImg;
	private int relation;
	/**
	 * Selection state for lists that let the user pick contacts; it defaults to false.
	 */
	private boolean select;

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

	public void setType(String type) {
		this.type = type;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public int getRelation() {
		return relation;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
