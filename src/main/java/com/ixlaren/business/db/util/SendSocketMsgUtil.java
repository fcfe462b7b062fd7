/*
 * Keeps raw socket messages that failed to send, keyed by server id, so they can be sent again
 * later. Insert stores the encoded message text with its type string, and delete, update and the
 * single read match on the primary-key column. The two bulk methods read every row: one returns
 * them and the other passes each stored message to SocketMessageUtil.sendEncodeMessage.
 */
package com.ixlaren.business.db.util;

import android.content.ContentValues;
import android.content.Context;

import com.android.miracle.coreutillib.db.DbTableUtil;
import com.android.miracle.coreutillib.db.DbUtil;
import com.ixlaren.business.db.tables.SendSocketMsg;
import com.ixlaren.business.db.tables.TablePrimaryKeyEnum;
import com.ixlaren.util.SocketMessageUtil;

import java.util.List;

/**
 * 发送未成功的信息
 *
 */
public class SendSocketMsgUtil {
	private static String tableName = DbTableUtil.getTableName(SendSocketMsg.class); // 读取成员的表名称
	private static String where = TablePrimaryKeyEnum.TABLE_SEND_SOCKET_MESSAGE.getValue();
	
	/**
	 * 插入未成功发送的消息
	 * @param serverId
	 * @param message
	 * @param typeStr
	 * @return
	 */
	public static boolean insertSendSocketMsg(String serverId, String message, String typeStr) {
		SendSocketMsg mSendSocketMsg = new SendSocketMsg();
		mSendSocketMsg.setServerId(serverId);
		mSendSocketMsg.setMessage(message);
		mSendSocketMsg.setTypeStr(typeStr);
		
		return DbUtil.insertData(tableName, mSendSocketMsg);
	}
	
	/**
	 * 通过serverId删除未成功发送的消息
	 * @param serverId
	 * @return
	 */
	public static boolean deleteSendSocketMsg(String serverId) {
		return DbUtil.deleteOneDataById(tableName, where, serverId);
	}
	
	/**
	 * 更新未成功发送的消息中的字段
	 * @param serverId
	 * @param cv
	 * @return
	 */
	public static boolean updateSendSocketMsg(String serverId, ContentValues cv) {
		return DbUtil.updateSomeFields(tableName, where, serverId, cv);
	}
	
	public static SendSocketMsg getOneUnOkMessageEntity(String serverId,
			Context context) {
		// Returns the stored row itself, not a rebuilt chat entity, with the message still in its
		// encoded form.
		return DbUtil.queryOneDataById(tableName, SendSocketMsg.class, where, serverId);
	}
	
	/**
	 * 从数据库中读取出所有的未发送的消息内容
	 * @param context
	 * @return
	 */
	public static List<SendSocketMsg> getAllUnOkMessageEntity(Context context) {
		return DbUtil.queryAllData(tableName, SendSocketMsg.class);
	}

	/**
	 * 从数据库中获取出所有的未发送的消息，并进行发送操作。
	 * 
	 * @param context
	 */
	public static void sendAllUnOkMessageEntity(Context context) {
			List<SendSocketMsg> mList = DbUtil.queryAllData(tableName, SendSocketMsg.class);
			if (mList != null) {
				for (SendSocketMsg mSendSocketMsg : mList) {
					// Messages go out in table order with no pause and no type filter; this loop
					// deletes no rows, so they are sent again on a later call unless
					// deleteSendSocketMsg removes them.
					SocketMessageUtil.sendEncodeMessage(mSendSocketMsg.getMessage());
				}
			}
		
	}
}
