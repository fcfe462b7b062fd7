/*
 * Searches two in-memory lists of group members, managers and ordinary members, instead of the
 * network. serachLocal keeps entries whose name contains the keyword, copies each into a
 * Colleague, and shows them in the popup under one group per non-empty list. initData(List, List)
 * must supply both lists before a search, and the popup must already exist.
 */
package com.ixlaren.ui.contacts.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.message.receive.groupchat.creategroup.ReceiveGroupMembersData;
import com.ixlaren.ui.contacts.adapter.SearchBackAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 对传入List数据进行搜索
 */
@SuppressWarnings("hiding")
public class SearchLocalListDataView<T> extends SearchBarView {
	private List<ReceiveGroupMembersData> managerLists;
	private List<ReceiveGroupMembersData> memberLists;
	
	private boolean showCheckBox;// 是否显示复选框

	public SearchLocalListDataView(Context context) {
		super(context);
	}

	public SearchLocalListDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initData() {
		// Marks searches as local-only, so the search event goes to serachLocal.
		isSearchLocalOnly = true;
	}

	public void initData(List<ReceiveGroupMembersData> managerLists, List<ReceiveGroupMembersData> memberLists) {
		this.managerLists = managerLists;
		this.memberLists = memberLists;
	}

	public List<ReceiveGroupMembersData> getMemberLists() {
		return memberLists;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void serachLocal(String mkeyString) {
		List<T> childArray = new ArrayList<>();
		List<String> groupArray = new ArrayList<>();
		List<Colleague> manager = new ArrayList<>();
		List<Colleague> member = new ArrayList<>();
		for (int i = 0; i < managerLists.size(); i++) {// 管理员
			ReceiveGroupMembersData itemData = managerLists.get(i);
			// String.contains is case-sensitive, and an empty keyword matches every name.
			if (itemData.getName().contains(mkeyString)) {
				checkMatchData(manager, itemData);
			}
		}
		for (int i = 0; i < memberLists.size(); i++) {// 群成员
			ReceiveGroupMembersData itemData = memberLists.get(i);
			if (itemData.getName().contains(mkeyString)) {
				checkMatchData(member, itemData);
			}
		}
		// The no-result hint shows only when neither list matched.
		if (manager.size() <= 0 && member.size() <= 0) {
			getSearchPopWindow().setNo_ResultVisible(true);
		} else {
			getSearchPopWindow().setNo_ResultVisible(false);
		}
		if (manager != null && manager.size() > 0) {
			groupArray.add("管理员");
			// Each group's whole list is one entry of childArray, matching groupArray by index; a
			// group with no matches gets no header, so members sit at group 0 when no manager
			// matched.
			childArray.add((T) manager);
		}
		if (member != null && member.size() > 0) {
			groupArray.add("群成员");
			childArray.add((T) member);
		}
		setAdapter(groupArray, childArray);
		if(getSearchAdapter()!=null){
			if(showCheckBox){
				getSearchAdapter().showCheckBox(true);
				// Only the matched members are reset, not the managers.
				initSelectedData(member);
			}
		}
	}

	/**
	 * 匹配数据
	 * 
	 * @param collections
	 * @param data
	 */
	private void checkMatchData(List<Colleague> collections, ReceiveGroupMembersData data) {
		// Only the user id and name are copied; other Colleague fields keep their defaults.
		Colleague colleague = new Colleague();
		colleague.setUserId(data.getUserId());
		colleague.setName(data.getName());
		collections.add(colleague);
	}
	
	
	
	public void setShowCheckBox(boolean ShowCheckBox) {
		showCheckBox = ShowCheckBox;
	}
	
	
	/**
	 * 初始化选择的数据
	 * @param member
	 */
	@SuppressWarnings("unchecked")
	public void initSelectedData(List<Colleague> member){
		for (int i = 0; i < member.size(); i++) {
			T data=(T) member.get(i);
			if(data instanceof Colleague){
				Colleague mColleague=(Colleague) data;
				getSearchAdapter();
				// isSelected is static on SearchBackAdapter, so this clears the selection of these
				// user ids for every adapter instance.
				SearchBackAdapter.isSelected.put(mColleague.getUserId(), false);
			}
		}
	}
}
