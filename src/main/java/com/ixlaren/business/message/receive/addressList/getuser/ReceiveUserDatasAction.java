/*
 * Saves the current user's profile from a server reply and then announces it. receiveUserDatas
 * hands the work to the thread pool; on result code "0000" the payload is read as a JSONObject,
 * its position entries are upserted as departments, its entrance entries are stored as
 * corporations, the whole object is mapped onto a Colleague row, and its talk, group and open
 * flags are written as a permission row. The broadcast is sent only after all these database
 * writes finish, on the same pool thread.
 */
package com.ixlaren.business.message.receive.addressList.getuser;

import android.content.ContentValues;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.thread.ThreadPoolUtils;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.db.tables.ColleaguePermission;
import com.ixlaren.business.db.util.ColleaguePermissionUtil;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.db.util.CorporationUtil;
import com.ixlaren.business.db.util.DepartmentUtil;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.account.login.Position;
import com.ixlaren.util.BusinessBroadcastUtils;

/**
 * 保存服务端返回的用户信息
 */
public class ReceiveUserDatasAction {

	static String TAG = ReceiveUserDatasAction.class.getSimpleName();

	public static void receiveUserDatas(final Context context, final String m_type, final String m_code, final BaseReceiveMode mBaseReceiveMode) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Any other code, including null, skips both saving and the broadcast; testing
				// m_code for null first keeps equals from throwing.
				if (m_code != null && m_code.equals("0000")) {
					savePeopleInfo(mBaseReceiveMode);

					// The broadcast carries the caller's m_type and the same receive object, so
					// listeners are told only after the data is stored.
					BusinessBroadcastUtils.sendBroadcast(context,m_type,mBaseReceiveMode);
				}
			}
		};
		ThreadPoolUtils.execute(runnable);
	}

	/**
	 * data 中包含 userId、position、entrance 及权限字段(talk、group、open)
	 */
	public static void savePeopleInfo(BaseReceiveMode mBaseReceiveMode) {
		JSONObject jsonobj = (JSONObject) mBaseReceiveMode.getData();

		resolveJson(jsonobj);

	}
	private static void resolveJson(JSONObject data) {

		if(data != null){
			JSONArray positionArray = data.getJSONArray("position");
			JSONArray entranceArray = data.getJSONArray("entrance");
			// Empty by default, so a payload with no userId, or an empty one, writes nothing at
			// all: no departments, corporations, colleague or permissions.
			String userId = "";

			if (data.containsKey("userId")) {
				userId = data.getString("userId");
			}

			if(!StringUtils.isEmpty(userId)){
				if(positionArray !=null){
					for (int k = 0; k < positionArray.size(); k++) {
						try {
							// 暂停线程sleep(5),减短线程资源抢占时间
							Thread.sleep(5);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						JSONObject positionjobj = (JSONObject) positionArray.get(k);

						Position mPosition = JSON.toJavaObject(positionjobj,
								Position.class);
						// Each position becomes one department insert or update, keyed by its
						// departmentId.
						updateDepatment(mPosition);
					}

				}
				// corp
				if(entranceArray != null){

				for (int i = 0; i < entranceArray.size(); i++) {
					JSONObject jobj = (JSONObject) entranceArray.get(i);
					CorporationUtil.insertCorporation(jobj);

				}
				}

				// The whole data object is mapped onto Colleague and stored under userId.
				Colleague userColleague = JSON.toJavaObject(data, Colleague.class);

				ColleagueUtil.updateColleague(userId, userColleague);

				// Each flag defaults to 1 when its key is missing, and right is never read from
				// the payload; for data {"userId":"u1","talk":false} the row gets talk 0, group 1,
				// open 1, right 1.
				int talk = 1;
				int group = 1;
				int open = 1;
				int right = 1;

				if (data.containsKey("talk")) {
					boolean isTalk = data.getBoolean("talk");
					talk = isTalk ? 1 : 0;
				}
				if (data.containsKey("group")) {
					boolean isGroup = data.getBoolean("group");
					group = isGroup ? 1 : 0;
				}
				if (data.containsKey("open")) {
					boolean isOpen = data.getBoolean("open");
					open = isOpen ? 1 : 0;
				}
				ColleaguePermission colleaguePermission = new ColleaguePermission(userId, talk, group, open, right);
				ColleaguePermissionUtil.updateColleaguePermission(userId, colleaguePermission);
			}
		}
	}

	/**
	 * Upserts one department: an existing departmentId gets only departmentId, corpId and name
	 * overwritten, otherwise a new row is inserted with empty parentId and md5 and the position's
	 * sn. The boolean is whatever DepartmentUtil returns, and the caller ignores it.
	 */
	private static boolean updateDepatment(Position mPosition) {


    	String departmentId =  mPosition.getDepartmentId();
    	String corpId = mPosition.getCorpId();
		String name = mPosition.getName();
		String parentId = "";
		String md5 = "";

		// A missing corpId is stored as an empty string on both the update and insert paths.
		if(corpId == null){
			corpId = "";
		}

		if (DepartmentUtil.getDepartment(departmentId) != null) {
			ContentValues values = new ContentValues();

			values.put("departmentId", departmentId);
			values.put("corpId", corpId);
			values.put("name", name);


			return  DepartmentUtil.updateDepartment(departmentId, values);
		} else {
			return  DepartmentUtil.insertDepartment(departmentId, corpId, parentId,
					name, md5, mPosition.getSn());
		}
    }
}
