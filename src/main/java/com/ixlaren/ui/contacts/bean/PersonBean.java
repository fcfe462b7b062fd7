/*
 * Extends PinySimpleData and copies type into its key-value store under "type". The hint is read
 * from that same store and canSelect is written to it.
 */
package com.ixlaren.ui.contacts.bean;

import com.android.miracle.widget.listview.sidebarListview.PinySimpleData;

/**
 * 拼音列表中的联系人行：文字、用户id、类型（user...）、提示和能否选择
 */
public class PersonBean extends PinySimpleData {

	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
		this.put("type", type);
	}

	public String getHint() {
		return getString("hint");
	}

	public void setCanSelect(boolean canSelect) {
		this.put("canSelect", canSelect);
	}
}
