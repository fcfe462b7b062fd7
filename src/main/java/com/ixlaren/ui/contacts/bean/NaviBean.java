/*
 * Value object with plain accessors. The two-argument constructor leaves position at its default
 * of 0.
 */
package com.ixlaren.ui.contacts.bean;

import java.io.Serializable;

/**
 * 通讯录导航路径中的一级：部门id、名称和在路径中的位置
 */
public class NaviBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private int position;

	public NaviBean(String id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * Fills id and name through the other constructor, then sets position.
	 */
	public NaviBean(String id, int position, String name) {
		this(id, name);
		this.position = position;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
