/*
 * Sends organization-management requests for permissions, departments, users, account types and
 * roles, each to a URL that ConfigUtil.getOrganizeManagementUrl builds from a path suffix. Each
 * request method first fetches its URL and returns at once if it is empty. Otherwise it clears the
 * shared params map and fills it with the current ticket, the device id as mac, usually refDeptId
 * and often a localType value. The permission check, department removal, account-type and role
 * calls send params as a GET. Creates, updates and user removal build a data object and pass it to
 * postJsonStrToBody, which POSTs it as a JSON body alongside params. getInstance hands out one
 * shared instance.
 */
package com.ixlaren.business.message.send.addresslist.usermeg;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.miracle.app.bean.HttpReq;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.system.DeviceUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.business.message.listener.HttpMessageListener;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.ConfigUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserMeg {
	/**
	 * Cleared at the start of every request method after the URL check, so keys do not carry over
	 * from one request to the next.
	 */
	public Map<String, String> params = null;
	/**
	 * Replaced by each send, so it holds the last request built.
	 */
	protected HttpReq req = null;

	Context context;
	static UserMeg instance = null;

	public UserMeg(Context context) {
		this.context = context;
		params  = new  HashMap<String, String>();
	}

	/**
	 * Creates the instance lazily with the first caller's context, and later context arguments are
	 * ignored. The public constructor still allows separate instances, each with its own params.
	 */
	public static UserMeg getInstance(Context context) {

		if (instance == null) {
			instance = new UserMeg(context);
		}
		
		return instance;

	}
	
	
	/**
	 * 是否具备添加修改部门权限
	 * 
	 */
	public void sendIsPermission() {
		String url = ConfigUtil.getOrganizeManagementUrl(context,
				"user/permission");
		if (StringUtils.isEmpty(url)) {
			return;
		}
		// Cleared only after the URL check, so an early return leaves the previous request's
		// params in place.
		params.clear();
		params.put("localType", "local_request_permission");
		params.put("ticket", BusinessBroadcastUtils.USER_VALUE_TICKET);
		params.put("mac", DeviceUtils.getInstance(context).getDeviceId());

		req = new HttpReq(url);
		req.setParams(params);
		// Sent as a GET with params only and no body.
		HttpMessageListener.requset(HttpRequest.HttpMethod.GET, context, req);
	}
	/**
	 * 创建部门
	 * 
	 * @param refDeptId
	 * @param departmentName
	 * @param parentDepartmentId
	 */
	public void sendCreatEntrance(String refDeptId, String departmentName, String parentDepartmentId) {
		String url = ConfigUtil.getOrganizeManagementUrl(context,
				"department/create");
		if (StringUtils.isEmpty(url)) {
			return;
		}
		params.clear();
		params.put("ticket", BusinessBroadcastUtils.USER_VALUE_TICKET);
		params.put("mac", DeviceUtils.getInstance(context).getDeviceId());
		params.put("refDeptId", refDeptId);
		params.put("localType", "LOCAL_ADD_DEPARTMENT");
		// The department name and parent go in the JSON body, while ticket, mac, refDeptId and
		// localType stay in params.
		CreatEntranceData data = new CreatEntranceData();	
		data.setDepartmentName(departmentName);
		data.setParentDepartmentId(parentDepartmentId);
		
		postJsonStrToBody(url, data);
	}

	/**
	 * 修改部门
	 * 
	 * @param refDeptId
	 * @param departmentId
	 * @param departmentName
	 * @param parentDepartmentId
	 */
	public void sendUpdataEntrance(String refDeptId, String departmentId, String departmentName,
			String parentDepartmentId) {
		String url = ConfigUtil.getOrganizeManagementUrl(context,
				"department/update");
		if (StringUtils.isEmpty(url)) {
			return;
		}
		params.clear();
		params.put("ticket", BusinessBroadcastUtils.USER_VALUE_TICKET);
		params.put("mac", DeviceUtils.getInstance(context).getDeviceId());
		params.put("refDeptId", refDeptId);
		params.put("localType", "local_department_setting");
		// Here departmentId goes into the POST body, whereas sendDeleteEntrance sends it as a GET
		// parameter.
		UpdataEntranceData data = new UpdataEntranceData();
		data.setDepartmentId(departmentId);
		data.setDepartmentName(departmentName);
		data.setParentDepartmentId(parentDepartmentId);
		
		postJsonStrToBody(url, data);
	}

	/**
	 * 删除部门
	 * 
	 * @param refDeptId
	 * @param departmentId
	 */
	public void sendDeleteEntrance(String refDeptId, String departmentId) {
		String url = ConfigUtil.getOrganizeManagementUrl(context,
				"department/remove");
		if (StringUtils.isEmpty(url)) {
			return;
		}
		params.clear();
		params.put("ticket", BusinessBroadcastUtils.USER_VALUE_TICKET);
		params.put("mac", DeviceUtils.getInstance(context).getDeviceId());
		params.put("refDeptId", refDeptId);
		params.put("departmentId", departmentId);
		params.put("localType", "local_department_remove");

		// Removal bypasses postJsonStrToBody, so no read timeout or body is set.
		req = new HttpReq(url);
		req.setParams(params);
		HttpMessageListener.requset(HttpRequest.HttpMethod.GET, context, req);
	}

	/**
	 * 添加人员通用对接
	 * 
	 * @param refDeptId
	 * @param departmentIds
	 * @param mUserInfo
	 */
	public void sendAddUserToEntrance(String refDeptId,
			List<String> departmentIds, UserInfo mUserInfo) {
		String url = ConfigUtil.getOrganizeManagementUrl(context, "user/create");
		if (StringUtils.isEmpty(url)) {
			return;
		}
		params.clear();
		params.put("ticket", BusinessBroadcastUtils.USER_VALUE_TICKET);
		params.put("mac", DeviceUtils.getInstance(context).getDeviceId());
		params.put("refDeptId", refDeptId);
		params.put("localType", "local_sendAddUser");
		// Only name, sex, mobile, email and telephone are copied from mUserInfo into the body.
		AddUserToEntranceData data = new AddUserToEntranceData();
		data.setDepartmentIds(departmentIds);
		data.setUserName(mUserInfo.getName());
		data.setSex(mUserInfo.getSex());
		data.setMobile(mUserInfo.getMobile());
		data.setEmail(mUserInfo.getEmail());
		data.setPhone(mUserInfo.getTelephone());
		
		postJsonStrToBody(url, data);
	}

	/**
	 * 导入人员
	 * 
	 * @param refDeptId
	 * @param mSomeUserInfo
	 */
	public void sendAddSomeUserToEntrance(String refDeptId, List<UserInfo> mSomeUserInfo) {
		String url = ConfigUtil.getOrganizeManagementUrl(context,
				"user/batchCreate");
		if (StringUtils.isEmpty(url)) {
			return;
		}
		// No localType is put for this request. The UserInfo list goes into the body as given, so
		// whatever fastjson serializes from each entry is sent.
		AddSomeUserToEntranceData data = new AddSomeUserToEntranceData();
		params.clear();
		params.put("ticket", BusinessBroadcastUtils.USER_VALUE_TICKET);
		params.put("mac", DeviceUtils.getInstance(context).getDeviceId());
		params.put("refDeptId", refDeptId);
		data.setmSomeUserInfo(mSomeUserInfo);
		postJsonStrToBody(url, data);
	}

	/**
	 * 修改人员
	 * 
	 * @param refDeptId
	 * @param userId
	 * @param departmentIds
	 * @param mUserInfo
	 */
	public void sendModEntranceUser(String refDeptId, String userId,
			List<String> departmentIds, UserInfo mUserInfo) {
		String url = ConfigUtil.getOrganizeManagementUrl(context, "user/update");
		if (StringUtils.isEmpty(url)) {
			return;
		}
		params.clear();
		params.put("ticket", BusinessBroadcastUtils.USER_VALUE_TICKET);
		params.put("mac", DeviceUtils.getInstance(context).getDeviceId());
		params.put("refDeptId", refDeptId);
		params.put("localType", "local_address_Mode_user");
		ModEntranceUserData data = new ModEntranceUserData();
		data.setDepartmentIds(departmentIds);
		// userId comes from the separate argument, not from mUserInfo.
		data.setUserId(userId);
		data.setUserName(mUserInfo.getName());
		data.setSex(mUserInfo.getSex());
		data.setMobile(mUserInfo.getMobile());
		data.setEmail(mUserInfo.getEmail());
		data.setPhone(mUserInfo.getTelephone());
		
		postJsonStrToBody(url, data);
	}

	/**
	 * 删除人员
	 * 
	 * @param refDeptId
	 * @param userIds
	 */
	public void sendDeleteEntranceUsers(String refDeptId, List<String> userIds) {
		String url = ConfigUtil.getOrganizeManagementUrl(context,
				"user/remove");
		if (StringUtils.isEmpty(url)) {
			return;
		}
		params.clear();
		params.put("ticket", BusinessBroadcastUtils.USER_VALUE_TICKET);
		params.put("mac", DeviceUtils.getInstance(context).getDeviceId());
		params.put("refDeptId", refDeptId);
		params.put("localType", "local_remove_User");
		DeleteEntranceUsersData data = new DeleteEntranceUsersData();
		// The user ids travel in the POST body rather than as parameters.
		data.setUserIds(userIds);
		
		postJsonStrToBody(url, data);
	}

	/**
	 * 账号来源
	 * 
	 * @param refDeptId
	 */
	public void getlistAccountType(String refDeptId) {
		String url = ConfigUtil.getOrganizeManagementUrl(context,
				"user/list_account_type");
		if (StringUtils.isEmpty(url)) {
			return;
		}
		params.clear();
		params.put("ticket", BusinessBroadcastUtils.USER_VALUE_TICKET);
		params.put("mac", DeviceUtils.getInstance(context).getDeviceId());
		params.put("refDeptId", refDeptId);

		// Like getRoleList and sendAddSomeUserToEntrance, this request sets no localType.
		req = new HttpReq(url);
		req.setParams(params);
		HttpMessageListener.requset(HttpRequest.HttpMethod.GET, context, req);
	}

	/**
	 * 获取角色列表
	 * 
	 * @param refDeptId
	 * @param search
	 */
	public void getRoleList(String refDeptId, String search) {
		String url = ConfigUtil.getOrganizeManagementUrl(context, "role/list");
		if (StringUtils.isEmpty(url)) {
			return;
		}
		params.clear();
		params.put("ticket", BusinessBroadcastUtils.USER_VALUE_TICKET);
		params.put("mac", DeviceUtils.getInstance(context).getDeviceId());
		params.put("refDeptId", refDeptId);
		// search is added as a GET parameter alongside the common fields.
		params.put("search", search);
		

		req = new HttpReq(url);
		req.setParams(params);
		HttpMessageListener.requset(HttpRequest.HttpMethod.GET, context, req);
	}

	/**
	 * POSTs the current params, with t serialized as the JSON body when not null.
	 */
	private <T> void postJsonStrToBody(String url,Object t) {
		req = new HttpReq(url);
		// A read timeout of 15000 is set only for these POST requests; the GET methods set none.
		req.setReadTime(15000);
		if (t != null) {
			String bodyString = JSON.toJSONString(t);
			req.setBodyJsonStringParams(bodyString);
			// The JSON-body flag is set only when there is an object, so with a null t only params
			// are sent.
			req.setUseBodyParams(true);
		}
		// Params are attached after the body in both cases, so ticket, mac and refDeptId accompany
		// the JSON.
		req.setParams(params);
		HttpMessageListener.requset(HttpRequest.HttpMethod.POST, context, req);
	}

}
