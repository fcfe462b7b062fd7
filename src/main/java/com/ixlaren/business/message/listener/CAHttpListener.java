/*
 * Routes each cloud server response to handling code chosen by its localType string. Most branches
 * convert the JSON into ReceiveResultMode or a similar model and then either broadcast it under
 * localType or pass it to an action class. Before routing, a code of "3001" triggers one re-login
 * with the stored login ID and password. The shared static requestReloginCount stops further
 * re-login requests until a sign-in result arrives and resets it.
 */
package com.ixlaren.business.message.listener;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.string.StringUtils;
import com.ixlaren.business.message.receive.ReceiveResultMode;
import com.ixlaren.business.message.receive.account.bind.BindListAction;
import com.ixlaren.business.message.receive.account.register.LoginPerson;
import com.ixlaren.business.message.receive.account.register.LoginPersonResult;
import com.ixlaren.business.message.receive.account.register.ReceiveRegister;
import com.ixlaren.business.message.receive.account.register.company.ReceiveCompanyMessage;
import com.ixlaren.business.message.receive.account.register.company.SearchCompanyAction;
import com.ixlaren.business.message.receive.addressList.corporate.CorporateInfoAction;
import com.ixlaren.business.message.receive.addressList.role.RoleAction;
import com.ixlaren.business.message.send.account.signin.CAServerSignIn;
import com.ixlaren.util.BusinessBroadcastUtils;

/**
 * <p>
 * 云端服务器请求成功回调接口
 * </p>
 * 
 */
public class CAHttpListener {
	/**
	 * A value of 0 allows a re-login request. It is set to 1 when one is sent and back to 0 when
	 * any sign-in result is handled.
	 */
	public static int requestReloginCount=0;
	/**
	 * 业务处理中心
	 * @param mcontext
	 * @param mJSONObject
	 * @param localType
	 * @param result
	 * @param code
	 *            返回码
	 * @param errorCode
	 *            错误码
	 */
	public static void ReceiveCAResult(Context mcontext,JSONObject mJSONObject, String localType,String result,String code,String errorCode){
		// An empty code skips the expiry check entirely.
		if(StringUtils.isNotEmpty(code)){
			boolean isExpired=code.equals("3001");
			//用户登录过期请求重新登录请求
			if(requestReloginCount==0&isExpired){
				CAServerSignIn bind = new CAServerSignIn("Local_Sign_in_Get_Access_token", mcontext);
				bind.sendSingIn(BusinessBroadcastUtils.USER_VALUE_LOGIN_ID, BusinessBroadcastUtils.USER_VALUE_PWD);
				requestReloginCount=1;
				// An expired sign-in reply stops here instead of being parsed as a login result.
				// Other expired responses still fall through to their own branch below.
				if (localType.equals("Local_Sign_in_Get_Access_token")) {
					return;
				}
			}
		}
		//用户登录
		if (localType.equals("Local_Sign_in_Get_Access_token")) {
			ReceiveResultMode mBaseReceiveMode = JSON.toJavaObject(mJSONObject, ReceiveResultMode.class);
			// The counter is reset whatever the sign-in outcome, which allows the next "3001" to
			// trigger another re-login.
			requestReloginCount=0;
			//登录结果：：：
			String code_sign_in=mBaseReceiveMode.getCode();
			// Only "0000" counts as success; any other code broadcasts the raw result mode.
			if(code_sign_in.equals("0000")){//个人登录成功
				LoginPersonResult loginPersonResult = JSON.parseObject(mBaseReceiveMode.getData().toString(), LoginPersonResult.class);
				String access_token = loginPersonResult.getAccessToken();
				// The token goes into the shared field before the empty check, so an empty token
				// also overwrites the stored one.
				BusinessBroadcastUtils.USER_VALUE_accessToken=access_token;
				if (StringUtils.isNotEmpty(access_token)) {
					LoginPerson loginPerson = new LoginPerson();
					// Without user JSON, a blank LoginPerson carrying only the token is broadcast.
					if (StringUtils.isNotEmpty(loginPersonResult.getUser())) {
						loginPerson = JSON.parseObject(loginPersonResult.getUser(), LoginPerson.class);
					}
					loginPerson.setAccess_token(access_token);
					BusinessBroadcastUtils.sendBroadcast(mcontext, localType, loginPerson);
				}else{ //登录失败
					// The same action is broadcast with a ReceiveResultMode instead of a
					// LoginPerson, which lets receivers distinguish the two outcomes by payload
					// type.
					BusinessBroadcastUtils.sendBroadcast(mcontext, localType, mBaseReceiveMode);
				}
			}else{
				BusinessBroadcastUtils.sendBroadcast(mcontext, localType, mBaseReceiveMode);
			}
		} else if(localType.equals("Local_Get_Corporation_info")){
		//获取企业信息的回调
			ReceiveResultMode mBaseReceiveMode = JSON.toJavaObject(mJSONObject, ReceiveResultMode.class);
			// The action class receives the raw JSON, the parsed mode and the code argument, and
			// it decides what to broadcast.
			CorporateInfoAction.getInfo(mcontext,localType,code,mJSONObject,mBaseReceiveMode);
		} else if(localType.equals("Local_corproation_apply_recorder")){
			//获取企业申请记录的回调
			ReceiveResultMode mBaseReceiveMode = JSON.toJavaObject(mJSONObject, ReceiveResultMode.class);
			CorporateInfoAction.getApplyRecorder(mcontext,localType,code,mJSONObject,mBaseReceiveMode);
		}else if(localType.equals("Local_Corporation_Update")){
		//编辑企业后的回调
			ReceiveResultMode mBaseReceiveMode = JSON.toJavaObject(mJSONObject, ReceiveResultMode.class);
			BusinessBroadcastUtils.sendBroadcast(mcontext, localType, mBaseReceiveMode);
		
		}else if(localType.equals("local_Search_Company")){
			//搜索企业的回调
					String msg = mJSONObject.getString("msg");
					// This branch reads msg from the raw JSON and takes the code from the parsed
					// ReceiveCompanyMessage, not from the code parameter.
					ReceiveCompanyMessage registerReceiveMode=JSON.toJavaObject(mJSONObject,ReceiveCompanyMessage.class);
					SearchCompanyAction.receiveCompny(mcontext,localType,registerReceiveMode.getCode(),msg,registerReceiveMode);
		}else if(localType.equals("local_Company_Edit")){//编辑企业信息的返回
					// The company edit reply is parsed as ReceiveRegister rather than
					// ReceiveResultMode before broadcasting.
					ReceiveRegister registerReceiveMode=JSON.toJavaObject(mJSONObject,ReceiveRegister.class);
					BusinessBroadcastUtils.sendBroadcast(mcontext, localType, registerReceiveMode);
		}else if(localType.equals("TYPE_local_Company_Create")){
			//创建企业的回调
			ReceiveResultMode mBaseReceiveMode = JSON.toJavaObject(mJSONObject, ReceiveResultMode.class);
			// Company creation is handed to CorporateInfoAction together with the response code.
			CorporateInfoAction.create(mcontext,localType,code,mJSONObject,mBaseReceiveMode);
		}else if(localType.equals("local_bind_account")){
			//绑定账户的回调
			ReceiveResultMode mBaseReceiveMode = JSON.toJavaObject(mJSONObject, ReceiveResultMode.class);
			BusinessBroadcastUtils.sendBroadcast(mcontext, localType, mBaseReceiveMode);
		}else if(localType.equals("Local_Get_Corporation_info")){
			//获取企业信息的回调
			ReceiveResultMode mBaseReceiveMode = JSON.toJavaObject(mJSONObject, ReceiveResultMode.class);
			CorporateInfoAction.getInfo(mcontext,localType,code,mJSONObject,mBaseReceiveMode);
		} else if(localType.equals("Local_corproation_apply_recorder")){
			//获取企业申请记录的回调
			ReceiveResultMode mBaseReceiveMode = JSON.toJavaObject(mJSONObject, ReceiveResultMode.class);
			CorporateInfoAction.getApplyRecorder(mcontext,localType,code,mJSONObject,mBaseReceiveMode);
		}else if(localType.equals("Local_corproation_account_apply_recorder")){
			//获取账户申请记录的回调
			ReceiveResultMode mBaseReceiveMode = JSON.toJavaObject(mJSONObject, ReceiveResultMode.class);
			// Account application records use the same call shape as the corporate apply-record
			// handler.
			CorporateInfoAction.getAccountApplyRecorder(mcontext,localType,code,mJSONObject,mBaseReceiveMode);
		}else if(localType.equals("local_approval_join_in_company")){
			//加入企业返回的结果
			ReceiveResultMode mBaseReceiveMode = JSON.toJavaObject(mJSONObject, ReceiveResultMode.class);
			BusinessBroadcastUtils.sendBroadcast(mcontext, localType, mBaseReceiveMode);
		}else if(localType.equals("Local_Change_Bind")){
			//切换绑定账户返回的结果
			ReceiveResultMode mBaseReceiveMode = JSON.toJavaObject(mJSONObject, ReceiveResultMode.class);
			BusinessBroadcastUtils.sendBroadcast(mcontext, localType, mBaseReceiveMode);
		}else if(localType.equals("local_Un_bind_account")){
			//取消绑定账户返回的结果
			ReceiveResultMode mBaseReceiveMode = JSON.toJavaObject(mJSONObject, ReceiveResultMode.class);
			BusinessBroadcastUtils.sendBroadcast(mcontext, localType, mBaseReceiveMode);
		}else if(localType.equals("Local_Get_Bind_List")){
			//获取绑定列表返回的结果
			String msg = mJSONObject.getString("msg");
			ReceiveResultMode mBaseReceiveMode = JSON.toJavaObject(mJSONObject, ReceiveResultMode.class);
			// The bind list handler gets msg from the raw JSON instead of the whole JSONObject.
			BindListAction.getBindList(mcontext, localType, code, msg, mBaseReceiveMode);
		}else if(localType.equals("Local_get_user_Role_list")){
			//获取用户角色列表返回的结果
			ReceiveResultMode mBaseReceiveMode = JSON.toJavaObject(mJSONObject, ReceiveResultMode.class);
			// The role handlers receive errorCode where the other handlers receive code.
			RoleAction.getUseRoleList(mcontext, localType, errorCode, mJSONObject, mBaseReceiveMode );
		}else if(localType.equals("Local_create_Role")){
			//创建角色返回的结果
			ReceiveResultMode mBaseReceiveMode = JSON.toJavaObject(mJSONObject, ReceiveResultMode.class);
			RoleAction.createRole(mcontext, localType, errorCode, mJSONObject, mBaseReceiveMode );
		}else if(localType.equals("Local_update_Role")){
			//更新角色返回的结果
			ReceiveResultMode mBaseReceiveMode = JSON.toJavaObject(mJSONObject, ReceiveResultMode.class);
			RoleAction.updateRole(mcontext, localType, errorCode, mJSONObject, mBaseReceiveMode );
		}else if(localType.equals("Local_delete_Role")){
			//删除角色返回的结果
			ReceiveResultMode mBaseReceiveMode = JSON.toJavaObject(mJSONObject, ReceiveResultMode.class);
			RoleAction.deleteRole(mcontext, localType, errorCode, mJSONObject, mBaseReceiveMode );
		}else if(localType.equals("Local_search_Role")){
			//搜索角色返回的结果
			ReceiveResultMode mBaseReceiveMode = JSON.toJavaObject(mJSONObject, ReceiveResultMode.class);
			// A localType that matches no branch is dropped without any broadcast.
			RoleAction.getSearchUseRoleList(mcontext, localType, errorCode, mJSONObject, mBaseReceiveMode );
		}
	}
	
	
}
