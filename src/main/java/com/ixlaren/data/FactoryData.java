/*
 * Holds process-wide lists of contacts, entrances, recent contacts, chat groups and friends as
 * static synchronized lists that any caller may read or fill. restoreEntranceData reloads the
 * entrance list from the Corporation table, with each row mapped to an Entrance.
 */
package com.ixlaren.data;

import com.android.miracle.coreutillib.db.DbTableUtil;
import com.android.miracle.coreutillib.db.DbUtil;
import com.ixlaren.business.db.tables.ChatGroup;
import com.ixlaren.business.db.tables.Corporation;
import com.ixlaren.business.message.receive.account.login.Entrance;
import com.ixlaren.business.message.receive.addressList.listuser.AddressPersonBean;
import com.ixlaren.ui.contacts.bean.LastContactsPersonBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FactoryData {
	// 新联系人列表数据
	public static List<AddressPersonBean> addresspersonList = Collections
			.synchronizedList(new ArrayList<AddressPersonBean>());
	public static List<Entrance> entranceList = Collections.synchronizedList(new ArrayList<Entrance>());
	public static List<LastContactsPersonBean> lastContactsPersonBeanList = Collections
			.synchronizedList(new ArrayList<LastContactsPersonBean>());
	public static List<ChatGroup> chatGroupList = Collections.synchronizedList(new ArrayList<ChatGroup>());
	public static List<LastContactsPersonBean> myFriendsList = Collections
			.synchronizedList(new ArrayList<LastContactsPersonBean>());
	public static void restoreEntranceData(){
		// The field is reassigned to the query result, so it is no longer the synchronizedList
		// wrapper, and any reference taken earlier still points at the old list.
		entranceList = DbUtil.queryAllData(DbTableUtil.getTableName(Corporation.class),
				Entrance.class);
	}
}
