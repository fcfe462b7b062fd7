/*
 * Applies admin changes to a group's stored membership. Adding appends the pushed members to the
 * group row, broadcasts the change and stores a system notice naming the new members. Removing
 * reads the group id and comma-separated user ids, drops matching entries from the stored
 * ';'-separated list through RemoveGroupAction helpers and rewrites the row. The notice text
 * depends on the static context assigned at the start of addGroupMemberByAdmin.
 */
package com.ixlaren.business.message.receive.groupchat.updategroup;

import android.content.ContentValues;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.date.TimeUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.ixlaren.androidbusinesslibs.R;
import com.ixlaren.business.db.tables.ChatGroup;
import com.ixlaren.business.db.util.ChatGroupUtil;
import com.ixlaren.business.db.util.ChatUtil;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.groupchat.Listgroup.ListGroupAction;
import com.ixlaren.business.message.receive.groupchat.creategroup.ReceiveGroupMembersData;
import com.ixlaren.business.message.receive.groupchat.querygroup.ReceiveQueryGroupData;
import com.ixlaren.message.LastMessageUtils;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.SocketMessageUtil;

import java.util.ArrayList;
import java.util.List;

public class AddMemberAction {
	
	/**
	 * Assigned on each addGroupMemberByAdmin call before the notice entity is built, because
	 * getAddMemberMsgContent reads it for the string resource.
	 */
	static Context mContext;
	
	public static void addGroupMemberByAdmin(Context context,String type, String code , JSON data,BaseReceiveMode mode){
		String id=mode.getId();
		boolean isupdateOk = false;
		mContext=context;
		if(data!=null){
			ChatMessageEntity entity=getAddMemberChatMsgEntity((JSONObject) data);
			ReceiveQueryGroupData mReceiveQueryGroupData = JSON.toJavaObject(data, ReceiveQueryGroupData.class);
			// When ChatUtil.getOneChat finds an existing record for this entity, the push is
			// skipped entirely: no update, no broadcast and no reply.
			if(ChatUtil.getOneChat(entity)==null){
				if(mReceiveQueryGroupData!=null){
					JSONArray jsonarray = (JSONArray)mReceiveQueryGroupData.getMembers();
					String groupId = mReceiveQueryGroupData.getGroupId();
					String memberMd5 = mReceiveQueryGroupData.getMemberMd5();
					String members = null;
					if(jsonarray!=null){
						members =ListGroupAction.setMembers(jsonarray);
					}
					ChatGroup mChatGroup = ChatGroupUtil.getOneChatGroup(groupId);
					if(mChatGroup!=null){
						String databaseMembers = mChatGroup.getMembers();
						if(databaseMembers!=null && members!=null){
							// New entries are appended without removing duplicates, and the count
							// is the number of ';'-separated pieces, so "u1@A;u2@B" plus "u3@C"
							// gives "u1@A;u2@B;u3@C" and a count of 3.
							String newmembers = databaseMembers+";"+members;
							String count[] = newmembers.split(";");
							ContentValues cv = new ContentValues();
							cv.put("memberMd5", memberMd5);
							cv.put("members", newmembers);
							cv.put("count", count.length);
							isupdateOk = ChatGroupUtil.updateOneGroupment(groupId,cv);
						}
					}
				}
				// Broadcasts and the notice follow only a successful row update, while the reply
				// below is sent either way.
				if (isupdateOk){
					BusinessBroadcastUtils.sendBroadcast(context, "last_refresh_recentmsg", null);
					BusinessBroadcastUtils.sendBroadcast(context, "addGroupMember", mReceiveQueryGroupData);
					if (ChatUtil.saveChatMessage(context, entity, false)) {
						// Pushed live only when LastMessageUtils.targetId equals the group id
						// stored as the entity's user id.
						if (LastMessageUtils.targetId != null && LastMessageUtils.targetId.equals(entity.getUserId())) {
							BusinessBroadcastUtils.sendBroadcast(context,"groupChatSystemNotice", entity);
						}
					}
				}
				SocketMessageUtil.sendResponMessage(mode.getAction(),type,id);
			}
			
		}
	}

	/**
	 * Removes the members named in the push itself; the reply and the recent-list refresh follow
	 * only a successful update.
	 */
	public static void removeGroupMemberByAdmin(Context context,String type, String code , JSON data,BaseReceiveMode mode){
		String id=mode.getId();
		boolean isUpdateOk=deleteGroupMember(mode);
		if(isUpdateOk){
			SocketMessageUtil.sendResponMessage(mode.getAction(),type,id);
			BusinessBroadcastUtils.sendBroadcast(context, "last_refresh_recentmsg", null);
		}
	}
	/**
	 * Same removal, but the group id and user ids come from the request that was sent, not from
	 * the HTTP answer.
	 */
	public static void removeGroupMemberByAdminFromHttp(Context context,String type, String code , String msg,BaseReceiveMode mBaseReceiveMode, BaseReceiveMode mBackBaseReceiveMode){
		if(deleteGroupMember(mBackBaseReceiveMode)){
			BusinessBroadcastUtils.sendBroadcast(context,"removeGroupMember", null);
			SocketMessageUtil.sendResponMessage(mBaseReceiveMode.getAction(),type,mBaseReceiveMode.getId());
		}
	}
	/**
	 * Splits on commas without trimming, so "u1,u2" gives [u1, u2] while "u1, u2" keeps a leading
	 * space on the second id.
	 */
	private static List<String> getDeleteList(String userIds) {
		String[] managers = userIds.split(",");
		List<String> list=new ArrayList<String>();
		if(managers!=null){
			for(String manager:managers){
				list.add(manager);
			}
		}
		return list;
	}
	
	/**
	 * The group id becomes the entity's user id and the push id its server id, so the notice is
	 * filed under the group's chat; the name is empty when the group is not stored.
	 */
	private static ChatMessageEntity getAddMemberChatMsgEntity(JSONObject object){
		ChatMessageEntity entity = new ChatMessageEntity();
		String groupId=object.getString("groupId");
		String id=object.getString("id");
		entity.setChatObjectType(MessageBaseEntity.CHAT_OBJECT_TYPE.SYSTEM_NOTICE);
		entity.setMesSvrID(id);
		entity.setUserId(groupId);
		entity.setTime(TimeUtils.getStringTimeSamp());
		entity.setMessageContent(getAddMemberMsgContent(object.getJSONArray("members")));
		entity.setmSourceType(MessageBaseEntity.MESSAGE_SOURCE_TYPE.RECEIVER);
		entity.setMessageType(MessageBaseEntity.MESSAGE_TYPE.SYSTEM);
		ChatGroup group=ChatGroupUtil.getOneChatGroup(groupId);
		if (group!=null) {
			entity.setUserName(group.getName());
		}else{
			entity.setUserName("");
		}
		entity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_READED);
		entity.setFileStatus(ChatMessageEntity.File_Status.TEXT);
		return entity;
	}
	private static String getAddMemberMsgContent(JSONArray list){
		String content="";
		// Joins names so that A, B, C becomes "A 、B、C" before the invitation text is appended; a
		// null or empty array yields "" with no resource lookup.
		for(int i=0;list!=null&&i<list.size();i++){
			String name=list.getJSONObject(i).getString("name");
			if (StringUtils.isEmpty(content)) {
				content+=(name+" ");
			}else {
				content+=("、"+name);
			}
		}
		if (list!=null&&list.size()!=0) {
			content+=mContext.getString(R.string.be_invate_join_groupchat);
		}
		return content;
	}
	private static boolean deleteGroupMember(BaseReceiveMode mBackBaseReceiveMode) {
		String groupId = null;
		String userIds = null;
		boolean isUpdateOk = false;
		if (mBackBaseReceiveMode != null) {
			JSONObject backJsonobj = (JSONObject) mBackBaseReceiveMode.getData();
			if (backJsonobj != null) {
				groupId = backJsonobj.getString("groupId");
				userIds = backJsonobj.getString("userIds");
			}
		}
		// Both values are required; otherwise nothing is written and false is returned.
		if(groupId!=null && userIds!=null){
			ChatGroup mChatGroup=ChatGroupUtil.getOneChatGroup(groupId);
			List<String> stringList= getDeleteList(userIds);
			List<ReceiveGroupMembersData> mlist = null;
			if(mChatGroup!=null){
				mlist = RemoveGroupAction.getMembersList(mChatGroup.getMembers());
			}
			if(mlist!=null){
				// Each stored member is compared with the ids to delete and removed at the first
				// match.
				for (int i = 0; i < mlist.size(); i++) {
					for(int j=0;j<stringList.size();j++){
						if(mlist.get(i).getUserId().equals(stringList.get(j))){
							mlist.remove(i);
							// stay on this index, the next member has moved into it
							i--;
							break;
						}
					}
				}
			}
			// When the group is not stored, mlist stays null, so neither members nor count is put
			// and the update runs with empty values.
			String members = RemoveGroupAction.setMembers(mlist);
			ContentValues cv = new ContentValues();
			if(members!=null){
				cv.put("members", members);
			}
			if (mlist != null) {
				cv.put("count", mlist.size());
			}
			isUpdateOk = ChatGroupUtil.updateOneGroupment(groupId, cv);
		}
		return isUpdateOk;
	}

}
