/*
 * Handles add-admin notices whose action is "response". The comma-separated userIds become
 * ";"-joined "id@name" entries appended to the group's managers string. If the database update
 * succeeds, the group image is reloaded. A system-notice chat message is then built, saved and
 * broadcast, followed by an "addGroupAdmin" broadcast and an acknowledgment. The notice's text and
 * group id come from the static buffers, not from the payload, so setNameBuffer and setGroupId
 * must be called before the message arrives; otherwise the notice reuses earlier or empty values.
 */
package com.ixlaren.business.message.receive.groupchat.updategroup.addgroupadmin;

import android.content.ContentValues;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.date.TimeUtils;
import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.ixlaren.business.db.tables.ChatGroup;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.db.util.ChatGroupUtil;
import com.ixlaren.business.db.util.ChatUtil;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.HeadImageUtils;
import com.ixlaren.util.SocketMessageUtil;

/**
 * 群聊中添加管理员
 * 
 */
public class AddGroupAdminAction {
	
	/**
	 * Text shown as the notice content. setNameBuffer stores the caller's buffer itself, so later
	 * edits by the caller also show up here.
	 */
	public static StringBuffer mNameBuffer = new StringBuffer();
	/**
	 * Group id used as the notice's user, target and name lookup. It is independent of the groupId
	 * in the payload.
	 */
	public static StringBuffer mGroupIdBuffer = new StringBuffer();
	
	public static void AddGroupAdmin(Context context, String m_type, String m_code, JSON m_data, BaseReceiveMode mReceiveMode) {
		
		// Messages with any other action are dropped without an acknowledgment.
		if(mReceiveMode.getAction().equals("response")){
			if(m_data != null){
				saveGroupAdmin(mReceiveMode,context);
			}
		}
	}

	private static void saveGroupAdmin(BaseReceiveMode mReceiveMode,
			Context context) {
		JSONObject jsonobj = (JSONObject) mReceiveMode.getData();
		ReceiveAddGroupAdminData mReceiveAddGroupAdminData = null;
		boolean isupdateOk = false;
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
				String newManagers = getNewManagers(userIds, managers);
				if (newManagers != null){
					ContentValues cv = new ContentValues();
					cv.put("managers", newManagers);
					isupdateOk = ChatGroupUtil.updateOneGroupment(groupId, cv);
				}
			}
		}
		
		// The image reload depends on the update result, so a failed or skipped database write
		// leaves the current image in place.
		if (isupdateOk && mReceiveAddGroupAdminData != null){
			HeadImageUtils.reloadGroupImage(context, mReceiveAddGroupAdminData.getGroupId());
		}
		
		//封装消息，拿出来显示和存起来
		if (mReceiveAddGroupAdminData != null){
			// A notice is built whenever the payload parsed, even if the managers update did not
			// happen.
			ChatMessageEntity entity = getCreateChatMsgEntity(context,mReceiveMode.getId(),mReceiveAddGroupAdminData);

			// 存放消息
			boolean isSuccess = ChatUtil.saveChatMessage(context, entity,false);
			if (isSuccess) {
				// 发送广播通知UI
				BusinessBroadcastUtils.sendBroadcast(context, "groupChatSystemNotice", entity);
			}
		}
		
		BusinessBroadcastUtils.sendBroadcast(context, "addGroupAdmin", mReceiveMode);
		// The acknowledgment goes out last, after the message is saved and both broadcasts are
		// sent.
		SocketMessageUtil.sendResponMessage(mReceiveMode.getAction(), mReceiveMode.getType(), mReceiveMode.getId());
	}
	
	/**
	 * 创建显示的系统消息实体类
	 * @param id 消息Id
	 * @return
	 */
	private static ChatMessageEntity getCreateChatMsgEntity(Context context, String id, ReceiveAddGroupAdminData mReceiveAddGroupAdminData) {
		ChatMessageEntity entity = new ChatMessageEntity();
		mReceiveAddGroupAdminData.getGroupId();
		entity.setChatObjectType(MessageBaseEntity.CHAT_OBJECT_TYPE.SYSTEM_NOTICE);
		entity.setMesSvrID(id);
		// An empty string if setGroupId was never called.
		String groupId = mGroupIdBuffer.toString();
		entity.setUserId(groupId);
		entity.setTargetId(groupId);
		entity.setTime(TimeUtils.getStringTimeSamp());
		entity.setMessageContent(mNameBuffer.toString());
		entity.setmSourceType(MessageBaseEntity.MESSAGE_SOURCE_TYPE.RECEIVER);
		entity.setMessageType(MessageBaseEntity.MESSAGE_TYPE.SYSTEM);

		// 取群名称
		ChatGroup mChatGroup =  ChatGroupUtil.getOneChatGroup(groupId);
		if (null != mChatGroup) {
			entity.setUserName(mChatGroup.getName());
		} else {
			entity.setUserName("");
		}

		entity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_READED);
		entity.setFileStatus(ChatMessageEntity.File_Status.TEXT);
		return entity;

	}
	
	/**
	 * @param userId 以逗号分隔的用户Id
	 * @param managers
	 * @return
	 */
	private static String getNewManagers(String userId,String managers){
		
		String newManagers = null;
		// Example: userId "u1,u2" with managers "a@A" gives "a@A;u1@N1;u2@N2". Any id whose
		// colleague lookup throws is skipped by the catch. If every id fails, null is returned and
		// no update is written.
		String[] userIds = userId.split(",");
		StringBuffer sb = new StringBuffer();
		for (int i = 0 ; i< userIds.length;i++) {
			String mUserId = userIds[i]; 
			try {
				Colleague mColleague = ColleagueUtil.getColleague(mUserId);
				String mName = mColleague.getName();
				// The separator is added only between entries, never before the first one.
				if (sb.length() > 0){
					sb.append(";");
				}
				sb.append(mUserId);
				sb.append("@");
				sb.append(mName);
			} catch (Exception e) {
			}
		}
		if (sb.length() > 0){
			if (managers == null || managers.length() == 0){
				newManagers = sb.toString();
			} else {
				newManagers = managers + ";" + sb.toString();
			}
		}
		return newManagers;
	}
	
	/**
	 * 设置名称
	 * @param Buffer
	 */
	public static void setNameBuffer(StringBuffer Buffer){
		mNameBuffer = Buffer;
	}
	
	/**
	 * 设置群Id
	 * @param groupId
	 */
	public static void setGroupId(String groupId){
		// A fresh buffer on each call, so the previous id is discarded rather than appended to.
		mGroupIdBuffer = new StringBuffer();
		mGroupIdBuffer.append(groupId);
	}
}
