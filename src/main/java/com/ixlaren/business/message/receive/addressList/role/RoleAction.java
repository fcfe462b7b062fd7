/*
 * Handles role-related server replies: each static handler checks the reply code and broadcasts
 * under the given message type. A code of "0" with a non-null result means success: the result is
 * turned back into text and parsed into ReceiveRoleReult, and for the two list queries its role
 * field is parsed again into RoleMessageBean objects. Any other non-null code broadcasts the whole
 * ReceiveResultMode so listeners see the failure, and a null code is only logged.
 */
package com.ixlaren.business.message.receive.addressList.role;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.miracle.app.util.system.DebugUtil;
import com.ixlaren.business.message.receive.ReceiveResultMode;
import com.ixlaren.util.BusinessBroadcastUtils;

import java.util.ArrayList;

public class RoleAction {
	static String  TAG = RoleAction.class.getSimpleName();
	
	
	/**
	 * Broadcasts the user's roles as a list of RoleMessageBean. Success with a null result, or
	 * with a null role field, sends nothing at all, so listeners get no reply in those cases.
	 */
	public static void getUseRoleList(Context context ,String m_type, String m_code, JSON m_data, ReceiveResultMode mReceiveMode) {
		if (m_code!=null) {
			if (m_code.equals("0")) {
				if (mReceiveMode.getResult()!=null) {
					// The result object is turned into text with toString and parsed again,
					// reading only its role field into ReceiveRoleReult.
					ReceiveRoleReult mCorporateInfoResult = JSON.parseObject(
							mReceiveMode.getResult().toString(),
							ReceiveRoleReult.class);
					if(mCorporateInfoResult.getRole() != null){
						// role is kept as an untyped Object, so it is turned into text and read as
						// a JSON array of RoleMessageBean.
						ArrayList<RoleMessageBean> roleMessageBeans = (ArrayList<RoleMessageBean>)JSON.parseArray(mCorporateInfoResult.getRole().toString(),RoleMessageBean.class);
					BusinessBroadcastUtils.sendBroadcast(context,m_type, roleMessageBeans);
					}
					
				}
			}else {
				// Non-zero codes forward the whole reply object unchanged under the same type.
				BusinessBroadcastUtils.sendBroadcast(context,m_type, mReceiveMode);
			}
			
		} else {
			// A null code carries no status; only the reply's message is logged and nothing is
			// broadcast.
			DebugUtil.setLog(TAG, mReceiveMode.getMsg());
		}
	}
	/**
	 * Same flow as getUseRoleList, applied to search results; listeners tell the two apart by
	 * m_type.
	 */
	public static void getSearchUseRoleList(Context context ,String m_type, String m_code, JSON m_data, ReceiveResultMode mReceiveMode) {
		if (m_code!=null) {
			if (m_code.equals("0")) {
				if (mReceiveMode.getResult()!=null) {
					ReceiveRoleReult mCorporateInfoResult = JSON.parseObject(
							mReceiveMode.getResult().toString(),
							ReceiveRoleReult.class);
					if(mCorporateInfoResult.getRole() != null){
						ArrayList<RoleMessageBean> roleMessageBeans = (ArrayList<RoleMessageBean>)JSON.parseArray(mCorporateInfoResult.getRole().toString(),RoleMessageBean.class);
						BusinessBroadcastUtils.sendBroadcast(context,m_type, roleMessageBeans);
					}
					
				}
			}else {
				BusinessBroadcastUtils.sendBroadcast(context,m_type, mReceiveMode);
			}
			
		} else {
			DebugUtil.setLog(TAG, mReceiveMode.getMsg());
		}
	}
	
	
	/**
	 * Unlike the list handlers, create, update and delete broadcast the parsed ReceiveRoleReult
	 * itself, with role left as an untyped object.
	 */
	public static void createRole(Context context, String m_type, String m_code,
			JSON m_data,ReceiveResultMode mReceiveMode) {
		if (m_code != null) {
			if (m_code.equals("0")) {
				if (mReceiveMode.getResult() != null) {
					ReceiveRoleReult mCorporateInfoResult = JSON
							.parseObject(mReceiveMode.getResult()
									.toString(),
									ReceiveRoleReult.class);
					BusinessBroadcastUtils.sendBroadcast(context,
							m_type, mCorporateInfoResult);
				}
			} else {
				BusinessBroadcastUtils.sendBroadcast(context,
						m_type,mReceiveMode);
			}

		} else {
			DebugUtil.setLog(TAG, mReceiveMode.getMsg());
		}
	}
	
	/**
	 * Same success, failure and null-code paths as createRole.
	 */
	public static void updateRole(Context context, String m_type, String m_code,
			JSON m_data,ReceiveResultMode mReceiveMode) {
		if (m_code != null) {
			if (m_code.equals("0")) {
				if (mReceiveMode.getResult() != null) {
					ReceiveRoleReult mCorporateInfoResult = JSON
							.parseObject(mReceiveMode.getResult()
									.toString(),
									ReceiveRoleReult.class);
					BusinessBroadcastUtils.sendBroadcast(context,
							m_type, mCorporateInfoResult);
				}
			} else {
				BusinessBroadcastUtils.sendBroadcast(context,
						m_type,mReceiveMode);
			}

		} else {
			DebugUtil.setLog(TAG, mReceiveMode.getMsg());
		}
	}
	
	public static void deleteRole(Context context, String m_type, String m_code,
			JSON m_data,ReceiveResultMode mReceiveMode) {
		if (m_code != null) {
			if (m_code.equals("0")) {
				if (mReceiveMode.getResult() != null) {
					ReceiveRoleReult mCorporateInfoResult = JSON
							.parseObject(mReceiveMode.getResult()
									.toString(),
									ReceiveRoleReult.class);
					BusinessBroadcastUtils.sendBroadcast(context,
							m_type, mCorporateInfoResult);
				}
			} else {
				BusinessBroadcastUtils.sendBroadcast(context,
						m_type,mReceiveMode);
			}

		} else {
			DebugUtil.setLog(TAG, mReceiveMode.getMsg());
		}
	}
	
	/**
	 * The body is identical to deleteRole's; only the m_type passed in separates their broadcasts.
	 */
	public static void deleteRoles(Context context, String m_type, String m_code,
			JSON m_data,ReceiveResultMode mReceiveMode) {
		if (m_code != null) {
			if (m_code.equals("0")) {
				if (mReceiveMode.getResult() != null) {
					ReceiveRoleReult mCorporateInfoResult = JSON
							.parseObject(mReceiveMode.getResult()
									.toString(),
									ReceiveRoleReult.class);
					BusinessBroadcastUtils.sendBroadcast(context,
							m_type, mCorporateInfoResult);
				}
			} else {
				BusinessBroadcastUtils.sendBroadcast(context,
						m_type,mReceiveMode);
			}

		} else {
			DebugUtil.setLog(TAG, mReceiveMode.getMsg());
		}
	}
}
