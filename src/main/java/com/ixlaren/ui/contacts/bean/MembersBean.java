/*
 * Serializable member record whose identity is its userId. equals and hashCode both use only that
 * field, so lists and sets treat two beans with the same id as the same member, whatever their
 * name, icon or flags.
 */
package com.ixlaren.ui.contacts.bean;

import java.io.Serializable;

/**
 * 群成员：用户id、姓名、头像地址，以及在成员表格/选择列表中的状态（删除标记、选中、固定不可选）。
 * 两个成员的用户id相同即为同一人。
 */
public class MembersBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String name;
	private String icon;
	private boolean isdelete;
	private boolean selected;
	private boolean fixed;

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

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public boolean isIsdelete() {
		return isdelete;
	}

	public void setIsdelete(boolean isdelete) {
		this.isdelete = isdelete;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isFixed() {
		return fixed;
	}

	public void setFixed(boolean fixed) {
		this.fixed = fixed;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof MembersBean)) {
			return false;
		}
		String other = ((MembersBean) o).userId;
		return userId == null ? other == null : userId.equals(other);
	}

	@Override
	public int hashCode() {
		// A null id hashes to 0, which matches equals treating two null ids as equal, so
		// hash-based sets and maps stay consistent.
		return userId == null ? 0 : userId.hashCode();
	}
}
