/*
 * Handles the server messages for adding, accepting and refusing friends. The three public entry
 * points call private handlers. Each handler sends an acknowledgement where the code or data call
 * for it, and updates the "hello colleague" verification table through HelloColleagueUtil. Add and
 * accept then ask for the friend list again with the stored MD5 from ListFriendsAction, and
 * broadcast to the screens. Verification rows are found by target user id plus a direction value,
 * either sent or received, and the lookup gives "-1" when no row exists.
 */
package com.ixlaren.business.message.receive.friend.managefriends;

import android.content.ContentValues;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixlaren.business.db.util.HelloColleagueUtil;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.friend.listfriends.ListFriendsAction;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.SocketMessageUtil;

/**
 * 加好友
 */
public class AddFriendsAction
{
	static String TAG = AddFriendsAction.class.getSimpleName();
	/**
	 * Direction value for a request this user sent.
	 */
	public static int TYPE_BY_SEND = 0;

	/**
	 * Direction value for a request received from the other user. New rows from
	 * saveHelloColleagues use it.
	 */
	public static int TYPE_BY_RECIVE = 1;

	/**
	 * This value and RECEIVE_STATUS are written to the "status" column by updateHelloColleagues.
	 */
	public static int REFUSE_STATUS = 2;// 拒绝好友验证

	public static int RECEIVE_STATUS = 1;// 接受好友验证

	// 同意对方加我好友
	public static void AddFriends(Context context, String m_type, String m_code,
			JSON m_data, final BaseReceiveMode mReceiveMode)
	{
		doAddFriends(m_code, mReceiveMode, context);
	}

	// 接受添加好友
	public static void AcceptFriends(Context context, String m_type, String m_code,
			JSON m_data, final BaseReceiveMode mReceiveMode)
	{
		doAcceptFriends(m_code, mReceiveMode, context);
	}

	// 拒绝添加好友
	public static void RefuseFriends(Context context, String m_type,
			String m_code, JSON m_data, final BaseReceiveMode mReceiveMode)
	{
		doRefuseFriends(m_code, mReceiveMode, context);
	}

	// 加好友
	private static void doAddFriends(final String m_code,
			BaseReceiveMode mReceiveMode, Context context)
	{
		JSONObject jsonobj = (JSONObject) mReceiveMode.getData();
		if (m_code != null)
		{
			// With code "0000", an ack is sent only when the reply has no data. A success reply
			// with data gets no ack here.
			if (m_code.equals("0000"))// 成功
			{
				if (jsonobj == null)
				{
					SocketMessageUtil.sendResponMessage(mReceiveMode.getAction(),
							mReceiveMode.getType(), mReceiveMode.getId());
				}
			}
		} else
		{// 此时应该是被加者收到
			// 保存好友验证消息到数据库
			saveHelloColleagues(mReceiveMode, context);
		}
		
		//如果有好友变化就更新本地好友列表
		String oldList_md5 = ListFriendsAction.getListFriendMD5(context);
		SocketMessageUtil.sendListFriendMessage(oldList_md5);
		//通知界面添加好友成功
		BusinessBroadcastUtils.sendBroadcast(context, "addFriend", mReceiveMode);		
	}

	// 加好友后接受好友
	private static void doAcceptFriends(String m_code, BaseReceiveMode mReceiveMode,
			Context context)
	{
		JSONObject jsonobj = (JSONObject) mReceiveMode.getData();
		if (m_code != null)
		{
			if (m_code.equals("0000"))// 成功
			{
				//应该是接收方收到后的proxy
				SocketMessageUtil.sendResponMessage(mReceiveMode.getAction(),
						mReceiveMode.getType(), mReceiveMode.getId());
			}
		}
		// The status update does not depend on the code. A success reply that also has data can be
		// acknowledged here and again inside updateHelloColleagues.
		if (jsonobj != null)
		{
			// 更新新朋友验证表中的状态
			updateHelloColleagues(mReceiveMode, RECEIVE_STATUS);
		}
		
		//如果有好友变化就更新本地好友列表
		String oldList_md5 = ListFriendsAction.getListFriendMD5(context);
		SocketMessageUtil.sendListFriendMessage(oldList_md5);
		//刷新联系人好友列表，通知界面接受者接受添加好友成功
		BusinessBroadcastUtils.sendBroadcast(context, "acceptFriend", mReceiveMode);
	}

	// 加好友后拒绝好友
	private static void doRefuseFriends(String m_code,
			BaseReceiveMode mReceiveMode, Context context)
	{
		JSONObject jsonobj = (JSONObject) mReceiveMode.getData();
		if (m_code != null)
		{
			if (m_code.equals("0000"))
			{
				SocketMessageUtil.sendResponMessage(mReceiveMode.getAction(),
						mReceiveMode.getType(), mReceiveMode.getId());
			}
		} else
		{
			if (jsonobj != null)
			{
				// 更新新朋友验证表中的状态
				updateHelloColleagues(mReceiveMode, REFUSE_STATUS);
				// 重新查询新朋友表中大于0的项
				BusinessBroadcastUtils.sendBroadcast(context,
						MessageEnum.FriendsValidateEnum.REFLESH_NEWFRIENDS_LIST.getStringValue(),
						null);
			}
		}
		// Always broadcast under the message's own type, whatever the code.
		BusinessBroadcastUtils.sendBroadcast(context, mReceiveMode.getType(),mReceiveMode);
	}

	/**
	 * 接受/拒绝好友更新新好友验证表
	 * 
	 * @param mReceiveMode
	 * @param type
	 */
	private static void updateHelloColleagues(
			BaseReceiveMode mReceiveMode, int type)
	{
		JSONObject jsonobj = (JSONObject) mReceiveMode.getData();
		// 包含字段userId ，time
		ReceiveRefuseFriendsData mReceiveRefuseFriendsData = JSON.toJavaObject(
				jsonobj, ReceiveRefuseFriendsData.class);
		String targetId = mReceiveRefuseFriendsData.getUserId();
		String createTime = mReceiveRefuseFriendsData.getTime();
		ContentValues cv = new ContentValues();
		cv.put("createTime", createTime);
		cv.put("status", Integer.valueOf(type));
		// Both directions are looked up for the same user. The pair of results decides which row
		// is changed.
		String autoid = HelloColleagueUtil.querySameData(targetId,
				TYPE_BY_RECIVE);
		String mineAutoid = HelloColleagueUtil.querySameData(targetId,
				TYPE_BY_SEND);
		// Only a received row exists, so it gets the new time and status. For example, autoid "12"
		// and mineAutoid "-1" update row 12 to status 1 on accept.
		if (!autoid.equals("-1") && mineAutoid.equals("-1"))// 对方
		{
			boolean isupdateHelloColleague = HelloColleagueUtil
					.updateHelloColleague(autoid, cv);
			if (isupdateHelloColleague)
			{
				SocketMessageUtil.sendResponMessage(mReceiveMode.getAction(),
						mReceiveMode.getType(), mReceiveMode.getId());
			}

		} else if (!autoid.equals("-1") && !mineAutoid.equals("-1"))// 自己收到
		{
			boolean isdeleteHelloColleague = HelloColleagueUtil
					.deleteHelloColleague(mineAutoid);
			if (isdeleteHelloColleague)
			{
				SocketMessageUtil.sendResponMessage(mReceiveMode.getAction(),
						mReceiveMode.getType(), mReceiveMode.getId());
			}
			boolean isupdateHelloColleague = HelloColleagueUtil
					.updateHelloColleague(autoid, cv);
			if (isupdateHelloColleague)
			{
				SocketMessageUtil.sendResponMessage(mReceiveMode.getAction(),
						mReceiveMode.getType(), mReceiveMode.getId());
			}
		} else if (autoid.equals("-1") && !mineAutoid.equals("-1"))
		{
			boolean isupdateHelloColleague = HelloColleagueUtil
					.updateHelloColleague(mineAutoid, cv);
			if (isupdateHelloColleague)
			{
				SocketMessageUtil.sendResponMessage(mReceiveMode.getAction(),
						mReceiveMode.getType(), mReceiveMode.getId());
			}
		} else 
		{
					// No row exists in either direction. The message is acknowledged anyway, so
					// the server gets a reply even when nothing changed.
					SocketMessageUtil.sendResponMessage(mReceiveMode.getAction(),
					mReceiveMode.getType(), mReceiveMode.getId());
		}
	}

	/**
	 * Stores an incoming friend request, keeping at most one received row per sender.
	 */
	public static void saveHelloColleagues(BaseReceiveMode mReceiveMode,
			Context context)
	{
		JSONObject jsonobj = (JSONObject) mReceiveMode.getData();
		if (jsonobj != null)
		{
			/** id + userId + name + message + time + status */
			String id = jsonobj.getString("id");
			String targetId = jsonobj.getString("userId");
			String targetName = jsonobj.getString("name");
			String createTime = jsonobj.getString("time");
			String message = jsonobj.getString("message");
			// If "status" is absent, getIntValue gives 0.
			int status = jsonobj.getIntValue("status");			
			int des = TYPE_BY_RECIVE;
			// An earlier received request from the same user is deleted before the insert. This
			// keeps one row per sender.
			String autoid = HelloColleagueUtil.querySameData(targetId, des);
			if (!autoid.equals("-1"))
				HelloColleagueUtil.deleteHelloColleague(autoid);
			// 保存新朋友数据表
			boolean isinsertHelloColleague = HelloColleagueUtil
					.insertHelloColleague(id, targetId, targetName, message,	createTime, status, TYPE_BY_RECIVE);
			// Ack and broadcast happen only when the insert succeeds.
			if (isinsertHelloColleague)
			{
				SocketMessageUtil.sendResponMessage(mReceiveMode.getAction(),
						mReceiveMode.getType(), mReceiveMode.getId());
				// The unread-count broadcast carries the autoid from the lookup above. That is the
				// deleted row's id or "-1", not the id of the new row.
				BusinessBroadcastUtils.sendBroadcast(context,
						MessageEnum.ContactsEnum.TYPE_UPDATE_UREAD_NUM.getStringValue(), autoid);
			}
		}
	}
}
