/*
 * Stores the frequent-contact list sent by the server, then confirms receipt and broadcasts. For
 * every list entry it records a CONTACTS relation under the group or user id. For user entries it
 * also writes the colleague row and its permission flags. Each entry's positions are written as
 * department links and departments. Unlike the other receive actions here, it runs on the caller's
 * thread, and the socket response is sent only after every entry is stored.
 */
package com.ixlaren.business.message.receive.addressList.listFreqContact;

import android.content.ContentValues;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.system.DebugUtil;
import com.ixlaren.business.db.tables.RelationColleague;
import com.ixlaren.business.db.util.ColleaguePermissionUtil;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.db.util.DepartmentColleagueUtil;
import com.ixlaren.business.db.util.DepartmentUtil;
import com.ixlaren.business.db.util.RelationColleagueUtil;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.account.login.Position;
import com.ixlaren.business.message.receive.addressList.listuser.ReceivePersonData;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.SocketMessageUtil;

/**
 * 处理常用联系人列表
 */
public class ListFreqContactAction {

	static String TAG = ListFreqContactAction.class.getSimpleName();

	public static void ListFreqContact(Context context, String m_type, String m_code, JSON m_data, BaseReceiveMode mReceiveMode) {

		// A null code only logs the server message; a non-null code other than "0000" is ignored
		// without any log.
		if (m_code != null) {
			if (m_code.equals("0000")) {
				// 保存联系人
				savelistFreqContactInfo(mReceiveMode);
				// The broadcast type is the fixed string "listFreqContact", not the m_type passed
				// in.
				BusinessBroadcastUtils.sendBroadcast(context,"listFreqContact",mReceiveMode);
			}

		} else {
			DebugUtil.setInfoLog(TAG, mReceiveMode.getMsg());
		}

	}

	private static void savelistFreqContactInfo(BaseReceiveMode mReceiveMode) {
		JSONObject jsonobj = (JSONObject) mReceiveMode.getData();
		JSONArray jsonarrylist = jsonobj.getJSONArray("list");
		for (int i = 0; i < jsonarrylist.size(); i++) {
			JSONObject jsonobjsecond = (JSONObject) jsonarrylist.get(i);
			String userId = jsonobjsecond.getString("userId");
			String groupId = jsonobjsecond.getString(MessageEnum.GroupMent.STRING_GROUP_ID.getStringValue());

			// A group id wins over a user id, so an entry carrying both is recorded under its
			// groupId.
			String Id = null;
			if (groupId != null) {
				Id = groupId;
			} else if (userId != null) {
				Id = userId;
			}

			RelationColleague mRelationColleague =RelationColleagueUtil.getRelationColleague(Id);

			// An existing relation is left unchanged, so a repeated entry is not inserted twice
			// and an existing FRIEND relation is not turned into CONTACTS.
			if (mRelationColleague == null) {
				RelationColleagueUtil.insertRelationColleague(Id, RelationEnum.CONTACTS.getValue());
			}
			// Colleague and permission rows are written only for entries with a non-empty userId;
			// the two empty strings are passed for colleague fields this list does not fill.
			if (userId != null && !userId.isEmpty()) {
				// colleague
				ColleagueUtil.insertColleague(userId, jsonobjsecond.getString("name"),
						jsonobjsecond.getString("mobile"), jsonobjsecond.getString("email"),
						jsonobjsecond.getString("telephone"), jsonobjsecond.getString("signature"), "", "",
						jsonobjsecond.getString("headImg"), jsonobjsecond.getIntValue("sex"),
						jsonobjsecond.getString("md5"));

				// colleaguePermission
				ReceivePersonData<?> mReceivePersonData = JSON.toJavaObject(jsonobjsecond, ReceivePersonData.class);

				// Each boolean flag from the parsed person data becomes 1 or 0 for the permission
				// row.
				int talk = mReceivePersonData.isTalk() ? 1 : 0;
				int group = mReceivePersonData.isGroup() ? 1 : 0;
				int open = mReceivePersonData.isOpen() ? 1 : 0;
				int right = mReceivePersonData.isRight() ? 1 : 0;
				ColleaguePermissionUtil.insertColleaguePermission(mReceivePersonData.getUserId(), talk, group, open, right);

			}

			JSONArray positionArray = jsonobjsecond.getJSONArray("position");
			if (positionArray != null) {
				for (int k = 0; k < positionArray.size(); k++) {
					JSONObject positionjobj = (JSONObject) positionArray.get(k);

					Position mPosition = JSON.toJavaObject(positionjobj, Position.class);

					// save relation data
					DepartmentColleagueUtil.querySameDataAndRemoveDepartmentColleague(userId, mPosition.getPosition(), mPosition.getDepartmentId(), mPosition.getSn());

					// save department from relation data
					if (DepartmentUtil.getDepartment(mPosition.getDepartmentId()) != null) {
						ContentValues cv = new ContentValues();
						cv.put("name", mPosition.getName());
						cv.put("corpId",mPosition.getCorpId());
						DepartmentUtil.updateDepartment(mPosition.getDepartmentId(), cv);
					} else {
						DepartmentUtil.insertDepartment(mPosition.getDepartmentId(), mPosition.getCorpId(),"", mPosition.getName(),
										"", mPosition.getSn());
					}
				}
			}

		}

		// The acknowledgement echoes the request's action, type and id, and is sent once, after
		// the whole list is stored.
		SocketMessageUtil.sendResponMessage(mReceiveMode.getAction(),
				mReceiveMode.getType(), mReceiveMode.getId());
	}

	/**
	 * 联系人关系类型:
	 * <ul>
	 * <li><b>CONTACTS</b> (0): 联系人(可能是群，也可能是同事)</li>
	 * <li><b>FRIEND</b> (1): 朋友</li>
	 * </ul>
	 */
	public enum RelationEnum {

		/**
		 * The number from getValue is what insertRelationColleague receives, not the constant's
		 * name.
		 */
		CONTACTS(0), FRIEND(1);

		private int key;

		RelationEnum(int intkey) {
			key = intkey;
		}

		public int getValue() {
			return key;
		}

	}

}
