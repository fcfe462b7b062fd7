/*
 * Handles a server notice that removes admins from a group chat. It reads userIds and groupId from
 * the payload, strips the matching "id@name" entry from the group's stored managers string and
 * writes the result back. It then broadcasts "removeGroupAdmin" with the received message and
 * acknowledges it, even when the payload or group is missing.
 */
package com.ixlaren.business.message.receive.groupchat.updategroup;

import android.content.ContentValues;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixlaren.business.db.tables.ChatGroup;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.db.util.ChatGroupUtil;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.groupchat.updategroup.addgroupadmin.ReceiveAddGroupAdminData;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.SocketMessageUtil;

/**
 * 群聊中移除管理员
 */
public class RemoveGroupAdminAction {
	
	public static void RemoveGroupAdmin(Context context, String m_type, String m_code, JSON m_data, BaseReceiveMode mReceiveMode) {
		
		updateGroupAdmin(mReceiveMode,context);
		// The acknowledgment is sent only after the local update and broadcast have finished, so
		// the UI is told before the server.
		SocketMessageUtil.sendResponMessage(mReceiveMode.getAction(), mReceiveMode.getType(), mReceiveMode.getId());
		
	}

	private static void updateGroupAdmin(BaseReceiveMode mReceiveMode,
			Context context) {
		JSONObject jsonobj = (JSONObject) mReceiveMode.getData();
		ReceiveAddGroupAdminData mReceiveAddGroupAdminData = null;
		if (jsonobj != null){
			mReceiveAddGroupAdminData = JSON.toJavaObject(jsonobj, ReceiveAddGroupAdminData.class);
		}
		if (mReceiveAddGroupAdminData != null){
			//更新群数据
			String userIds = jsonobj.getString("userIds");
			String groupId = jsonobj.getString("groupId");
			ChatGroup mChatGroup = ChatGroupUtil.getOneChatGroup(groupId);
			if (mChatGroup !=null){
				String managers = mChatGroup.getManagers();
				// Unlike adding admins, the whole userIds string is passed on as one id, so only a
				// single entry is ever removed here.
				String newManagers = getNewManagers(userIds, managers);
				if (newManagers != null){
					ContentValues cv = new ContentValues();
					cv.put("managers", newManagers);
					ChatGroupUtil.updateOneGroupment(groupId, cv);
				}
			}
		}
		BusinessBroadcastUtils.sendBroadcast(context, "removeGroupAdmin", mReceiveMode);
	}
	
	
	 private static String getNewManagers(String userId,String managers){
		 String newManagers = null;
		 
		 Colleague mColleague = ColleagueUtil.getColleague(userId);
		 String name = mColleague.getName();
		 
		 newManagers = deleteContent(managers, userId, name);
		 return newManagers;
	 }
	 
	  // 从以分号分隔的 "id@name" 列表中删除一项及其相邻的分隔符
	  private static String deleteContent(String dbString,String id,String name){
		 // Example: in "a@A;b@B;c@C", removing "b@B" ends at 7 < 11, so "b@B;" is removed, giving
		 // "a@A;c@C". Removing "c@C" ends at 11 == 11, so ";c@C" is removed, giving "a@A;b@B". A
		 // lone "a@A" matches neither branch and leaves "". Because String.replace is used, every
		 // occurrence of the chosen text is removed.
		 String removeData = id + "@" + name;
		 int index = dbString.indexOf(removeData) + removeData.length();
		 int count = dbString.length();
		 if (index < count) {
			removeData = removeData +";";
		 } else if (index == count && count > removeData.length()) {
			removeData = ";" + removeData;
		 } 
		return dbString.replace(removeData, "");
	 }
	
	
}
