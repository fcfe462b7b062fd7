/*
 * Stores and reads chat messages in one SQLite table per conversation, whose name comes from
 * DbTableUtil.getTableName(Chat.class, id), and converts between ChatMessageEntity and Chat rows.
 * On save, saveChatMessage builds a Chat from the entity, records file messages in FileList and
 * rich-text reminders in the app remind list, makes sure the table exists, then inserts. On read,
 * the query methods fetch Chat rows and getChatMessageEntity rebuilds each entity through the
 * private setters, whose order matters because later steps read fields set by earlier ones. Update
 * methods rewrite chosen columns of the row matched by mesSvrID. Deleting or recalling a message
 * also patches the shared recent-message Vector while holding the monitor of the interned literal
 * "collectionlock".
 */
package com.ixlaren.business.db.util;

import android.content.ContentValues;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.file.FilePathConfigUtil;
import com.android.miracle.app.util.http.MyHttpUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.system.DebugUtil;
import com.android.miracle.app.util.system.DeviceUtils;
import com.android.miracle.app.util.system.NetWorkUtils;
import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.android.miracle.coreutillib.db.DbAdapter;
import com.android.miracle.coreutillib.db.DbTableUtil;
import com.android.miracle.coreutillib.db.DbUtil;
import com.ixlaren.business.db.tables.AppRemindList;
import com.ixlaren.business.db.tables.Chat;
import com.ixlaren.business.db.tables.FileList;
import com.ixlaren.business.db.tables.TablePrimaryKeyEnum;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.business.message.receive.msg.listworkreminder.WorkReminderListItemData;
import com.ixlaren.chat.message.bean.RecentMessage;
import com.ixlaren.chat.message.util.RecentMsgTransformUtils;
import com.ixlaren.message.LastMessageUtils;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.ConfigUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/***
 * 
 * @ClassName: ChatUtil
 */
public class ChatUtil {

	/**
	 * Log tag used by isCreatChatTable.
	 */
	static String TAG = ChatUtil.class.getSimpleName();

	/**
	 * Sort keys for queryChatAllPhotoMessageById; any other value yields an empty list when rows
	 * exist.
	 */
	public final static String ASCENDING = "ascending";
	public final static String DESCENDING = "descending";

	/**
	 * 聊天数据表不存在时创建该表
	 * 
	 * @Title: isCreatChatTable
	 * @param mChatMessageEntity
	 * @param context
	 * @param chatid
	 * @return boolean
	 */
	public static boolean isCreatChatTable(ChatMessageEntity mChatMessageEntity,
			Context context, String chatid) {
		// Stays true when the table already exists and also when DbUtil.mDbAdapter is null, so
		// callers such as saveChatMessage go on to insert in both cases.
		boolean result = true;
		String chat_tableName = DbTableUtil.getTableName(Chat.class, chatid);
		if (DbUtil.mDbAdapter != null
				&& !DbUtil.mDbAdapter.tabIsExist(chat_tableName)) {
			// False is returned only when the table is missing and CreatTablesUtil.creatChatTable
			// reports failure.
			if (CreatTablesUtil.creatChatTable(chatid)) {
				DebugUtil.setErrorLog(TAG, "创建聊天数据表成功!" + chatid);
			} else {
				result = false;
			}
		}
		return result;
	}

	/**
	 * 本地保存聊天记录
	 * 
	 * @Title: saveChatMessage
	 * @param mChatMessageEntity
	 * @param context
	 * @param isContinuity
	 *            参数含义:消息是否断档(0消息不断档,1消息断档)
	 * @return boolean
	 */
	public static boolean saveChatMessage(Context context,
			ChatMessageEntity mChatMessageEntity, boolean isContinuity) {
		// Returns false when the table cannot be created or the insert fails.
		boolean result = false;
		Chat chat = new Chat();
		if (isContinuity) {
			// true is stored as 1 and false as 0, matching the meaning given in the javadoc.
			chat.setIsContinuity(1);
		} else
			chat.setIsContinuity(0);
		// setDesInChatMessageEntity later reads this column, treating 0 as a sent message and 1 as
		// a received one.
		chat.setDes(mChatMessageEntity.getmSourceType().getValue());
		// When the entity has no file status, the Chat keeps its own default for this column, and
		// the same holds for status and type below.
		if (mChatMessageEntity.getFileStatus() != null)
			chat.setFileStatus(mChatMessageEntity.getFileStatus().getValue());
		setMessageContent(chat, mChatMessageEntity);
		chat.setMesSvrID(mChatMessageEntity.getMesSvrID());
		if (mChatMessageEntity.getStatus() != null)
			chat.setStatus(mChatMessageEntity.getStatus().getValue());
		// Time is stored as decimal text, and getChatMessageEntity parses it back with
		// Long.parseLong, so it must stay numeric.
		chat.setTime(String.valueOf(mChatMessageEntity.getTime()));
		if (mChatMessageEntity.getMessageType() != null)
			chat.setType(mChatMessageEntity.getMessageType().getValue());
		// getChatId picks the target id for sent messages and the sender id for received ones, so
		// both directions of one conversation go to the same table.
		String chat_tableName = DbTableUtil.getTableName(Chat.class,
				getChatId(mChatMessageEntity));

		// File messages are also logged in FileList. Its create date is the save time, not the
		// message time, and the cast to int drops any fractional part of the length.
		if (chat.getType() == MessageBaseEntity.MESSAGE_TYPE.FILE.getValue()) {
			FileList fileList = new FileList();
			fileList.setAttachId(mChatMessageEntity.getFileId());
			fileList.setCreateDate(String.valueOf(System.currentTimeMillis()));
			fileList.setFromDesc(getChatId(mChatMessageEntity));
			fileList.setMd5(mChatMessageEntity.getMd5());
			fileList.setSize((int) mChatMessageEntity.getLength());
			fileList.setTitle(mChatMessageEntity.getMediaId());
			FileListUtil.saveFileList(fileList);
		} else if (chat.getType() == MessageBaseEntity.MESSAGE_TYPE.RICH_TEXT_lINK.getValue()) {// 富文本转发类型
			// message以json格式保存
			String message = saveAppRemind(mChatMessageEntity);
			// The message text is replaced by the JSON of the "items" array that saveAppRemind
			// returns.
			chat.setMessage(message);
			// 富文本类型保存的表需要保存此字段，只为标记该会话中消息有断档情况
			alterTableKeys(chat_tableName);
		}
		// The table is checked or created only after the file and reminder side writes, so those
		// writes happen even when the insert is skipped.
		boolean isCreated = isCreatChatTable(mChatMessageEntity, context,
				getChatId(mChatMessageEntity));
		if (isCreated) {
			result = DbUtil.insertData(chat_tableName, chat);
		}

		return result;
	}

	/**
	 * Takes the "items" array from the entity data and upserts a reminder record keyed by the
	 * sender user id. It returns the array's JSON text.
	 */
	private static String saveAppRemind(ChatMessageEntity mChatMessageEntity) {
		JSONArray items = mChatMessageEntity.getData().getJSONArray("items");
		// 最后一条提醒的标题
		String description = null;
		// 应用发布时间
		long time = 0;
		// Every index is visited, but only the last item supplies the title and publish time. With
		// an empty array, description stays null and time stays 0.
		for (int i = 0; i < items.size(); i++) {
			if (i == items.size() - 1) {
				JSONObject obj = (JSONObject) items.get(i);
				WorkReminderListItemData mWorkReminderListItemData = JSON
						.toJavaObject(obj, WorkReminderListItemData.class);
				description = mWorkReminderListItemData.getTitle();
				time = mWorkReminderListItemData.getPubtime();
			}
		}
		String id = mChatMessageEntity.getUserId();
		String name = mChatMessageEntity.getUserName();
		AppRemindList list = AppRemindListUtil.getAppRemindList(id);
		int un_count = 1;
		if (list != null) {
			// When no remind record exists yet, the count passed is 1. Otherwise it is the stored
			// unread count plus one.
			un_count = list.getUnreadCount() + 1;
		}
		// The publish time is passed as text. For example, a pubtime of 1700 becomes "1700".
		AppRemindListUtil.insertAppRemindList(id, description, "", time + "", 1,
				name, "", un_count);
		return items.toString();
	}

	// 本地分页查询聊天记录
	// 对于客户端来说，是一条一条保存聊天记录。对单聊来说，一个人是一个聊天窗口，对群聊来说群id是一个聊天窗口
	// 对于需要当前聊天窗口来说仅仅传入聊天人id或群聊的群id (客户端cache)
	public static List<ChatMessageEntity> queryLitmiChatMessageById(
			UserInfo userInfo, MessageBaseEntity.CHAT_OBJECT_TYPE chattype, String mTargeId,
			boolean IsDesc, String mesSvrId, int maxResult, Context context,
			String self_id) {

		// The table is chosen by the window id alone: the peer id for a one-to-one chat or the
		// group id for a group.
		String tableNmae = DbTableUtil.getTableName(Chat.class, mTargeId);
		// DbUtil.queryLitmiData receives the chat primary key, the direction flag, the anchor
		// mesSvrId and the page size. Its order and limits are decided there.
		List<Chat> chatlist = DbUtil.queryLitmiData(tableNmae, Chat.class,
				TablePrimaryKeyEnum.TABLE_CHAT.getValue(), IsDesc, mesSvrId, maxResult);
		// Stays null when no rows come back, so callers must handle a null list.
		List<ChatMessageEntity> listChatMessageEntity = null;
		if (chatlist != null && chatlist.size() > 0) {
			listChatMessageEntity = new ArrayList<ChatMessageEntity>();
			// The rows are walked from last to first, so the returned list is in the reverse of
			// the query's order.
			for (int i = chatlist.size() - 1; i >= 0; i--) {
				ChatMessageEntity entity = getChatMessageEntity(chatlist.get(i),
						userInfo, chattype, mTargeId, context, self_id);
				listChatMessageEntity.add(entity);
				// Index 0 is the last entity added. If it is a sent message whose status is
				// failed, a "last_chat_refresh" broadcast carries it.
				if (i == 0) {
					if (entity.getStatus() == ChatMessageEntity.MESSAGE_STATUS.MESSAGE_FAILED
							&& entity.getmSourceType() == MessageBaseEntity.MESSAGE_SOURCE_TYPE.SEND) {
						BusinessBroadcastUtils.sendBroadcast(context,
								"last_chat_refresh", entity);
					}
				}
			}
		}
		return listChatMessageEntity;
	}

	public static Chat queryLastChatMessage(String mTargeId) {
		String tableNmae = DbTableUtil.getTableName(Chat.class, mTargeId);
		// The true flag is passed to DbUtil.queryLastData, and the row it selects is decided
		// there.
		Chat chat = DbUtil
				.queryLastData(tableNmae, Chat.class, true);
		return chat;
	}

	/**
	 * 当前聊天记录中所有的图片消息
	 * 
	 * @param userInfo
	 * @param chattype
	 *            CHAT_OBJECT_TYPE
	 * @param mTargeId
	 *            聊天窗口的标识id
	 * @param context
	 * @param self_id
	 * @param sort
	 *            ASCENDING 或 DESCENDING
	 * @return List<ChatMessageEntity>
	 */
	public static List<ChatMessageEntity> queryChatAllPhotoMessageById(
			UserInfo userInfo, MessageBaseEntity.CHAT_OBJECT_TYPE chattype, String mTargeId,
			Context context, String self_id, String sort) {

		String tableNmae = DbTableUtil.getTableName(Chat.class, mTargeId);
		// Filters on type "3", which setMsgTypeInChatMessageEntity maps to PICTRUE, so only
		// picture rows are returned.
		List<Chat> chatlist = DbUtil.queryAllDataByWhere(tableNmae,
				Chat.class, "type", "3");
		List<ChatMessageEntity> listChatMessageEntity = null;
		if (chatlist != null && chatlist.size() > 0) {
			listChatMessageEntity = new ArrayList<ChatMessageEntity>();
			// DESCENDING walks the query result backwards and ASCENDING walks it forwards. Both
			// are relative to the order that queryAllDataByWhere returns.
			if (DESCENDING.equals(sort)) {
				for (int i = chatlist.size() - 1; i >= 0; i--) {
					ChatMessageEntity entity = getChatMessageEntity(
							chatlist.get(i), userInfo, chattype, mTargeId,
							context, self_id);
					listChatMessageEntity.add(entity);
				}
			} else if (ASCENDING.equals(sort)) {
				for (int i = 0; i < chatlist.size(); i++) {
					ChatMessageEntity entity = getChatMessageEntity(
							chatlist.get(i), userInfo, chattype, mTargeId,
							context, self_id);
					listChatMessageEntity.add(entity);
				}
			}
		}
		return listChatMessageEntity;
	}

	/**
	 * Rebuilds a display entity from a stored row. A null chat yields an empty entity, which the
	 * picture check below leaves untouched because its message type is null.
	 */
	public static ChatMessageEntity getChatMessageEntity(Chat chat,
			UserInfo userInfo, MessageBaseEntity.CHAT_OBJECT_TYPE chatObjectType, String targetId,
			Context context, String self_id) {
		ChatMessageEntity entity = new ChatMessageEntity();
		if (chat != null) {
			// A missing server id becomes "" so later comparisons on mesSvrID do not see null.
			if (chat.getMesSvrID() == null)
				entity.setMesSvrID("");
			else
				entity.setMesSvrID(chat.getMesSvrID());

			// 消息所属的聊天窗口的类型

			setChatObjectType(chat, entity, chatObjectType);

			setDesInChatMessageEntity(chat, entity, userInfo, targetId,
					context, self_id);

			// Status must be set before the type, because the picture case reads the status to
			// turn an interrupted send into a failed one.
			setMsgStatusInChatMessageEntity(chat, entity);

			// The user id passed here is the id that FilePathConfigUtil uses to build local file
			// paths.
			setMsgTypeInChatMessageEntity(chat, entity, userInfo.getUserId(),
					context, userInfo);

			setFileStatusfromChat(chat, entity, context);
			// Throws NumberFormatException when the stored time is not a whole number.
			entity.setTime(Long.parseLong(chat.getTime()));
			entity.setIsContinuity(chat.getIsContinuity());
		}

		// 图片下载失败且当前为wifi网络时，状态改为待下载
		if (MessageBaseEntity.MESSAGE_TYPE.PICTRUE.equals(entity.getMessageType())) {
			if (ChatMessageEntity.File_Status.FILE_DOWNLOAD_FAILED.equals(entity
					.getFileStatus())) {
				if (NetWorkUtils.isWifiAvailable(context)) {
					entity.setFileStatus(ChatMessageEntity.File_Status.FILE_UNDOWNLOAD);
				}

			}
		}

		return entity;
	}

	private static void setFileStatusfromChat(Chat chat,
			ChatMessageEntity entity, Context context) {
		ChatMessageEntity.File_Status file_Status = null;
		// Stored codes 0 to 10 map to File_Status values. Any other code leaves the entity's file
		// status null.
		switch (chat.getFileStatus()) {
		case 0:
			file_Status = ChatMessageEntity.File_Status.TEXT;// 文本消息
			break;
		case 1:// 未下载
			file_Status = ChatMessageEntity.File_Status.FILE_UNDOWNLOAD;
			break;
		case 2:// 下载中
			file_Status = ChatMessageEntity.File_Status.FILE_DOWNLOADING;
			break;
		case 3:// 下载失败
			file_Status = ChatMessageEntity.File_Status.FILE_DOWNLOAD_FAILED;
			break;
		case 4:// 下载过审
			file_Status = ChatMessageEntity.File_Status.FILE_DOWNLOAD_PASSED;
			break;
		case 5:// 下载成功
			file_Status = ChatMessageEntity.File_Status.FILE_DOWNLOAD_SUCCESS;
			break;
		case 6:// 文件上传中
			file_Status = ChatMessageEntity.File_Status.FILE_UPLOADING;
			break;
		case 7:// 文件上传失败
			file_Status = ChatMessageEntity.File_Status.FILE_UPLOAD_FAILED;
			break;
		case 8:// 文件上传成功
			file_Status = ChatMessageEntity.File_Status.FILE_UPLOAD_SUCCESS;
			break;
		case 9:// 语音未读
			file_Status = ChatMessageEntity.File_Status.VOICE_UNREAD;
			break;
		case 10:// 语音已读
			file_Status = ChatMessageEntity.File_Status.VOICE_READED;
			break;

		default:
			break;

		}
		entity.setFileStatus(file_Status);

	}

	/**
	 * 更新文件发送状态
	 * 
	 * @Title: updateChat_Status_fileStatus_mesSvrID
	 * @param tableNmae
	 * @param entity
	 * @param my_mesSvrID
	 * @return boolean
	 */
	public static boolean updateChat_Status_fileStatus_mesSvrID(
			String tableNmae, ChatMessageEntity entity, String my_mesSvrID) {
		// Matches the row by the old id my_mesSvrID and also writes the entity's mesSvrID. The row
		// may therefore be re-keyed, and later lookups must use the new value. Status and file
		// status must be non-null.
		ContentValues cv = new ContentValues();
		cv.put("status", entity.getStatus().getValue());
		cv.put("fileStatus", entity.getFileStatus().getValue());
		cv.put("mesSvrID", entity.getMesSvrID());
		cv.put("time", entity.getTime());
		return DbUtil.updateSomeFields(tableNmae, "mesSvrID", my_mesSvrID, cv);
	}

	/**
	 * 
	 * @Title: updateChat_Status_fileStatus
	 * @param entity
	 * @param my_mesSvrID
	 * @return boolean
	 */
	public static boolean updateChat_Status_fileStatus(ChatMessageEntity entity,
			String my_mesSvrID) {

		// Unlike the method above, the table is derived from the entity's direction through
		// getChatId, and mesSvrID is not rewritten.
		String tableNmae = DbTableUtil.getTableName(Chat.class,
				getChatId(entity));
		ContentValues cv = new ContentValues();
		// status and fileStatus must be non-null. The table comes from getChatId.
		cv.put("status", entity.getStatus().getValue());
		cv.put("fileStatus", entity.getFileStatus().getValue());
		cv.put("time", entity.getTime());
		return DbUtil.updateSomeFields(tableNmae, "mesSvrID", my_mesSvrID, cv);
	}
	
	/**
	 * targetId:聊天窗口的标识id
	 * @Title: updateChat_isContinuity
	 * @param entity
	 * @param my_mesSvrID
	 * @return boolean
	 */
	public static boolean updateChat_isContinuity(ChatMessageEntity entity,
			String my_mesSvrID) {
		String tableNmae = DbTableUtil.getTableName(Chat.class,
				getChatId(entity));
		ContentValues cv = new ContentValues();
		// Only the one matching row is marked as a gap.
		cv.put("isContinuity", 1);// 1为断档，0为不断档
		return DbUtil.updateSomeFields(tableNmae, "mesSvrID", my_mesSvrID, cv);
	}

	/**
	 * 更新聊天窗口中某条聊天记录的发送状态(发送失败或发送成功)
	 * 
	 * @Title: updateChatStatus
	 * @param targetId
	 * @param my_mesSvrID
	 * @param status
	 * @return boolean
	 */
	public static boolean updateChatStatus(String targetId, String my_mesSvrID,
			int status) {

		// status is written raw. setMsgStatusInChatMessageEntity reads 0 as failed, 1 as sending,
		// 2 as sent, 3 as read and 4 as unread.
		String tableNmae = DbTableUtil.getTableName(Chat.class, targetId);
		ContentValues cv = new ContentValues();
		cv.put("status", status);
		return DbUtil.updateSomeFields(tableNmae, "mesSvrID", my_mesSvrID, cv);
	}

	/**
	 * 更新消息为文件或图片下载(上传)相关状态，需要更新的项主要包括该聊天窗口最后的状态，图片的状态
	 * 
	 * @Title: updateChat_Status_fileStatus_message
	 * @param tableNmae
	 * @param entity
	 * @param my_mesSvrID
	 * @return boolean
	 */
	public static boolean updateChat_Status_fileStatus_message(
			String tableNmae, ChatMessageEntity entity, String my_mesSvrID) {
		// Writes the message content as well as the status fields, so a row can hold the JSON
		// produced after an upload or download. It is matched by my_mesSvrID in the caller's
		// table.
		ContentValues cv = new ContentValues();
		cv.put("status", entity.getStatus().getValue());
		cv.put("fileStatus", entity.getFileStatus().getValue());
		cv.put("message", entity.getMessageContent());
		cv.put("time", entity.getTime());
		return DbUtil.updateSomeFields(tableNmae, "mesSvrID", my_mesSvrID, cv);

	}

	/**
	 * 更新某条chat聊天记录为撤消消息内容
	 * 
	 * @Title: updateChatToRemoveBackmessage
	 * @param targetId
	 * @param entity
	 * @param my_mesSvrID
	 * @return boolean
	 */
	public static boolean updateChatToRemoveBackmessage(String targetId,
			ChatMessageEntity entity, String my_mesSvrID) {
		String tableNmae = DbTableUtil.getTableName(Chat.class, targetId);
		ContentValues cv = new ContentValues();
		// Type, content and id are overwritten, so the recalled row is decoded by its new type
		// when read back.
		cv.put("type", entity.getMessageType().getValue());
		cv.put("message", entity.getMessageContent());
		cv.put("mesSvrID", entity.getMesSvrID());
		return DbUtil.updateSomeFields(tableNmae, "mesSvrID", my_mesSvrID, cv);

	}

	// 获取表中聊天数据的条数
	public static int getChatMessageCountByTableName(String chat_tableName) {
		return DbUtil.getCount(chat_tableName);
	}

	public static int getChatMessageCountById(String targrtId) {
		String chat_tableName = DbTableUtil.getTableName(Chat.class, targrtId);
		return DbUtil.getCount(chat_tableName);
	}

	/**
	 * SEND gives the target id and RECEIVER gives the sender's user id. Any other source type
	 * gives "", so the table name is built from an empty id.
	 */
	public static String getChatId(ChatMessageEntity mChatMessageEntity) {
		MessageBaseEntity.MESSAGE_SOURCE_TYPE sourceType = mChatMessageEntity.getmSourceType();
		String id = "";
		switch (sourceType) {
		case SEND:
			id = mChatMessageEntity.getTargetId();
			break;
		case RECEIVER:
			id = mChatMessageEntity.getUserId();
			break;
		default:
			break;
		}
		return id;
	}

	// ===============================取数据===============================//
	// ============消息内容=============
	private static void setMessageContent(Chat chat,
			ChatMessageEntity mChatMessageEntity) {
		chat.setMessage(mChatMessageEntity.getMessageContent());
	}

	// ============消息所属的聊天窗口的类型============
	private static void setChatObjectType(Chat chat, ChatMessageEntity entity,
			MessageBaseEntity.CHAT_OBJECT_TYPE chatObjectType) {
		// The window type comes from the caller and is not read from the stored row.
		entity.setChatObjectType(chatObjectType);

	}

	// ============消息发送方自己还是接受方============
	private static void setDesInChatMessageEntity(Chat chat,
			ChatMessageEntity entity, UserInfo userInfo, String targetId,
			Context context, String self_id) {
		// The des column decides direction. For 0, the sender fields come from userInfo and the
		// target is targetId. For 1, the sender is targetId and the target is the current user.
		// Other values leave direction and identity unset.
		int sourceType = chat.getDes();
		// For received messages outside group notices, the user name defaults to self_id.
		String name = self_id;
		String avatar = null;
		switch (sourceType) {
		case 0:
			entity.setmSourceType(MessageBaseEntity.MESSAGE_SOURCE_TYPE.SEND);
			avatar = ConfigUtil.getUserIdImgUrl(true, userInfo.getUserId());
			entity.setUserAvatar(avatar);
			entity.setUserId(userInfo.getUserId());
			entity.setUserName(userInfo.getName());
			entity.setTargetId(targetId);
			break;
		case 1:
			entity.setmSourceType(MessageBaseEntity.MESSAGE_SOURCE_TYPE.RECEIVER);
			entity.setUserId(targetId);
			switch (entity.getChatObjectType()) {

			// For group notices the real sender is encoded in the message prefix "id@name:". For
			// example, "u1@Ann:hi" gives the name "Ann" and an avatar for "u1".
			case GROUP_NOTICE:
				name = anysistName(chat.getMessage());
				String userid = anysistId(chat.getMessage());
				avatar = ConfigUtil.getUserIdImgUrl(true, userid);
				break;
			default:
				avatar = ConfigUtil.getUserIdImgUrl(true, targetId);
				break;
			}
			entity.setUserName(name);
			entity.setUserAvatar(avatar);
			entity.setTargetId(userInfo.getUserId());
			break;
		default:
			break;
		}

	}

	// ============消息类型============
	private static void setMsgTypeInChatMessageEntity(Chat chat,
			ChatMessageEntity entity, String id, Context context,
			UserInfo userInfo) {
		int msgType = chat.getType();
		String content = chat.getMessage();
		// For rich types in group notices, analysis strips the sender prefix so that the JSON
		// parses. content keeps the raw text.
		String data = analysis(msgType, chat.getMessage(),
				entity.getChatObjectType());
		switch (msgType) {

		case 0:
			entity.setMessageType(MessageBaseEntity.MESSAGE_TYPE.UPDATE_NOTICE);
			break;
		case 1:
			entity.setMessageType(MessageBaseEntity.MESSAGE_TYPE.SYSTEM);
			break;
		case 2:
			entity.setMessageType(MessageBaseEntity.MESSAGE_TYPE.TEXT);
			break;
		case 3:
			// Only the picture case catches parse errors, and it keeps the PICTRUE type. A
			// malformed payload in the voice, location, file or video cases propagates to the
			// caller.
			try {
				entity.setMessageType(MessageBaseEntity.MESSAGE_TYPE.PICTRUE);
				// A picture still marked as sending when it is loaded is shown as failed, so the
				// user can retry it.
				if(entity.getStatus() == ChatMessageEntity.MESSAGE_STATUS.MESSAGE_SENDING){
					//此状态为正在发送,如果程序强杀后此状态则为失败,UI不限制点击按钮
					entity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_FAILED);
				}
				JSONObject img = JSONObject.parseObject(data);
				fillImageMessage(img, entity, id, context);
			} catch (Exception e) {
				break;
			}

			break;
		case 4:// 语音
			entity.setMessageType(MessageBaseEntity.MESSAGE_TYPE.VOICE);
			JSONObject voice = JSONObject.parseObject(data);
			fillVoiceMessage(voice, entity, id, context);
			break;
		case 5:// 消息发送位置
			entity.setMessageType(MessageBaseEntity.MESSAGE_TYPE.LOCATIONMAP);
			JSONObject location = JSONObject.parseObject(data);
			fillLocationMapMessage(location, entity);

			break;
		case 6:// 文件
			entity.setMessageType(MessageBaseEntity.MESSAGE_TYPE.FILE);
			JSONObject file = JSONObject.parseObject(data);
			fillFileMessage(file, entity, id, context);
			break;
		case 7:
			entity.setMessageType(MessageBaseEntity.MESSAGE_TYPE.CARD);
			break;
		case 8:
			entity.setMessageType(MessageBaseEntity.MESSAGE_TYPE.VIDEO);
			JSONObject videofile = JSONObject.parseObject(data);
			fillVideoMessage(videofile, entity, id, context);
			break;
		case 9:
			entity.setMessageType(MessageBaseEntity.MESSAGE_TYPE.MsgMediaTypeScreenShock);
			break;

		case 10:
			entity.setMessageType(MessageBaseEntity.MESSAGE_TYPE.DELETE_CHAT_MESSAGE_BACK);
			break;
		// Unknown type codes are shown as UPDATE_NOTICE, the same as code 0.
		default:
			entity.setMessageType(MessageBaseEntity.MESSAGE_TYPE.UPDATE_NOTICE);
			break;
		}
		// This overwrites the JSON that fillMessage stored, so the entity ends up with the raw
		// stored message, including any group prefix.
		entity.setMessageContent(content);

	}

	private static void fillLocationMapMessage(JSONObject data,
			ChatMessageEntity entity) {
		// Reads the keys "lo", "la" and "address" from the location JSON.
		double lo = data.getDouble("lo");
		double la = data.getDouble("la");
		String address = data.getString("address");
		entity.setLongitude(lo);
		entity.setLatitude(la);
		entity.setAddress(address);
	}

	private static void fillVoiceMessage(JSONObject data,
			ChatMessageEntity entity, String id, Context context) {
		// getFloatValue returns 0 when "voicelength" is missing.
		float voiceTime = data.getFloatValue("voicelength");
		entity.setVoiceTime(voiceTime);
		fillMessage(data, entity, id, context);

	}

	private static void fillImageMessage(JSONObject data,
			ChatMessageEntity entity, String id, Context context) {
		// The thumbnail size comes from "thumbw" and "thumbh", with 0 when either is absent.
		int width = data.getIntValue("thumbw");
		int height = data.getIntValue("thumbh");
		entity.setThumbwidth(width);
		entity.setThumbheight(height);
		fillMessage(data, entity, id, context);
	}

	private static void fillFileMessage(JSONObject data,
			ChatMessageEntity entity, String id, Context context) {
		// fillMessage runs first, and the title and path set after it replace the media id and
		// file path it wrote. The path here is joined with File.separator.
		fillMessage(data, entity, id, context);
		String title = data.getString("title");
		entity.setMediaId(title);
		String attachId = data.getString("attachId");
		String attachExt = data.getString("attachExt");
		entity.setFilePath(FilePathConfigUtil.getInstance(context).getFilePath(
				id, entity, true)
				+ File.separator
				+ attachId
				+ "."
				+ attachExt);
	}

	private static void fillVideoMessage(JSONObject data,
			ChatMessageEntity entity, String id, Context context) {
		// Width, height and video length are read after the common attachment fields. A missing
		// key gives 0.
		fillMessage(data, entity, id, context);
		int width = data.getIntValue("width");
		entity.setWidth(width);
		int height = data.getIntValue("height");
		entity.setHeight(height);
		int videoLength = data.getIntValue("videolength");
		entity.setMovielength(videoLength);
	}

	/**
	 * Fills the attachment fields that every media type shares. The entity's message type must
	 * already be set, because addUrlToEntity reads it.
	 */
	private static void fillMessage(JSONObject obj, ChatMessageEntity entity,
			String id, Context context) {
		String attachId = obj.getString("attachId");
		String attachExt = obj.getString("attachExt");
		float length = obj.getFloatValue("length");
		entity.setFileId(attachId);
		// For example, attachId "a1" and attachExt "jpg" give the media id "a1.jpg" and the path
		// "<dir>/a1.jpg".
		entity.setMediaId(attachId + "." + attachExt);
		entity.setLength(length);
		entity.setFilePath(FilePathConfigUtil.getInstance(context).getFilePath(
				id, entity, true)
				+ "/" + attachId + "." + attachExt);
		entity.setMessageContent(obj.toJSONString());
		addUrlToEntity(entity, context);
	}

	// ============消息状态============
	private static void setMsgStatusInChatMessageEntity(Chat chat,
			ChatMessageEntity entity) {
		int status = chat.getStatus();
		// Stored codes 0 to 4 map to message statuses. Other codes leave the entity's existing
		// status unchanged.
		switch (status) {
		case 0:
			entity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_FAILED);
			break;
		case 1:
			entity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_SENDING);
			break;
		case 2:
			entity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_SENDED);
			break;
		case 3:
			entity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_READED);
			break;
		case 4:
			entity.setStatus(ChatMessageEntity.MESSAGE_STATUS.MESSAGE_UNREAD);
			break;
		default:
			break;
		}
	}

	// =========增加url进入消息历史纪录===========
	public static void addUrlToEntity(ChatMessageEntity entity, Context context) {
		// A LinkedHashMap keeps the query parameters in insertion order: id, then s for pictures
		// only, then mac, then ticket.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", entity.getFileId());
		if (entity.getMessageType().equals(MessageBaseEntity.MESSAGE_TYPE.PICTRUE)) {
			params.put("s", "true");
		}

		params.put("mac", DeviceUtils.getInstance(context).getDeviceId());
		params.put("ticket", BusinessBroadcastUtils.USER_VALUE_TICKET);
		// The download URL is DOWNLOAD_ADDRESS followed by "?" and the UTF-8-encoded parameters.
		String url = ConfigUtil.DOWNLOAD_ADDRESS
				+ "?"
				+ MyHttpUtils.encodeParameters(params,
						MyHttpUtils.ENCODE_UTF8);
		entity.setUrl(url);
	}

	/**
	 * 群消息中非文本类消息去掉"id@名字:"前缀，返回其后的内容
	 * 
	 * @Title: analysis
	 * @param msgType
	 * @return String :
	 */
	public static String analysis(int msgType, String content,
			MessageBaseEntity.CHAT_OBJECT_TYPE type) {
		// Only types above 2 in group notices are stripped, so text keeps its prefix. The cut is
		// made only when the first ":" comes after the first "@". For example, "u1@Ann:{...}"
		// becomes "{...}".
		if (msgType > 2 && type == MessageBaseEntity.CHAT_OBJECT_TYPE.GROUP_NOTICE) {
			if (content.indexOf("@") > -1 && content.indexOf(":") > -1) {
				if (content.indexOf(":") > content.indexOf("@")) {
					content = content.substring(content.indexOf(":") + 1);
				}
			}
		}
		return content;
	}

	// 从特定格式的字符串中截取名字
	private static String anysistName(String data) {
		// Returns the text between the first "@" and the first ":", or "" when the input is blank
		// or either mark is missing. For example, "u1@Ann:x" gives "Ann".
		String name = "";
		if (!StringUtils.isBlank(data)) {
			if (data.indexOf("@") > -1 && data.indexOf(":") > -1) {
				name = data.substring(data.indexOf("@") + 1, data.indexOf(":"));
			}
		}
		return name;
	}

	// 从特定格式的字符串中截取id
	private static String anysistId(String data) {
		// Returns the text before the first "@" when both marks are present. For example,
		// "u1@Ann:x" gives "u1".
		String id = "";
		if (!StringUtils.isBlank(data)) {
			if (data.indexOf("@") > -1 && data.indexOf(":") > -1) {
				id = data.substring(0, data.indexOf("@"));
			}
		}
		return id;
	}

	/**
	 * 获取某条聊天消息
	 * 
	 * @Title: getOneChat
	 * 
	 * @return Chat
	 */

	public static Chat getOneChat(ChatMessageEntity entity) {
		// Looks up a single row by mesSvrID in the table chosen from the entity's direction.
		String where = "mesSvrID";
		String chat_tableName = DbTableUtil
				.getTableName(Chat.class, getChatId(entity));
		Chat chat = DbUtil.queryOneDataById(chat_tableName, Chat.class,
				where, entity.getMesSvrID());
		return chat;

	}

	/**
	 * 获取聊天窗口所有的聊天记录
	 * 
	 * @Title: getAllChat
	 * @return List<Chat>
	 */
	public static List<Chat> getAllChat(String chatId) {
		String chat_tableName = DbTableUtil.getTableName(Chat.class,
				chatId);
		List<Chat> listChat = DbUtil.queryAllData(chat_tableName,
				Chat.class);
		return listChat;
	}

	/**
	 * 获取聊天窗口的总聊天记录数
	 * 
	 * @Title: getChatSum
	 * @param chatId
	 * @return int
	 */
	public static int getChatSum(String chatId) {
		String chatTabName = DbTableUtil.getTableName(Chat.class,
				chatId);
		return DbUtil.getCount(chatTabName);
	}

	/**
	 * 清空聊天窗口的所有聊天记录
	 * 
	 * @Title: cleanAllChat
	 * @param targetId
	 * @param userId
	 * @return void
	 */
	public static void cleanAllChat(String targetId, String userId,
			Context context) {
		// The table is emptied before the recent-message entry for userId and targetId is rebuilt.
		// Listeners are then told through a "delete_all_chat" broadcast with no payload.
		String chatTabName = DbTableUtil.getTableName(Chat.class,
				targetId);
		DbUtil.deleteAllTable(chatTabName);
		// 同时更新最近消息列表

		LastMessageUtils.getInstance(context).makeUserRecentMsgContent(context,
				userId, targetId);
		BusinessBroadcastUtils.sendBroadcast(context,
				"delete_all_chat", null);
	}

	/**
	 * 清除某人或者某组的聊天数据
	 * 
	 * @Title: cleanAllChatByTargetId
	 * @param targetId
	 *            :
	 * @return void
	 */
	public static void cleanAllChatByTargetId(String targetId) {
		// Same as cleanAllChat without updating the recent list or broadcasting.
		String chatTabName = DbTableUtil.getTableName(Chat.class,
				targetId);
		DbUtil.deleteAllTable(chatTabName);
	}

	public static boolean deletOneChatData(String targetId, String mesSvrID,
			Context context) {
		// The chat-row delete decides the outcome. The send-table flag starts as true, so a
		// message with no pending send record does not cause a failure.
		boolean result = true;
		boolean deleteChatTableSucess = false;
		boolean deleteSendMsgTableSucess = true;
		String chatTabName = DbTableUtil.getTableName(Chat.class,
				targetId);
		deleteChatTableSucess = DbUtil.deleteOneDataById(chatTabName,
				"mesSvrID", mesSvrID);
		ChatMessageEntity entity = SendMsgUtil.getOneUnOkMessageEntity(
				mesSvrID, context);
		if (entity != null) {
			deleteSendMsgTableSucess = SendMsgUtil.deleteSendMsg(mesSvrID);
		}

		if (!deleteChatTableSucess || !deleteSendMsgTableSucess) {
			result = false;
		}
		return result;
	}

	public static boolean deleteOneChatData(Context context, String targetId,
			String messageId, String userId, ChatMessageEntity entity) {
		// On success, the recent entry for targetId is replaced in place by one built from entity.
		// When entity is null, the entry is removed. The list is then saved.
		boolean result = true;
		if (!deletOneChatData(targetId, messageId, context)) {
			result = false;
		} else {
			// Synchronizing on a string literal locks its interned instance, so this section
			// excludes any other code that locks the same literal.
			synchronized ("collectionlock") {
				Vector<RecentMessage> recentMsgs = LastMessageUtils
						.getInstance(context).getRecentMessages(context);
				int location = -1;
				// The loop does not stop at the first match, so the last entry whose userId equals
				// targetId is the one used.
				for (int i = 0; i < recentMsgs.size(); i++) {
					RecentMessage msg = recentMsgs.get(i);
					if (msg.getUserId().equals(targetId)) {
						location = i;
					}
				}
				if (location != -1) {
					if (entity != null) {
						RecentMessage msg = RecentMsgTransformUtils
								.chatMessageToRecentMsg(context, entity, true);
						// If the conversion returns null, the old entry stays in place, but the
						// list is still saved.
						if (msg != null) {
							recentMsgs.remove(location);
							recentMsgs.add(location, msg);
						}
					} else
						recentMsgs.remove(location);
					LastMessageUtils.getInstance(context).setRecentMessages(
							context);
				}
			}
		}
		return result;
	}

	public static boolean changeOneChatDataToRemoveBackMessage(
			Context context, String targetId, String messageId,
			ChatMessageEntity entity) {
		// Mirrors deleteOneChatData, but it first rewrites the row as a recalled message instead
		// of deleting it.
		boolean result = true;
		if (!updateChatToRemoveBackmessage(targetId, entity, messageId)) {
			result = false;
		} else {
			synchronized ("collectionlock") {
				Vector<RecentMessage> recentMsgs = LastMessageUtils
						.getInstance(context).getRecentMessages(context);
				int location = -1;
				for (int i = 0; i < recentMsgs.size(); i++) {
					RecentMessage msg = recentMsgs.get(i);
					if (msg.getUserId().equals(targetId)) {
						location = i;
					}
				}
				if (location != -1) {
					if (entity != null) {
						RecentMessage msg = RecentMsgTransformUtils
								.chatMessageToRecentMsg(context, entity, true);
						if (msg != null) {
							recentMsgs.remove(location);
							recentMsgs.add(location, msg);
						}
					} else
						recentMsgs.remove(location);
					LastMessageUtils.getInstance(context).setRecentMessages(
							context);
				}
			}
		}
		return result;
	}

	public static List<Chat> getRelatedChatRecord(String targetId, String key,
			Context context) {
		// Never returns null. A blank key or target, or an empty table, gives an empty list.
		List<Chat> selectDatas = new ArrayList<Chat>();
		if (!StringUtils.isBlank(key) && !StringUtils.isBlank(targetId)) {
			List<Chat> chatDatas = getAllChat(targetId);
			if (chatDatas != null && chatDatas.size() > 0) {
				for (Chat data : chatDatas) {
					// Only type 2 rows, which are read as TEXT, are compared, and a row matches
					// only when its whole message equals key.
					if (data.getType() == 2) {
						String str = data.getMessage();
						if (!StringUtils.isBlank(str)
								&& str.equals(key)) {
							selectDatas.add(data);
						}
					}

				}
			}
		}
		return selectDatas;

	}
	
	/**
	 * 查询聊天消息,按照时间降序返回
	 * @Title: getAllDataOrderByTime
	 * @param chatId
	 * @return List<Chat>
	 */
	public static List<Chat> getAllDataOrderByTime(String chatId) {
		// Newest time first, and rows with equal time are kept in row-insertion order.
		String orderby = " time desc, rowid";
		String tableName = DbTableUtil.getTableName(Chat.class, chatId);
		List<Chat> appRemindLists = DbUtil.queryAllDataOrderByWhere(
				tableName, Chat.class, orderby);
		return appRemindLists;
	}
	
	/**
	 * 聊天数据库表巡逻代码，看是否有遗漏表字段isContinuity
	 * @Title: alterTableKeys
	 * @param tableName
	 * @return void
	 */
	public static void alterTableKeys(String tableName) {
		// Adds the isContinuity column to a table that lacks it. Nothing happens while
		// DbAdapter.sqliteDatabase is null, and any exception is swallowed.
		try {
			if (DbAdapter.sqliteDatabase != null) {
				if (!DbUtil.checkColumnExist(tableName,
						"isContinuity")) {
					DbAdapter.sqliteDatabase
							.execSQL("alter table "
									+ tableName
									+ " add isContinuity INTEGER");
					System.err.println("修改 " + tableName
							+ " isContinuity字段成功！");
				}
			}
		} catch (Exception e) {
		}

	}
	
	/**
	 * Indexes each chat table found by name pattern. It returns false on the first failed
	 * creation, when the table list is null, or when any table already has the index name. An
	 * empty list returns true.
	 */
	public static boolean creatChatTableIndex() {
		boolean iscreatok = true;
		List<String> tableNames = DbUtil.queryAlltableLike("Chat" + "\\_" + "%");
		if (tableNames != null) {
			for (String tableName : tableNames) {
				String indexname = tableName + "_Index";
				// checkColumnExist is asked about the index name table+"_Index", and a true answer
				// skips creation but marks the result false.
				if (!DbUtil.checkColumnExist(tableName, indexname)) {
					boolean iscreate = DbUtil.createIndex(
							tableName, indexname,
							"(mesLocalId, mesSvrId, time desc, status, type, des)");
					if (!iscreate) {
						return false;
					}
				}else
					iscreatok = false;
			}
		}else
			return false;
		return iscreatok;
		
	}
}
