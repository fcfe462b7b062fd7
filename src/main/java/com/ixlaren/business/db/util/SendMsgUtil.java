/*
 * Tracks chat messages that failed to send and rebuilds them for display or resending.
 * insertSendMsg records a chat id, server message id and a type code (1 single chat, 2 group). The
 * readers find that row, then getOneData loads the full message from the per-chat Chat table and
 * builds a ChatMessageEntity with user info. sendAllUnOkMessageEntity walks every stored row and
 * resends text messages over the socket.
 */
package com.ixlaren.business.db.util;

import android.content.ContentValues;
import android.content.Context;

import com.android.miracle.chat.MessageBaseEntity;
import com.android.miracle.chat.entity.ChatMessageEntity;
import com.android.miracle.coreutillib.db.DbTableUtil;
import com.android.miracle.coreutillib.db.DbUtil;
import com.ixlaren.business.db.tables.Chat;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.db.tables.SendMsg;
import com.ixlaren.business.db.tables.TablePrimaryKeyEnum;
import com.ixlaren.util.SocketMessageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送失败消息管理工具类
 * 
 */
public class SendMsgUtil {
	private static String tableName = DbTableUtil.getTableName(SendMsg.class); // 读取成员的表名称
	private static String where = TablePrimaryKeyEnum.TABLE_SEND_MESSAGE.getValue();

	/**
	 * 插入发送失败的消息id(type用来区分单发消息与群发消息)
	 * 
	 * @param chatId
	 * @param mesSvrId
	 * @param obj_type
	 *            CHAT_OBJECT_TYPE的type
	 * @return
	 */
	public static boolean insertSendMsg(String chatId, String mesSvrId,
			MessageBaseEntity.CHAT_OBJECT_TYPE obj_type) {
		// Any chat type other than GROUP_NOTICE is stored as 1; the PERSONAL_NOTICE branch just
		// keeps that default.
		int type = 1;
		if (obj_type == MessageBaseEntity.CHAT_OBJECT_TYPE.GROUP_NOTICE) {
			type = 2;
		} else if (obj_type == MessageBaseEntity.CHAT_OBJECT_TYPE.PERSONAL_NOTICE) {
			type = 1;
		}
		SendMsg mSendMsg = new SendMsg();
		mSendMsg.setChatId(chatId);
		mSendMsg.setMesSvrId(mesSvrId);
		mSendMsg.setType(type);

		return DbUtil.insertData(tableName, mSendMsg);
	}

	/**
	 * 检索具体的消息数据
	 * 
	 * @param mesSvrId
	 * @param context
	 * @return
	 */
	public static ChatMessageEntity getOneUnOkMessageEntity(String mesSvrId,
			Context context) {
		// A null result means no failed-send record exists for this id, and then no Chat lookup is
		// made.
		SendMsg tempSendMsg = DbUtil.queryOneDataById(tableName, SendMsg.class,
				where, mesSvrId);
		if (tempSendMsg != null) {
			return getOneData(tempSendMsg, mesSvrId, context);
		} else {
			return null;
		}

	}

	/**
	 * 本地数据中失败消息的列表
	 * 
	 * @return
	 */
	public static List<ChatMessageEntity> getAllUnOkMessageEntity(
			Context context) {
		List<SendMsg> mList = DbUtil.queryAllData(tableName, SendMsg.class);
		List<ChatMessageEntity> mChatMessageEntityList = new ArrayList<ChatMessageEntity>();
		// The list gets one entry per stored row, in the order the query returns them.
		for (SendMsg sendmsg : mList) {
			ChatMessageEntity entity = getOneData(sendmsg, sendmsg.getMesSvrId(),
					context);
			mChatMessageEntityList.add(entity);
		}
		return mChatMessageEntityList;
	}
	/**
	 * 从数据库中获取出所有的未发送的消息，并进行发送操作。
	 * 
	 * @param context
	 */
	public static void sendAllUnOkMessageEntity(Context context) {
		try {
			List<SendMsg> mList = DbUtil.queryAllData(tableName, SendMsg.class);
			if (mList != null) {
				for (SendMsg sendmsg : mList) {
					ChatMessageEntity entity = getOneData(sendmsg,
							sendmsg.getMesSvrId(), context);
					// 只重发文本消息
					if (entity.getMessageType() == MessageBaseEntity.MESSAGE_TYPE.TEXT) {
						SocketMessageUtil.sendChatMessage(context, entity);
					}
					// Pauses 5 ms between rows; an interrupt is caught outside the loop, so the
					// remaining rows are not sent in that call.
					Thread.sleep(5);
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}



	private static ChatMessageEntity getOneData(SendMsg tempSendMsg,
			String mesSvrId, Context context) {
		// Chat messages live in one table per chat, named from the Chat class plus the chat id, so
		// this local name shadows the shared tableName field.
		String tableName = DbTableUtil.getTableName(Chat.class,
				tempSendMsg.getChatId());
		String name = null;
		Chat chat = DbUtil.queryOneDataById(tableName, Chat.class,
				"mesSvrID", mesSvrId);

		MessageBaseEntity.CHAT_OBJECT_TYPE chatType = MessageBaseEntity.CHAT_OBJECT_TYPE.PERSONAL_NOTICE;
		// Type 1 uses the colleague's name, or the literal "not name" when no colleague row
		// exists; type 2 marks a group chat and leaves name null; any other type keeps the
		// personal chat type with a null name.
		if (tempSendMsg.getType() == 1) {
			chatType = MessageBaseEntity.CHAT_OBJECT_TYPE.PERSONAL_NOTICE;
			Colleague mColleague = ColleagueUtil.getColleague(tempSendMsg
					.getChatId());
			if (mColleague != null) {
				name = mColleague.getName();
			} else {
				name = "not name";
			}
		} else if (tempSendMsg.getType() == 2) {
			chatType = MessageBaseEntity.CHAT_OBJECT_TYPE.GROUP_NOTICE;
		}

		return ChatUtil.getChatMessageEntity(chat,
				ColleagueUtil.getUserInfo(context), chatType,
				tempSendMsg.getChatId(), context, name);
	}

	/**
	 * 删除发送消息自增表中对应的ID
	 * 
	 * @param mesSvrId
	 *            服务器返回的mesSvrId
	 */
	public static boolean deleteSendMsg(String mesSvrId) {
		return DbUtil.deleteOneDataById(tableName, where, mesSvrId);
	}
	
	/**
	 * 检查是否存在该条数据
	 * @param mesSvrId
	 * @return
	 */
	public static boolean checkExitSenMsg(String mesSvrId){
		// True when a failed-send row with this server message id exists.
		boolean isExit = DbUtil.queryOneDataById(tableName, SendMsg.class,
				where, mesSvrId) != null;
			return isExit;
	}	

	/**
	 * 更新发送消息中的字段
	 * 
	 * @param mesSvrId
	 * @param cv
	 */
	public static boolean updateSendMsg(String mesSvrId, ContentValues cv) {
		return DbUtil.updateSomeFields(tableName, where, mesSvrId, cv);
	}
}
