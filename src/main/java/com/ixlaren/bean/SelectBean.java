/*
 * Serializable holder for two selections, chosen members and chosen address-book groups. Both
 * lists start as empty ArrayLists, so the getters return a non-null list until a setter stores
 * null.
 */
package com.ixlaren.bean;

import com.android.miracle.app.bean.MemberBean;
import com.ixlaren.business.message.receive.addressList.listuser.AddressPersonBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectBean implements Serializable {
	//被选择的人
	private List<MemberBean> selectedUsers = new ArrayList<MemberBean>(); //去人员聊天时选择中的人（包含群和朋友）
	//已选择的讨论组
	private List<AddressPersonBean> selectGroups = new ArrayList<AddressPersonBean>();

	public SelectBean() {
		super();
	}

	public List<MemberBean> getSelectedUsers() {
		return selectedUsers;
	}

	/**
	 * Replaces the list reference outright, so a caller still holding the old list no longer
	 * affects this bean.
	 */
	public void setSelectedUsers(List<MemberBean> selectedUsers) {
		this.selectedUsers = selectedUsers;
	}

	public List<AddressPersonBean> getSelectGroups() {
		return selectGroups;
	}

	public void setSelectGroups(List<AddressPersonBean> selectGroups) {
		this.selectGroups = selectGroups;
	}

}
