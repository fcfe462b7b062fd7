/*
 * Reads, writes and parses group records in the table mapped to ChatGroup. Member and manager
 * lists are stored as strings of "id@name" entries separated by ";", and several methods split
 * those strings into maps, id lists or ReceiveGroupMembersData items. Adding members or managers
 * loads the stored group, appends to the string and writes it back through updateOneChatGroup,
 * which builds ContentValues for updateOneGroupment. getAllHeadGroup walks every group to find
 * where a user sits among its first four ordered entries.
 */
package com.ixlaren.business.db.util;

import android.content.ContentValues;
import android.content.Context;

import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.coreutillib.db.DbTableUtil;
import com.android.miracle.coreutillib.db.DbUtil;
import com.ixlaren.business.db.tables.ChatGroup;
import com.ixlaren.business.db.tables.TablePrimaryKeyEnum;
import com.ixlaren.business.message.receive.groupchat.creategroup.ReceiveGroupMembersData;
import com.ixlaren.util.ConfigUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

/**
 * 类描述：群组助手工具类
 */
public class ChatGroupUtil {

	private static String tableName = DbTableUtil.getTableName(ChatGroup.class);
	private static String where = TablePrimaryKeyEnum.TABLE_GROUP.getValue();

	/**
	 * @Description:插入一条群组信息
	 * @return boolean
	 */
	public static boolean insertChatGroup(String groupId, String ownerId, String name, String md5, String intro,
			String members, String managers, String memberMd5, String createTime, String joinTime, int system,
			int count, String fullPY, String shortPY) {

		ChatGroup mChatGroup = new ChatGroup();

		mChatGroup.setGroupId(groupId);
		mChatGroup.setOwnerId(ownerId);
		mChatGroup.setName(name);
		mChatGroup.setIntro(intro);
		mChatGroup.setMembers(members);
		mChatGroup.setManagers(managers);
		mChatGroup.setMd5(md5);
		mChatGroup.setMemberMd5(memberMd5);
		mChatGroup.setFullPY(fullPY);
		mChatGroup.setShortPY(shortPY);
		mChatGroup.setCreateTime(createTime);
		mChatGroup.setJoinTime(joinTime);
		mChatGroup.setSystem(system);
		mChatGroup.setCount(count);

		return DbUtil.insertData(tableName, mChatGroup);

	}

	/**
	 * @Description:根据群组ID获取一条群组信息
	 * @return ChatGroup 返回类型
	 */
	public static ChatGroup getOneChatGroup(String groupId) {
		// A blank id returns null without a query, so callers such as getGroupMembers also end up
		// with null.
		if (StringUtils.isBlank(groupId)) {
            return null;
        }
        return DbUtil.queryOneDataById(tableName, ChatGroup.class, where, groupId);

	}


	/**
	 * 获取群成员信息（成员表和管理员表的人），key:id 值：名字
	 */
	public static Map<String, String> getGroupMembers(String groupId){
		// Passes order false, so the map is a HashMap with no defined iteration order;
		// getAllGroupMembers gives the ordered form.
		return  getGroupMembers(getOneChatGroup(groupId), false);
	}
	
	/**
	 * 获取群成员信息（成员表和管理员表的人），key:id 值：名字
	 */
	private static Map<String, String> getGroupMembers(ChatGroup chatGroup, boolean order){
		Map<String, String> mGroupMembersMap = null;

		if (chatGroup == null) {
			return mGroupMembersMap;
		}
		
		// A LinkedHashMap keeps insertion order: managers first, then ordinary members, each in
		// the order they appear in the stored strings. getAllHeadGroup depends on this order.
		if (order) {
			mGroupMembersMap =  new LinkedHashMap<String, String>();
		}else{
			mGroupMembersMap = new HashMap<String, String>();
		}
		//拆分成员和管理员 
		String[] member;
		String tempManagers = chatGroup.getManagers();//管理员
		if (!StringUtils.isBlank(tempManagers)) {
			// For example "u1@Ann;u2@Bob" yields u1 to Ann and u2 to Bob; an entry with no name
			// part splits into one element and is skipped.
			String[] managers =  tempManagers.split(";");
			for(String s : managers){
				member = s.split("@");
				if (member!=null&&member.length>1) {
					// A user listed as both manager and member keeps a single key; the member loop
					// runs later, so its name replaces the manager's name, while a LinkedHashMap
					// keeps the key at its first position.
					mGroupMembersMap.put(member[0], member[1]);
				}
			}
		}

		String tempMembers = chatGroup.getMembers();//普通用户
		if (!StringUtils.isBlank(tempMembers)) {
			String[] normalmember =  tempMembers.split(";");

			for(String s : normalmember){
				if(s.indexOf("@")!=-1){
					member = s.split("@");
					if (member!=null&&member.length>1) {
						mGroupMembersMap.put(member[0], member[1]);
					}
				}
			}
		}


		return mGroupMembersMap;
	}

	/**
	 * 获取群成组的ID
	 */
	public static List<String> getGroupMemberId(ChatGroup chatGroup) {
		// Same parsing as getGroupMembers, but only ids are collected into a list, so an id
		// present in both strings appears twice, managers first.
		List<String> members = new ArrayList<>();
		//拆分成员和管理员
		String[] member;
		String tempManagers = chatGroup.getManagers();//管理员
		if (!StringUtils.isBlank(tempManagers)) {
			String[] managers =  tempManagers.split(";");
			for(String s : managers){
				member = s.split("@");
				if (member!=null&&member.length>1) {
					members.add(member[0]);
				}
			}
		}

		String tempMembers = chatGroup.getMembers();//普通用户
		if (!StringUtils.isBlank(tempMembers)) {
			String[] normalmember =  tempMembers.split(";");

			for(String s : normalmember){
				if(s.indexOf("@")!=-1){
					member = s.split("@");
					if (member!=null&&member.length>1) {
						members.add(member[0]);
					}
				}
			}
		}
		return members;
	}
	
	/**
	 * 获取群成员信息（成员表和管理员表的人），key:id 值：名字
	 */
	public static Map<String, String> getAllGroupMembers(String groupId){
		if (StringUtils.isBlank(groupId)) {
			return null;
		}
		// Ordered variant: managers come before members in the returned LinkedHashMap.
		return getGroupMembers(getOneChatGroup(groupId), true);
	}

	/**
	 * 获取某成员在群组中备注名称
	 */
	public static String getGroupMemberName(String groupId, String userId){
		Map<String, String> memberCollection = getGroupMembers(groupId);

		// Null when the id is blank, the group is missing or the user is not listed.
		return memberCollection == null ? null : memberCollection.get(userId);
	}

	/**
	 * @Description:删除一条群组信息
	 * @return boolean 返回类型
	 */
	public static boolean deleteOneChatGroup(String groupId) {

		return DbUtil.deleteOneDataById(tableName, where, groupId);

	}

	/**
	 * @Description:根据主键信息更新ChatGroup
	 * @return boolean 返回类型
	 */
	public static boolean updateOneGroupment(String groupId, ContentValues cv) {
		
		return DbUtil.updateSomeFields(tableName, where, groupId, cv);
	}
	
	/**
	 * @Description:根据主键信息更新ChatGroup
	 * @return boolean 返回类型
	 */
	public static boolean updateOneChatGroup(String groupId, ChatGroup chatGroup) {
		ContentValues values = new ContentValues();
		// Name, intro, pinyin fields, count and md5 are always put, even when null. Members are
		// put only when non-blank and managers whenever non-null, so an empty members string
		// leaves the stored list unchanged while an empty managers string replaces it.
		values.put("name", chatGroup.getName());
		values.put("intro", chatGroup.getIntro());
		values.put("fullPY", chatGroup.getFullPY());
		values.put("shortPY", chatGroup.getShortPY());
		values.put("count", chatGroup.getCount());
		
		if(chatGroup.getMembers()!=null && chatGroup.getMembers().trim().length()>0){
			values.put("members", chatGroup.getMembers());
		}
		if(chatGroup.getManagers()!=null){
			values.put("managers", chatGroup.getManagers());
		}

		values.put("md5",chatGroup.getMd5());

		
		return updateOneGroupment(groupId, values);
	}

	/**
	 * 增加群成员
	 * @param groupId
	 * @param members
	 * @return
	 * @throws IllegalAccessException 
	 */
	public static boolean updateAddGroupMemberByAdmin(String groupId, String members,String md5) throws IllegalAccessException {
		ChatGroup chatGroup = getOneChatGroup(groupId);

		if(chatGroup == null){
			// Throws instead of returning false, so callers can tell a missing group apart from a
			// failed update.
			throw new IllegalAccessException("查无该群组信息");
		}
		
		String oldMembers = chatGroup.getMembers();
		
		// A null list starts empty; otherwise a missing trailing ";" is added so the new text
		// starts a new entry. Example: "u1@Ann" plus "u2@Bob" becomes "u1@Ann;u2@Bob".
		if(oldMembers == null){
			oldMembers = "";
		}else if(!oldMembers.endsWith(";")){
			oldMembers += ";";
		}
		
		oldMembers += members;
		chatGroup.setMembers(oldMembers);
		chatGroup.setMd5(md5);
		
		return updateOneChatGroup(groupId, chatGroup);
	}


	/**
	 * 增加群管理员
	 * @param groupId
	 * @param members
	 * @return
	 * @throws IllegalAccessException
	 */
	public static boolean updateAddGroupAdmin(String groupId, String members, String md5) throws IllegalAccessException {
		ChatGroup chatGroup = getOneChatGroup(groupId);

		if(chatGroup == null){
			throw new IllegalAccessException("查无该群组信息");
		}

		String oldManagers = chatGroup.getManagers();

		if(oldManagers == null){
			oldManagers = "";
		}else if(!oldManagers.endsWith(";")){
			oldManagers += ";";
		}

		// Same append rule as for members: "m1@Ann" plus "m2@Bob" becomes "m1@Ann;m2@Bob".
		oldManagers += members;
		chatGroup.setManagers(oldManagers);
		chatGroup.setMd5(md5);

		return updateOneChatGroup(groupId, chatGroup);
	}

	/**
	 * 成员列表
	 * @param members
	 * @return
	 */

	public static List<ReceiveGroupMembersData> getMembersList(Context context,String members){

		List<ReceiveGroupMembersData> membersArray = new ArrayList<ReceiveGroupMembersData>();
		// Parses the same id@name format; each entry with a name gets a head image URL built by
		// ConfigUtil from its id, and entries without a name are dropped.
		if(members!=null && !members.equals("")){
			String[] managers =  members.split(";");
			for(String manager : managers){
				ReceiveGroupMembersData membersData = new ReceiveGroupMembersData();
				String[] m = manager.split("@");
				if(m!= null && m.length >1){
					membersData.setUserId(m[0]);
					membersData.setName(m[1]);
					String icon = ConfigUtil.getUserIdImgUrl(true, m[0]);
					membersData.setHeadImg(icon);
					membersArray.add(membersData);
				}
			}
		}
		return membersArray;
	}

	public static boolean chatgroupContainsUser(String userId, String groupId) {
		if (StringUtils.isBlank(groupId) || StringUtils.isBlank(userId)) {
			return false;
		}
		// True only when both ids are non-blank, the group exists and its parsed member map has
		// userId as a key.
		boolean hasRightAddFriends = false;
		Map<String, String> groupMember = getGroupMembers(groupId);
		if (groupMember != null && !groupMember.isEmpty()) {
			hasRightAddFriends = groupMember.containsKey(userId);
		}
		return hasRightAddFriends;
	}

	public static List<ChatGroup> getAllChatGroup() {
		return DbUtil.queryAllData(tableName, ChatGroup.class);
	}

	public static List<ChatGroup> getAllChatGroupSortBySystemTime() {
		// Groups with a higher system value come first, then newer createtime, with ties in rowid
		// order.
		String orderby=" system desc, createtime desc, rowid";
		return DbUtil.queryAllDataOrderByWhere(tableName, ChatGroup.class, orderby);
	}



	/**
	 * 获取用户位于前4个头像中的群组及其位置
	 * @return
	 */
	public static List<GroupLocation> getAllHeadGroup(String userId){
		List<GroupLocation> hadUserGroup = new ArrayList<GroupLocation>();
		// Every group is loaded and its member strings parsed, so the cost grows with the number
		// of groups and members.
		List<ChatGroup> datas = DbUtil.queryAllData(DbTableUtil.getTableName(ChatGroup.class), ChatGroup.class);
		if(datas != null && datas.size()>0){
			for(ChatGroup group: datas){
				Map<String, String> groupMember = getGroupMembers(group, true);
				if (groupMember != null) {
					// Only the first four ordered entries are checked. Example: with six entries
					// and the user third, the result has position 2 and size 4; with three entries
					// and the user last, position 2 and size 3.
					int size = groupMember.size() > 4 ? 4 : groupMember.size();
					Iterator<Map.Entry<String, String>> iterator = groupMember.entrySet().iterator();
					for(int index = 0; iterator.hasNext() && index < size ; index++){
						Map.Entry<String, String> entry = iterator.next();
						if (entry.getKey().equals(userId)) {
							GroupLocation location =  new SimpleGroupLocation(index, group.getGroupId(), size);
							hadUserGroup.add(location);
							break;
						}
					}
				}
			}
		}
		return hadUserGroup;
	}

	
	/**
	 * Result item of getAllHeadGroup: the user's zero-based position among the entries checked,
	 * the group id, and how many entries were checked (at most four).
	 */
	public static interface GroupLocation{
		public int getPosition();
		public String getGroupId();
		int getSize();
	}
	
	/**
	 * Holder built by getAllHeadGroup; its values are set in the constructor and only read through
	 * the getters.
	 */
	private static class SimpleGroupLocation implements GroupLocation{

		int position;
		String groupId;
		int size;
		public SimpleGroupLocation(int position, String groupId, int size) {
			this.position = position;
			this.groupId = groupId;
			this.size = size;
		}

		@Override
		public int getPosition() {
			return position;
		}

		@Override
		public String getGroupId() {
			return groupId;
		}

		@Override
		public int getSize() {
			return size;
		}
	}

}
