/*
 * Sends user and department create, update and remove requests as POSTs through
 * HttpMessageListener.requset, each to one of five static URLs built on
 * ConfigUtil.CA_SERVICE_ADDRESS. The constructor stores the context and seeds params with the
 * caller's localType and a fixed local_Super_Type value. Each request method adds its own string
 * fields, wraps them in a fresh HttpReq and sends it. The user methods also send departmentIds,
 * and for updates an empty positionIds list, as array parameters through bodyParams.
 * reSetUserByHttp rebuilds the URLs when the service address changes after the class has loaded.
 */
package com.ixlaren.business.message.send.addresslist.usermanger;

import android.content.Context;

import com.android.miracle.app.bean.HttpReq;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.system.DeviceUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.business.message.listener.HttpMessageListener;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.ConfigUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All methods except createDepartment share the params and bodyParams maps, which are never cleared. Keys from an earlier
 * call on the same instance stay and are sent with later calls.
 */
public class UserByHttp {
	
	/**
	 * These five URLs are computed once at class load from the address held at that time, and
	 * reSetUserByHttp recomputes all of them.
	 */
	public static String USER_URl_CREATE = ConfigUtil.CA_SERVICE_ADDRESS + "/api/v2/user/create";
	public static String USER_URl_UPDATE = ConfigUtil.CA_SERVICE_ADDRESS + "/api/v2/user/update";
	public static String DEPARTMENT_URl_CREATE = ConfigUtil.CA_SERVICE_ADDRESS + "/api/v2/department/create";
	public static String DEPARTMENT_URl_UPDATE = ConfigUtil.CA_SERVICE_ADDRESS + "/api/v2/department/update";
	public static String DEPARTMENT_URl_REMOVE = ConfigUtil.CA_SERVICE_ADDRESS + "/api/v2/department/remove";

	
	/**
	 * Holds the string parameters; localType and local_Super_Type are set once in the constructor
	 * and reused by each later request.
	 */
	public Map<String, String> params = null;
	/**
	 * Replaced by each request method, so it refers to the most recently sent request.
	 */
	protected HttpReq req = null;
	/**
	 * Holds list-valued parameters; only the user methods fill it and attach it to a request.
	 */
	public Map<String, List<String>> bodyParams = null ;
	Context context;


	
	
	/**
	 * localType is stored in params and reaches every request this instance sends, because
	 * createDepartment copies it into its own map.
	 */
	public UserByHttp(String localType, Context context) {
		super();
		this.context = context;
		params = new HashMap<String, String>();
		bodyParams = new HashMap<String, List<String>>();
		params.put("localType", localType);
		params.put("local_Super_Type", "local_Super_Type_CA");
		
	}
	
	public void createUser(String refDeptId , List<String> departmentIds , UserInfo mUserInfo){
		if (StringUtils.isEmpty(USER_URl_CREATE)) {
			return;
		}
		req = new HttpReq(USER_URl_CREATE);
		// The refDeptId argument is sent under the accessToken key.
		params.put("accessToken", refDeptId);
		params.put("userName", mUserInfo.getName());
		params.put("sex", mUserInfo.getSex()+"");
		params.put("loginType", "mobile");
		// Fields this form has no value for are sent as empty strings rather than left out.
		params.put("oaLoginId", "");
		params.put("mobile", mUserInfo.getMobile());
		params.put("email", mUserInfo.getEmail());
		params.put("phone", mUserInfo.getTelephone());
		params.put("positionIds", "");
		params.put("directSupervisorId", "");
		params.put("directSupervisorName", "");
		params.put("primaryDepartmentId", "");
		params.put("primaryDepartmentName", "");

		// The caller's list is stored by reference and replaces any list put there by an earlier
		// call on this instance.
		bodyParams.put("departmentIds", departmentIds);
		req.setArrayParams(bodyParams);
		// Put again just before sending so the fixed value is present even if a caller has changed
		// the public params map.
		params.put("local_Super_Type", "local_Super_Type_CA");
		req.setParams(params);
		HttpMessageListener.requset(HttpRequest.HttpMethod.POST, context, req);
	}
	
	public void updateUser(String access_token , List<String> departmentIds , UserInfo mUserInfo){
		if (StringUtils.isEmpty(USER_URl_UPDATE)) {
			return;
		}
		req = new HttpReq(USER_URl_UPDATE);
		// Unlike createUser, the update also carries the current ticket and the device id as mac,
		// both read at call time.
		params.put("ticket",BusinessBroadcastUtils.USER_VALUE_TICKET);
		params.put("mac",DeviceUtils.getInstance(context).getDeviceId());
		params.put("refDeptId", access_token);
		params.put("userId", mUserInfo.getUserId());
		params.put("userName", mUserInfo.getName());
		params.put("sex", mUserInfo.getSex()+"");
		params.put("loginType", "mobile");
		params.put("oaLoginId", "");
		params.put("mobile", mUserInfo.getMobile());
		params.put("email", mUserInfo.getEmail());
		params.put("phone", mUserInfo.getTelephone());
		params.put("directSupervisorId", "");
		params.put("directSupervisorName", "");
		params.put("primaryDepartmentId", "");
		params.put("primaryDepartmentName", "");

		bodyParams.put("departmentIds", departmentIds);
		// An empty positionIds list is sent each time and replaces any earlier entry under that
		// key.
		bodyParams.put("positionIds", new ArrayList<String>());
		req.setArrayParams(bodyParams);
		params.put("local_Super_Type", "local_Super_Type_CA");
		req.setParams(params);
		HttpMessageListener.requset(HttpRequest.HttpMethod.POST, context, req);
	}
	
	/**
	 * Only string params are attached here; setArrayParams is not called, so bodyParams is not set
	 * on this request.
	 */
	public void updateDepartment(String access_token , String departmentId , String departmentName ,  String parentDepartmentId ){
		if (StringUtils.isEmpty(DEPARTMENT_URl_UPDATE)) {
			return;
		}
		req = new HttpReq(DEPARTMENT_URl_UPDATE);
		params.put("accessToken", access_token);
		params.put("departmentId", departmentId);
		params.put("departmentName", departmentName);
		params.put("parentDepartmentId", parentDepartmentId);
		params.put("local_Super_Type", "local_Super_Type_CA");
		req.setParams(params);
		HttpMessageListener.requset(HttpRequest.HttpMethod.POST, context, req);
	}
	
	public void createDepartment(String access_token , String departmentName , String parentDepartmentId ){
		if (StringUtils.isEmpty(DEPARTMENT_URl_CREATE)) {
			return;
		}
		req = new HttpReq(DEPARTMENT_URl_CREATE);
		// A separate map is built so that only localType and the four fields below are sent,
		// whatever earlier calls left in params.
		Map<String, String> createParams = new HashMap<String, String>();
		createParams.put("localType", params.get("localType"));
		createParams.put("accessToken", access_token);
		createParams.put("departmentName", departmentName);
		createParams.put("parentDepartmentId", parentDepartmentId);
		createParams.put("local_Super_Type", "local_Super_Type_CA");
		req.setParams(createParams);
		HttpMessageListener.requset(HttpRequest.HttpMethod.POST, context, req);
	}
	
	public void deleteDepartment(String access_token ,String departmentId){
		if (StringUtils.isEmpty(DEPARTMENT_URl_REMOVE)) {
			return;
		}
		// Like the other department calls, removal is a POST that carries only string params.
		req = new HttpReq(DEPARTMENT_URl_REMOVE);
		params.put("accessToken", access_token);
		params.put("departmentId", departmentId);
		params.put("local_Super_Type", "local_Super_Type_CA");
		req.setParams(params);
		HttpMessageListener.requset(HttpRequest.HttpMethod.POST, context, req);
	}
	
	/**
	 * Must be called after ConfigUtil.CA_SERVICE_ADDRESS changes, or requests keep using the
	 * address read at class load.
	 */
	public static void reSetUserByHttp(String appUrl){
		USER_URl_CREATE = ConfigUtil.CA_SERVICE_ADDRESS + "/api/v2/user/create";
		USER_URl_UPDATE = ConfigUtil.CA_SERVICE_ADDRESS + "/api/v2/user/update";
		DEPARTMENT_URl_CREATE = ConfigUtil.CA_SERVICE_ADDRESS + "/api/v2/department/create";
		DEPARTMENT_URl_UPDATE = ConfigUtil.CA_SERVICE_ADDRESS + "/api/v2/department/update";
		DEPARTMENT_URl_REMOVE = ConfigUtil.CA_SERVICE_ADDRESS + "/api/v2/department/remove";
	}
	
	
	
}
