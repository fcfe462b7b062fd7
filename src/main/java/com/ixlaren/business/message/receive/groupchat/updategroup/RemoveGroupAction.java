/*
 * Handles group removal, removal from a group and quitting a group, and holds the helpers that
 * turn a stored member string into a list and back. Removal messages are rebroadcast and answered
 * as they are. A quit push is answered first, then a system notice is built from the stored member
 * name, the group row is rewritten without the quitting user, and the notice is saved and
 * broadcast only if that update succeeds. Stored members take the form "userId@name" joined by
 * ';'.
 */
package com.ixlaren.business.message.receive.groupchat.updategroup;

import android.content.ContentValues;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.ixlaren.business.db.tables.ChatGroup;
import com.ixlaren.business.db.util.ChatGroupUtil;
import com.ixlaren.business.db.util.ChatUtil;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.groupchat.creategroup.ReceiveGroupMembersData;
import com.ixlaren.message.LastMessageUtils;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.ConfigUtil;
import com.ixlaren.util.SocketMessageUtil;

import java.util.ArrayList;
import java.util.List;

public class RemoveGroupAction {
	public static void RemoveGroup(Context context,String m_type, String m_code , JSON m_data,BaseReceiveMode mReceiveMode){
		JSONObject jsonobj = (JSONObject) mReceiveMode.getData();
		BusinessBroadcastUtils.sendBroadcast(context,"removeGroup",mReceiveMode);
		SocketMessageUtil.sendResponMessage(mReceiveMode.getAction(),mReceiveMode.getType(),mReceiveMode.getId());
	}
	
	public static void removeFromGroup(Context context,String m_type, String m_code , JSON m_data,BaseReceiveMode mReceiveMode){
		JSONObject jsonobj = (JSONObject) mReceiveMode.getData();
		// The broadcast action is the message type itself rather than a fixed name.
		BusinessBroadcastUtils.sendBroadcast(context,m_type,mReceiveMode);
		SocketMessageUtil.sendResponMessage(mReceiveMode.getAction(),m_type,mReceiveMode.getId());
	}
	public static void quitGroup(Context context,String m_type, String m_code , JSON m_data,BaseReceiveMode mReceiveMode){
		// A non-null code is only rebroadcast as "quitGroup" and answered; a push with no code but
		// with data also updates the stored group.
		if (m_code!=null) {
			BusinessBroadcastUtils.sendBroadcast(context,"quitGroup",mReceiveMode);
			SocketMessageUtil.sendResponMessage(mReceiveMode.getAction(),mReceiveMode.getType(),mReceiveMode.getId());
		}else if (m_data!=null) {
			SocketMessageUtil.sendResponMessage(mReceiveMode.getAction(),mReceiveMode.getType(),mReceiveMode.getId());
			// The notice, including the name lookup by group id and quitUserId, is built before
			// the stored member list is rewritten below.
			ChatMessageEntity entity=getQuitGroupChatMessage((JSONObject) m_data);
			JSONObject jsonobj = (JSONObject) mReceiveMode.getData();
			boolean isUpdateOk = changeGroupMemberDatabase(jsonobj);
			if (isUpdateOk&&entity!=null) {
				BusinessBroadcastUtils.sendBroadcast(context, "last_refresh_recentmsg", null);
				if (ChatUtil.saveChatMessage(context, entity, false)) {
					if (LastMessageUtils.targetId!=null&&LastMessageUtils.targetId.equals(entity.getUserId())) {
						BusinessBroadcastUtils.sendBroadcast(context,"groupChatSystemNotice", entity);
					}
				}
			}
		}
	}
	private static ChatMessageEntity getQuitGroupChatMessage(JSONObject data) {
		ChatMessageEntity entity=new ChatMessageEntity();
		entity.setMesSvrID(data.getString("id"));
		entity.setTime(data.getLongValue("time"));
		entity.setChatObjectType(MessageBaseEntity.CHAT_OBJECT_TYPE.SYSTEM_NOTICE);
		entity.setUserId(data.getString("groupId"));
		String name = ChatGroupUtil.getGroupMemberName(data.getString("groupId"), data.getString("quitUserId"));
		// A blank name makes this return null, and quitGroup then skips the notice even when the
		// group row was updated.
		if (StringUtils.isBlank(name)) {
			entity=null;
		}else {
			String content=name+"退出了群聊";
			entity.setMessageContent(content);
			entity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_READED);
			entity.setFileStatus(ChatMessageEntity.File_Status.TEXT);
			entity.setmSourceType(MessageBaseEntity.MESSAGE_SOURCE_TYPE.RECEIVER);
			entity.setMessageType(MessageBaseEntity.MESSAGE_TYPE.SYSTEM);
		}
		
		return entity;
	}

	private static boolean changeGroupMemberDatabase(JSONObject jsonobj) {
		QuitGroupData mQuitGroupData = null;
		if(jsonobj!=null){
			mQuitGroupData =  JSON.toJavaObject(jsonobj,QuitGroupData.class);
		}
		boolean isUpdateOk=false;
		if((mQuitGroupData!=null)){
			ChatGroup mChatGroup= ChatGroupUtil.getOneChatGroup(mQuitGroupData.getGroupId());
			if(mChatGroup !=null){
				List<ReceiveGroupMembersData> mlist=getMembersList(mChatGroup.getMembers());
				if(mlist!=null){	
					// Only the first entry with the quitting user's id is removed.
					for(int i=0;i<mlist.size();i++){
						if(mQuitGroupData.getQuitUserId().equals(mlist.get(i).getUserId())){
							mlist.remove(i);
							break;
						}
					}
				}
				// getMembersList never returns null, so members and count are always written here,
				// together with the pushed memberMd5.
				String members=setMembers(mlist);
				ContentValues cv = new ContentValues();
				if(members!=null){
					cv.put("members", members);
				}
				if(mlist !=null){
					cv.put("count", mlist.size());
				}
				cv.put("memberMd5",mQuitGroupData.getMemberMd5());
				isUpdateOk=ChatGroupUtil.updateOneGroupment(mQuitGroupData.getGroupId(), cv);
			}
		}
		return isUpdateOk;
	}
	/**
	 * Parses "u1@Ann;u2@Bob" into two members with ids u1 and u2, names Ann and Bob and a head
	 * image URL from ConfigUtil; an entry without '@' still adds an empty member, and null or ""
	 * gives an empty list, never null.
	 */
	public static List<ReceiveGroupMembersData> getMembersList(String members) {	 
		List<ReceiveGroupMembersData> membersArray = new ArrayList<ReceiveGroupMembersData>() ;
		if(members!=null && !members.equals("")){
			String[] managers=members.split(";");
			for( String manager:managers){
				ReceiveGroupMembersData mGroupMembers = new ReceiveGroupMembersData();
				String[] m = manager.split("@");
				if(m!=null && m.length>1){
					mGroupMembers.setUserId(m[0]);
					mGroupMembers.setName(m[1]);
					String icon = ConfigUtil.getUserIdImgUrl(true, m[0]);
					mGroupMembers.setHeadImg(icon);
				}
				membersArray.add(mGroupMembers);
			}
		}
		return membersArray;
	
	}
	/**
	 * Rebuilds the stored form, so members u1/Ann and u2/Bob give "u1@Ann;u2@Bob"; an empty list
	 * gives "" and null gives null. Each member is also inserted into the colleague table as it is
	 * written.
	 */
	public static String setMembers(List<ReceiveGroupMembersData> mlist) {
		String s;
		if(mlist!=null){
			StringBuffer sb = new StringBuffer();
			for(int i=0;i<mlist.size();i++){
				ReceiveGroupMembersData members = mlist.get(i);
				String name = members.getName();
				String userId = members.getUserId();
				ColleagueUtil.insertSimpleDataToColleague(members);
				String member = userId+"@"+name;	
				sb.append(member);
				if(i!=mlist.size()-1){
					sb.append(";");
				}
			}
			s = sb.toString();
		}else{
			s = null;
		}
		return s;
	}
}
