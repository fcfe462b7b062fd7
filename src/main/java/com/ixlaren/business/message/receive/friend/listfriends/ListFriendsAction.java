/*
 * Handles the friend list and friend-removal messages that come from the socket. A successful list
 * reply is saved on a pool thread into the relation, colleague and permission tables. A broadcast
 * then tells the screens, and a response message acknowledges the reply. The list's MD5 is kept
 * per user in a serialized archive file. getListFriendMD5 reads it back, so callers can send it
 * with their next list request.
 */
package com.ixlaren.business.message.receive.friend.listfriends;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.Serializable.SerializableUtils;
import com.android.miracle.app.util.file.FilePathConfigUtil;
import com.android.miracle.app.util.system.DebugUtil;
import com.android.miracle.app.util.thread.ThreadPoolUtils;
import com.ixlaren.business.db.util.ColleaguePermissionUtil;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.db.util.RelationColleagueUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.addressList.listFreqContact.ListFreqContactAction;
import com.ixlaren.business.message.receive.addressList.listuser.ReceivePersonData;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.SocketMessageUtil;

import java.io.File;

/**
 * 接收我的好友列表
 */
public class ListFriendsAction {
	static String TAG = ListFriendsAction.class.getSimpleName();
	/**
	 * Archive file name. It sits in the current user's archive folder, so each account keeps its
	 * own MD5.
	 */
	private static String LISTFRIEND_FILENAME = "ListFriend.archive";

	//接受我的好友列表
	public static void ListFriends(final Context context,final String m_type,final String m_code,JSON m_data,final BaseReceiveMode mReceiveMode)
	{
		if (m_code != null)
		{
			// The code must be "0000" and the type must be "listFriend". Any other non-null code
			// is ignored with no log, no broadcast and no response.
			if (m_code.equals("0000") && m_type.equals("listFriend"))// 成功
			{  
				// Order matters. The list is stored first, so listeners woken by the broadcast
				// read the new rows. The response, keyed by action, type and id, is sent last.
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
							//保存好友列表
							saveListFriends(mReceiveMode,context);
							// 通知界面更新
							BusinessBroadcastUtils.sendBroadcast(context, "listFriend", mReceiveMode);
							SocketMessageUtil.sendResponMessage(mReceiveMode.getAction(), mReceiveMode.getType(),mReceiveMode.getId());

					}
				};

				ThreadPoolUtils.execute(runnable);
			}
		}else
		{
			// Only a null code gets here. The server's message text is logged.
			DebugUtil.setLog(TAG, mReceiveMode.getMsg());
		}
	}
	
	//收到好友列表保存到本地表
	private  static void saveListFriends(BaseReceiveMode mReceiveMode,Context context)
	{
		JSONObject jsonobj = (JSONObject) mReceiveMode.getData();
		JSONArray jsonarrylist = jsonobj.getJSONArray("list");
		
		if(jsonarrylist!=null)
		{
			// MD5 of the whole list. It is saved below only after the loop.
			String groupListmd5 = jsonobj.getString("md5");
			// Both flags hold only the result of the last entry processed, not of the whole list.
			boolean isInsertColleagueOK = false;
			boolean isRelationColleagueOK = false;
			for(int i = 0;i<jsonarrylist.size();i++)
			{
				try
				{
					JSONObject jsonobjsecond = (JSONObject) jsonarrylist.get(i);
					String userId = jsonobjsecond.getString("userId");
					// The FRIEND relation row is written before the userId is checked. On a blank
					// id, isRelationColleagueOK already holds this entry's result, while
					// isInsertColleagueOK keeps the previous entry's result, or false if this is
					// the first entry.
					isRelationColleagueOK = RelationColleagueUtil.insertRelationColleague(userId,ListFreqContactAction.RelationEnum.FRIEND.getValue());				
					// A null or empty userId stops the whole loop. Later entries are not stored.
					if(userId == null||"".equals(userId))
					{
						DebugUtil.setLog(TAG, "存储我的好友列表失败！userId = null" );
						break;
					}
					isInsertColleagueOK = ColleagueUtil.insertColleague(
							userId,
							jsonobjsecond.getString("name"),
							jsonobjsecond.getString("mobile"),
							jsonobjsecond.getString("email"),
							jsonobjsecond.getString("telephone"),
							jsonobjsecond.getString("signature"),
							"","",
							jsonobjsecond.getString("headImg"),
							jsonobjsecond.getIntValue("sex"),
							jsonobjsecond.getString("md5"));
					DebugUtil.setLog(TAG, "个人信息表= "+ isInsertColleagueOK );
					  
					// The same entry is mapped to ReceivePersonData to read its four permission
					// flags.
					ReceivePersonData<?> mReceivePersonData = JSON.toJavaObject(jsonobjsecond, ReceivePersonData.class);
					// Each boolean is stored as 1 or 0. For example, talk=true and group=false are
					// stored as talk=1 and group=0.
					int talk =  mReceivePersonData.isTalk() ? 1 : 0;
					int group = mReceivePersonData.isGroup() ? 1 : 0;
					int open = mReceivePersonData.isOpen() ? 1 : 0;
					int right = mReceivePersonData.isRight() ? 1 : 0;  
					// The permission row is written even when one of the inserts above failed,
					// because that check comes after it.
					ColleaguePermissionUtil.insertColleaguePermission(mReceivePersonData.getUserId(),talk, group, open, right);
					// A failure in either insert stops the loop, so that entry's flags decide the
					// MD5 step.
					if (!isRelationColleagueOK||!isInsertColleagueOK)
					{
						DebugUtil.setLog(TAG, "存储我的好友列表失败！" );
						break;						
					}
					// There is a 5 ms pause per entry. For example, 200 friends add about one
					// second to the save.
					Thread.sleep(5);
				}catch(InterruptedException e){ 
					e.printStackTrace();
				}	
			}
			// The MD5 is saved only when the server sent one and the last entry's inserts both
			// succeeded. An empty list leaves both flags false, so the old MD5 is kept.
			if(groupListmd5 != null)
			{
				if (isRelationColleagueOK&&isInsertColleagueOK)
				{
					//更新md5
					saveListFriendMD5(context, groupListmd5);
				}
			}						 
			
		}
	}
	
	//删除好友
	public static void RemoveFriends(
					Context context,
					String m_type,
					String m_code,
					JSON m_data,
					BaseReceiveMode mReceiveMode) 
	{
		// Runs whatever the code is. It broadcasts under "removeFriend" and acknowledges the
		// message by action, type and id.
		BusinessBroadcastUtils.sendBroadcast(context, "removeFriend", mReceiveMode);
		SocketMessageUtil.sendResponMessage(mReceiveMode.getAction(), mReceiveMode.getType(),mReceiveMode.getId());
	}
		

	/**
	 * 存好友列表MD5值
	 * 
	 * @param context
	 * @param StringMD5
	 */
	public static void saveListFriendMD5(Context context, String StringMD5) {
		UserInfo userInfo = ColleagueUtil.getUserInfo(context);
		// The path is made from the logged-in user's id, the Archive folder type and the list file
		// name. The same path is rebuilt in getListFriendMD5.
		String savePath = FilePathConfigUtil.getInstance(context).getFilePath(
				userInfo.getUserId(), FilePathConfigUtil.FileTypeName.Archive, false)
				+ File.separator + LISTFRIEND_FILENAME;
		File listfriendFile = new File(savePath);
		// The MD5 string is written as a serialized object, replacing the earlier value in that
		// file.
		SerializableUtils.serializeObject(StringMD5, SerializableUtils.StreamType.FILE,
				listfriendFile);
	}

	/**
	 * 取好友列表MD5值
	 * 
	 * @param context
	 * @return 保存的MD5值，没有时为空字符串
	 */
	public static String getListFriendMD5(Context context) {
		UserInfo userInfo = ColleagueUtil.getUserInfo(context);
		String savePath = FilePathConfigUtil.getInstance(context).getFilePath(
				userInfo.getUserId(), FilePathConfigUtil.FileTypeName.Archive, false)
				+ File.separator + LISTFRIEND_FILENAME;
		File listfriendFile = new File(savePath);
		String s;
		// A missing file, or a directory at that path, gives "".
		if (listfriendFile.exists() && listfriendFile.isFile()) {
			s = (String) SerializableUtils.deserializeObject(SerializableUtils.StreamType.FILE,
					listfriendFile);
			// A file that deserializes to null also gives "". Callers therefore always get a
			// non-null string to send.
			if (s == null) {
				s = "";
			}
		} else {
			s = "";
		}
		return s;
	}	
}
