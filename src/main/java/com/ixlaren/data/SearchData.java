/*
 * Builds expandable-list adapters from fuzzy keyword searches of the local Colleague and ChatGroup
 * tables. Each method fills a header list and a child list together, adding a section only when
 * its results are non-null and non-empty, so header i always belongs to child i. Each child is a
 * whole result list cast to T, so T stands for a list type and the cast is unchecked.
 */
package com.ixlaren.data;

import android.content.Context;

import com.android.miracle.coreutillib.db.DbTableUtil;
import com.android.miracle.coreutillib.db.DbUtil;
import com.ixlaren.business.db.tables.ChatGroup;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.ui.contacts.adapter.AddFriendsSearchAdapter;
import com.ixlaren.ui.contacts.adapter.SearchBackAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchData {

	@SuppressWarnings("unchecked")
	public static <T> SearchBackAdapter<T> getDatas(Context context,
			String mkeyString,boolean showGroup) {
		
		// Both tables are searched with the same keyword even when showGroup is false; the group
		// results are then simply not used.
		List<Colleague> ColleagueList = DbUtil
				.queryFuzzyData(DbTableUtil.getTableName(Colleague.class),
						Colleague.class, mkeyString);
		List<ChatGroup> ChatGroupList = DbUtil
				.queryFuzzyData(DbTableUtil.getTableName(ChatGroup.class),
						ChatGroup.class, mkeyString);
		List<T> childArray = new ArrayList<T>();
		List<String> groupArray = new ArrayList<String>();
		if (null != ColleagueList && ColleagueList.size() > 0) {
			groupArray.add("联系人");
			childArray.add((T) ColleagueList);
		}
		// Groups appear only when showGroup is true; with false, matching groups are dropped and
		// only a contacts section can appear.
		if (null != ChatGroupList && showGroup == true && ChatGroupList.size() > 0) {// 邀请群聊
																				// 中没有群组加入
			groupArray.add("群组");
			childArray.add((T) ChatGroupList);
		}

		SearchBackAdapter<T> searchAdapter = new SearchBackAdapter<T>(context,
				groupArray, childArray);
		return searchAdapter;
	}

	@SuppressWarnings("unchecked")
	public static <T> SearchBackAdapter<T> getResultDatas(Context context,
			List<Colleague> ColleagueList) {

		// Uses a colleague list the caller already has instead of querying, and a null or empty
		// list gives an adapter with no sections.
		List<T> childArray = new ArrayList<T>();
		List<String> groupArray = new ArrayList<String>();
		if (null != ColleagueList && ColleagueList.size() > 0) {
			groupArray.add("联系人");
			childArray.add((T) ColleagueList);
		}
		SearchBackAdapter<T> searchAdapter = new SearchBackAdapter<T>(context,
				groupArray, childArray);
		return searchAdapter;
	}

	@SuppressWarnings("unchecked")
	public static <T> AddFriendsSearchAdapter<T> getAddFriendsAdapter(
			Context context, String mkeyString,boolean showGroup) {
		List<Colleague> ColleagueList = DbUtil
				.queryFuzzyData(DbTableUtil.getTableName(Colleague.class),
						Colleague.class, mkeyString);
		List<ChatGroup> ChatGroupList = DbUtil
				.queryFuzzyData(DbTableUtil.getTableName(ChatGroup.class),
						ChatGroup.class, mkeyString);
		List<T> childArray = new ArrayList<T>();
		List<String> groupArray = new ArrayList<String>();
		if (null != ColleagueList && ColleagueList.size() > 0) {
			groupArray.add("联系人");
			childArray.add((T) ColleagueList);
		}
		if (null != ChatGroupList && showGroup == true && ChatGroupList.size() > 0) {// 邀请群聊
																				// 中没有群组加入
			groupArray.add("群组");
			childArray.add((T) ChatGroupList);
		}

		// Same sections and order as getDatas, but wrapped in an AddFriendsSearchAdapter.
		AddFriendsSearchAdapter<T> searchAdapter = new AddFriendsSearchAdapter<T>(
				context, groupArray, childArray);
		return searchAdapter;
	}
}
