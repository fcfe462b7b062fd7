package com.ixlaren.business.message.receive.account.login;

/**
 * 登录人员信息的消息
 */
public class LoginPersonAddressMessage {
	/**
	 * 个人企业信息 
	 */
	public static String loginEntranceListString = null;
	/**
	 * 个人部门信息
	 */
	public static String loginDepartmentListString = null;
}
